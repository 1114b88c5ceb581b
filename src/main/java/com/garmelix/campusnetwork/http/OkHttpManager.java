/*
 * Shared HTTP wrapper. GET and form POST each build a Request and pass it to request, which calls
 * OnRequestBefore on the caller's thread. The call then runs on OkHttp's threads, where the body
 * is read and parsed, and one of onFailure, onSuccess or onEror is posted to the main thread.
 */
package com.garmelix.campusnetwork.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description : OkHttp 封装，回调都在主线程
 */

public class OkHttpManager {
    private static OkHttpManager sOkHttpManager;
    private OkHttpClient mClient;
    private Handler mHandler;
    private Gson mGson;

    private OkHttpManager() {
        // Connecting, reading and writing each give up after ten seconds, and a timeout reaches
        // the caller as onFailure.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        // Handler on the main looper, so callbacks can touch views.
        mHandler = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * synchronized keeps the lazy creation to a single instance even when the first calls come
     * from several threads.
     */
    public static synchronized OkHttpManager getInstance() {
        if (sOkHttpManager == null) {
            sOkHttpManager = new OkHttpManager();
        }
        return sOkHttpManager;
    }

    //Get请求
    public void getRequest(String url, BaseCallBack callBack) {
        request(new Request.Builder().url(url).build(), callBack);
    }

    //Post请求，参数以表单提交
    public void postRequest(String url, BaseCallBack callBack, Map<String, String> params) {
        // Each map entry becomes one form field. For example, {userid=7} is sent as userid=7 in a
        // form-encoded body.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        request(new Request.Builder().url(url).post(builder.build()).build(), callBack);
    }

    private void request(final Request request, final BaseCallBack callBack) {
        // Called synchronously before the call is queued, so it runs on the caller's thread.
        callBack.OnRequestBefore(request);
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                Object result = null;
                Exception error = null;
                try {
                    // The whole body is read before the status check, so it is consumed and closed
                    // in every case.
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        // Any status outside 200 to 299 is an error. For example, a 404 reaches
                        // onEror with errorCode 404 and the message "HTTP 404".
                        error = new IOException("HTTP " + response.code());
                    } else if (callBack.mType == String.class) {
                        result = body;
                    } else {
                        // Parse exceptions are caught below and reported through onEror with the
                        // HTTP status. An empty body gives a null result, which is passed to
                        // onSuccess.
                        result = mGson.fromJson(body, callBack.mType);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Object t = result;
                final Exception e = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e == null) {
                            callBack.onSuccess(call, response, t);
                        } else {
                            callBack.onEror(response, response.code(), e);
                        }
                    }
                });
            }
        });
    }
}

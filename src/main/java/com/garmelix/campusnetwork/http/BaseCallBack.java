/*
 * Callback contract for the HTTP helper, which reads mType to choose between passing the raw body
 * and parsing JSON.
 */
package com.garmelix.campusnetwork.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description : 网络请求回调，泛型参数为返回数据解析成的类型（String 时为原文）
 */

public abstract class BaseCallBack<T> {
    Type mType;

    public BaseCallBack() {
        // mType is the first type argument of the direct superclass. For an anonymous new
        // FileCallBack<UpPhotoBean>(...){} it is UpPhotoBean. If the superclass has no type
        // arguments, this cast throws ClassCastException.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    //请求开始
    protected abstract void OnRequestBefore(Request request);

    //请求失败
    protected abstract void onFailure(Request request, Exception e);

    //返回成功
    protected abstract void onSuccess(Call call, Response response, T t);

    //出错
    protected abstract void onEror(Response response, int errorCode, Exception e);

    //加载进度
    protected abstract void inProgress(int progress, long total, int id);
}

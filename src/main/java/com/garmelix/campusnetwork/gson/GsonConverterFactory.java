/*
 * Converter factory that turns every response body into the requested type using one Gson
 * instance. Only response conversion is overridden, so request bodies are left to other registered
 * factories.
 */
package com.garmelix.campusnetwork.gson;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 用 Gson 解析返回数据
 */
public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type, so Retrofit never asks factories added after
        // this one to convert a response.
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) {
                try {
                    return gson.fromJson(value.charStream(), type);
                } finally {
                    value.close();
                }
            }
        };
    }
}

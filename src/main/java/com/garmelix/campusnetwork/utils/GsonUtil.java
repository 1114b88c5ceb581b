/*
 * One shared Gson instance parses JSON text into an instance of the given class.
 */
package com.garmelix.campusnetwork.utils;

import com.google.gson.Gson;

public class GsonUtil {
    private static Gson sGson = new Gson();

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return sGson.fromJson(json, clazz);
    }
}

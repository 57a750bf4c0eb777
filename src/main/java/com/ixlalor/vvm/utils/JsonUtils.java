/*
 * Converts objects with one shared Gson instance, either to JSON text or to a JSON object tree.
 * The tree form throws when the object does not serialize to a JSON object.
 */
package com.ixlalor.vvm.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Converts the request and response beans to JSON.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String getJsonFromStruct(Object struct) {
        return GSON.toJson(struct);
    }

    public static JsonObject getJsonObjectFromString(Object struct) {
        return GSON.toJsonTree(struct).getAsJsonObject();
    }
}

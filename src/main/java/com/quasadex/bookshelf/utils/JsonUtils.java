/*
 * Copies the top-level entries of a JSONObject into a Map, returning an empty map for null input.
 */
package com.quasadex.bookshelf.utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import org.json.JSONObject;

public abstract class JsonUtils {

    public static final Map toMap(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                return MapsKt.emptyMap();

            } else {
                // Keys keep the order the JSONObject's iterator yields; values are stored as get
                // returns them, so nested objects and arrays stay unconverted.
                Map map = (Map) (new LinkedHashMap());
                Iterator iterator = jsonObject.keys();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object value = jsonObject.get(key);
                    map.put(key, value);
                }

                return map;
            }
        } catch (Throwable thrown) {
            // Any failure, such as a JSONException from get, reaches the caller unwrapped through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Maps a response body to the model class given at construction, one parser per model type; the
 * response object itself is not consulted.
 */
package com.sohu.sohuacademy.http;

import com.google.gson.Gson;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.daylily.interfaces.IResultParserEx;

/**
 * Turns a response body into an instance of the given model class with Gson. The status in the
 * body is not checked here: callers read getStatus() and getStatusText() themselves.
 */
public class DefaultResultParser implements IResultParserEx {

    /**
     * The target type. Gson fills only the fields whose names match the JSON keys and leaves the
     * rest at their defaults.
     */
    private final Class<?> mClazz;

    /**
     * Gson instances are thread-safe; parse runs on worker threads.
     */
    private final Gson mGson = new Gson();

    public DefaultResultParser(Class<?> clazz) {
        mClazz = clazz;
    }

    /**
     * Returns null for a blank body, which the request manager treats as a failure. Malformed JSON
     * throws Gson's unchecked JsonParseException, which the request manager also turns into a
     * failure.
     */
    @Override
    public Object parse(NetworkResponseEx response, String body) {
        if (body == null || body.trim().length() == 0) {
            return null;
        }
        // Example: for a model class with an int status field, the body {"status":200} gives an
        // instance whose status is 200, whatever that status means.
        return mGson.fromJson(body, mClazz);
    }
}

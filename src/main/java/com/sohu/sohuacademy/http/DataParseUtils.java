/*
 * Checks a JSON string in two steps, org.json for the shape and then Gson for the mapping, and
 * maps every failure to one of two checked exceptions.
 */
package com.sohu.sohuacademy.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON strings the MV SDK delivers in its handler messages.
 */
public class DataParseUtils {

    /**
     * Error code carried by the RemoteException thrown for blank or unmappable content.
     */
    public static final int ERROR_PARSE = -1;

    /**
     * One shared instance; Gson is thread-safe, so handler callbacks on any thread can use it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Blank content throws RemoteException; content that is not a JSON object throws
     * JSONException; a JSON object whose values do not fit the class (for example an object where
     * a String is expected) throws RemoteException. Only these two checked exceptions leave this
     * method, which is what every caller catches.
     */
    public static <T> T parseContent(Class<T> clazz, String json) throws JSONException, RemoteException {
        // Example: null, "" and "  " all throw with ERROR_PARSE before any parsing starts.
        if (json == null || json.trim().length() == 0) {
            throw new RemoteException(ERROR_PARSE, "empty content");
        }
        // Validation only: throws JSONException when the text is not a JSON object.
        new JSONObject(json);
        try {
            // Example: "[1]" never reaches this line, because it has already failed the JSONObject
            // check.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            throw new RemoteException(ERROR_PARSE, e);
        }
    }
}

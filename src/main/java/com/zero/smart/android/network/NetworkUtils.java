/*
 * Wraps a JSONObject's text as an OkHttp request body of type application/json.
 */
package com.zero.smart.android.network;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class NetworkUtils {
    public static RequestBody createRequestBody(JSONObject jsonObject) {
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
    }

}

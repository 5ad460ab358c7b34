package com.umeng.sdk.impl;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * POSTs the params as a JSON body and hands the JSON answer on (main thread).
 */
public class VolleyUtil {

    private static RequestQueue sQueue;

    public static void post(String url, Map<String, Object> params, final Map<String, String> headers,
                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(AdApp.getContext());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };
        request.setShouldCache(false);
        sQueue.add(request);
    }
}

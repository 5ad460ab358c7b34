package app.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import game.core.GameContext;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * JSON requests to the cloud store through Volley. get blocks, so it runs off the UI thread.
 */
public class CloudClient {

    public static RequestQueue queue;

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            queue = Volley.newRequestQueue(GameContext.getActivity().getApplicationContext());
        }
        return queue;
    }

    public static JSONObject get(String url, String apiKey, int timeoutMs) throws Exception {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        getQueue().add(request(Request.Method.GET, url, null, headers(apiKey, null), future, future));
        return future.get(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public static void update(String url, Map<String, Object> body, String apiKey,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getQueue().add(request(Request.Method.PUT, url, body, headers(apiKey, null), listener, errorListener));
    }

    public static void create(String url, Map<String, Object> body, String apiKey,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getQueue().add(request(Request.Method.POST, url, body, headers(apiKey, null), listener, errorListener));
    }

    public static void post(String url, Map<String, Object> body, Map<String, String> headers,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        getQueue().add(request(Request.Method.POST, url, body, headers(null, headers), listener, errorListener));
    }

    public static Map<String, String> headers(String apiKey, Map<String, String> extra) {
        Map<String, String> headers = new HashMap<String, String>();
        if (apiKey != null) {
            headers.put("X-LC-Key", apiKey);
        }
        if (extra != null) {
            headers.putAll(extra);
        }
        return headers;
    }

    public static JsonObjectRequest request(int method, String url, Map<String, Object> body,
            final Map<String, String> headers, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        JSONObject json = body == null ? null : new JSONObject(body);
        return new JsonObjectRequest(method, url, json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
    }
}

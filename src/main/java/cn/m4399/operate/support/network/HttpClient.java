package cn.m4399.operate.support.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ApiUrls;
import cn.m4399.operate.ConverterRegistry;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.NetworkUtils;

/**
 * A request to one of the SDK's servers, sent with volley's network stack. post() and the other
 * factories send a form POST, get() a GET with the params in the query. A response becomes an
 * ApiResult: a JsonModel type is judged by its isSuccess(status, body) and parsed from the body's
 * "result" (a refused one comes back with code and message only); HttpResponse keeps the raw bytes;
 * a type with a (JSONObject) constructor wraps the whole body of any answer the server gives, and
 * its caller reads the body's code (or, without one, the HTTP status); any other type is converted
 * from "result", which must be there, by ConverterRegistry.
 * An HTTP error status whose body is the server's JSON answer fails with that answer's code and
 * message; other failures carry AlResult's NETWORK_ERROR_* codes. Asynchronous results arrive on
 * the main thread.
 */
public class HttpClient {
    private static final Network NETWORK = new BasicNetwork(new HurlStack());
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int TIMEOUT_MS = 15000;

    public String url;
    private final int method;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> headers = new HashMap<>();

    private HttpClient(int method) {
        this.method = method;
    }

    public static HttpClient create() { return new HttpClient(Request.Method.POST); }
    public static HttpClient post() { return create(); }
    public static HttpClient request() { return create(); }
    public static HttpClient getInstance() { return create(); }
    public static HttpClient instance() { return create(); }
    public static HttpClient get() { return new HttpClient(Request.Method.GET); }

    public HttpClient url(String url) { this.url = url; return this; }
    public HttpClient header(String name, String value) { headers.put(name, value); return this; }

    public HttpClient param(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
        return this;
    }

    public HttpClient params(Map<String, String> params) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            param(e.getKey(), e.getValue());
        }
        return this;
    }

    /** Sends the request on the calling thread and drops the answer. */
    public void execute() { execute(HttpResponse2.class); }

    public void execute(ResultCallback<HttpResponse2> callback) { enqueue(HttpResponse2.class, callback); }
    public <T> void execute(Class<T> type, ResultCallback<T> callback) { enqueue(type, callback); }
    public <T> void request(Class<T> type, ResultCallback<T> callback) { enqueue(type, callback); }
    public void send(ResultCallback<HttpResponse> callback) { enqueue(HttpResponse.class, callback); }
    public <T> void send(Class<T> type, ResultCallback<T> callback) { enqueue(type, callback); }

    public <T> void request(Class<T> type, final Callback<T> callback) {
        enqueue(type, new ResultCallback<T>() {
            @Override
            public void onResult(ApiResult<T> result) {
                callback.onResult(new AlResult<>(result.code(), result.isSuccess(), result.message(), result.data()));
            }
        });
    }

    public <T> void enqueue(final Class<T> type, final ResultCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final ApiResult<T> result = execute(type);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    /** Sends the request on the calling thread. */
    public <T> ApiResult<T> execute(Class<T> type) {
        if (!NetworkUtils.isConnected()) {
            return failure(AlResult.NETWORK_ERROR_NO_CONNECTION, "m4399_network_error_no_connection");
        }
        NetworkResponse response;
        try {
            response = NETWORK.performRequest(new RawRequest(method, target(), params, headers));
        } catch (VolleyError e) {
            Logger.w("request failed: " + url + ", " + e);
            return failure(e);
        } catch (RuntimeException e) {
            Logger.w("request failed: " + url + ", " + e);
            return failure(AlResult.NETWORK_ERROR_OTHER, "m4399_network_error_normal");
        }
        try {
            return parse(response, type);
        } catch (Exception e) {
            Logger.w("bad response: " + url + ", " + e);
            return failure(AlResult.NETWORK_ERROR_PARSE_RESPONSE, "m4399_network_error_parse");
        }
    }

    private String target() {
        String resolved = ApiUrls.resolve(url);
        if (method != Request.Method.GET || params.isEmpty()) {
            return resolved;
        }
        Uri.Builder builder = Uri.parse(resolved).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }

    @SuppressWarnings("unchecked")
    private <T> ApiResult<T> parse(NetworkResponse response, Class<T> type) throws Exception {
        int status = response.statusCode;
        if (type == HttpResponse.class) {
            return new ApiResult<>(status, true, "", (T) new HttpResponse(response.data, response.headers));
        }
        String body = new String(response.data, StandardCharsets.UTF_8).trim();
        JSONObject json = null;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            if (!hasJsonConstructor(type)) {
                throw e;
            }
        }
        int code = json == null ? status : json.optInt("code", status);
        String message = json == null ? "" : json.optString("message", json.optString("msg"));
        if (hasJsonConstructor(type)) {
            return new ApiResult<>(code, true, message, type.getConstructor(JSONObject.class).newInstance(json));
        }
        if (JsonModel.class.isAssignableFrom(type)) {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            if (!((JsonModel) model).isSuccess(status, json)) {
                return new ApiResult<>(code, false, message);
            }
            ((JsonModel) model).parse(json.optJSONObject("result"));
            return new ApiResult<>(code, true, message, model);
        }
        if (json.isNull("result")) {
            return new ApiResult<>(code, false, message);
        }
        return new ApiResult<>(code, true, message, (T) ConverterRegistry.convert(json.get("result"), type));
    }

    private static boolean hasJsonConstructor(Class<?> type) {
        try {
            type.getConstructor(JSONObject.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static <T> ApiResult<T> failure(VolleyError e) {
        if (e.networkResponse != null) {
            try {
                JSONObject json = new JSONObject(new String(e.networkResponse.data, StandardCharsets.UTF_8));
                return new ApiResult<>(json.getInt("code"), false, json.optString("message", json.optString("msg")));
            } catch (JSONException notAnAnswer) {
                // no answer of the server's: a failure of the network below
            }
        }
        if (e instanceof TimeoutError) {
            return failure(AlResult.NETWORK_ERROR_TIMEOUT, "m4399_network_error_timeout");
        } else if (e instanceof NoConnectionError) {
            return failure(AlResult.NETWORK_ERROR_NO_CONNECTION, "m4399_network_error_no_connection");
        } else if (e instanceof AuthFailureError) {
            return failure(AlResult.NETWORK_ERROR_AUTH_FAILURE, "m4399_network_error_server");
        } else if (e instanceof ClientError) {
            return failure(AlResult.NETWORK_ERROR_CLIENT_ERROR, "m4399_network_error_server");
        } else if (e instanceof ServerError) {
            return failure(AlResult.NETWORK_ERROR_SERVER_ERROR, "m4399_network_error_server");
        }
        return failure(AlResult.NETWORK_ERROR_ERROR_NETWORK, "m4399_network_error_normal");
    }

    private static <T> ApiResult<T> failure(int code, String messageName) {
        return new ApiResult<>(code, false, ResUtils.getString(messageName));
    }

    /** A volley request that hands back the raw response; it is sent by NETWORK, not a queue. */
    private static class RawRequest extends Request<NetworkResponse> {
        private final Map<String, String> params;
        private final Map<String, String> headers;

        RawRequest(int method, String url, Map<String, String> params, Map<String, String> headers) {
            super(method, url, null);
            this.params = params;
            this.headers = headers;
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
            setShouldCache(false);
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        public Map<String, String> getHeaders() {
            return headers;
        }

        @Override
        protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
            return Response.success(response, null);
        }

        @Override
        protected void deliverResponse(NetworkResponse response) {
        }
    }
}

package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/** A request that IdCardVerifier posts: url, params, how the answer is read, and a completion hook. */
public abstract class PayRequest<T> {
    public final String url;
    public final RequestParams params;

    protected PayRequest(String url, RequestParams params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() { return url; }
    public RequestParams getParams() { return params; }
    public abstract T parse(JSONObject json);
    public void onComplete(boolean success, int code) {}
}

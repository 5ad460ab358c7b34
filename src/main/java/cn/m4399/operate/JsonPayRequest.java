package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/** A PayRequest whose answer is the JSON object itself. */
public class JsonPayRequest extends PayRequest<JSONObject> {
    public JsonPayRequest(String url, RequestParams params) {
        super(url, params);
    }

    @Override
    public JSONObject parse(JSONObject json) {
        return json;
    }
}

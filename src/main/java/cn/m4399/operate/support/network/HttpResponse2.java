package cn.m4399.operate.support.network;

import org.json.JSONObject;

/** A response kept as its whole JSON body (null when the body is not JSON). */
public class HttpResponse2 {
    private final JSONObject json;

    public HttpResponse2(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() { return json; }
}

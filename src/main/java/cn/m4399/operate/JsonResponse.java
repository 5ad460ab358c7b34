package cn.m4399.operate;

import org.json.JSONObject;

/** A response kept as its whole JSON body (null when the body is not JSON). */
public class JsonResponse {
    private final JSONObject json;

    public JsonResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject json() { return json; }
}

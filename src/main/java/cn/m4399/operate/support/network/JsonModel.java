package cn.m4399.operate.support.network;

import org.json.JSONObject;

/** A model read from a JSON response: whether the response succeeded, then its fields. */
public interface JsonModel {
    boolean isSuccess(int code, JSONObject json);

    void parse(JSONObject json);
}

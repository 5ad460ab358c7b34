package cn.m4399.operate.support.network;

import org.json.JSONObject;

public interface JsonModel {
    boolean isSuccess(int i, JSONObject jSONObject);
    void parse(JSONObject jSONObject);
}

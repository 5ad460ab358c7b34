package cn.m4399.operate;

import org.json.JSONObject;

public interface JsonModel {
    boolean isSuccess(int i, JSONObject jSONObject);
    void parse(JSONObject jSONObject);
}

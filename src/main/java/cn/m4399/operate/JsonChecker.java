package cn.m4399.operate;

import org.json.JSONObject;

public class JsonChecker {
    public JsonChecker() {}
    public boolean check(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
    public JsonChecker expect(int i, String string) { throw new UnsupportedOperationException("m4399"); }
    public JsonChecker require(String string) { throw new UnsupportedOperationException("m4399"); }
}

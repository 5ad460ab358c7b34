package cn.m4399.operate;

import org.json.JSONObject;

public class ResponseChecker {
    public ResponseChecker() {}
    public boolean check(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
    public ResponseChecker expect(int i, String string) { throw new UnsupportedOperationException("m4399"); }
    public ResponseChecker require(String string) { throw new UnsupportedOperationException("m4399"); }
    public ResponseChecker resultKey(String string) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

import org.json.JSONObject;

public class ResultChecker {
    public ResultChecker() {}
    public boolean check(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
    public ResultChecker checkCode(int i, String string) { throw new UnsupportedOperationException("m4399"); }
    public ResultChecker dataKey(String string) { throw new UnsupportedOperationException("m4399"); }
}

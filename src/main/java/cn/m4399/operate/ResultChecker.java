package cn.m4399.operate;

import org.json.JSONObject;

/** The response check under another name: see ResponseChecker. */
public class ResultChecker {
    private final ResponseChecker checker = new ResponseChecker();

    public ResultChecker() {}
    public boolean check(JSONObject json) { return checker.check(json); }
    public ResultChecker checkCode(int value, String key) { checker.expect(value, key); return this; }
    public ResultChecker dataKey(String key) { checker.require(key); return this; }
}

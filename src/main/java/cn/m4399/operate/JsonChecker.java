package cn.m4399.operate;

import org.json.JSONObject;

/** The response check under another name: see ResponseChecker. */
public class JsonChecker {
    private final ResponseChecker checker = new ResponseChecker();

    public JsonChecker() {}
    public boolean check(JSONObject json) { return checker.check(json); }
    public JsonChecker expect(int value, String key) { checker.expect(value, key); return this; }
    public JsonChecker require(String key) { checker.require(key); return this; }
}

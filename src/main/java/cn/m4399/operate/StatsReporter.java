package cn.m4399.operate;

import org.json.JSONObject;

public class StatsReporter {
    public static void report(String string, JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
}

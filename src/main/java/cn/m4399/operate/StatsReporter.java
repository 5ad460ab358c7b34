package cn.m4399.operate;

import org.json.JSONObject;

/** Writes a named statistics event and its data to the SDK's log. */
public class StatsReporter {
    public static void report(String event, JSONObject data) {
        Logger.i("stats %s %s", event, data);
    }
}

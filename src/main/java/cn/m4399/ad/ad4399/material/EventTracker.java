package cn.m4399.ad.ad4399.material;

import org.json.JSONObject;

public class EventTracker {
    public EventTracker(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.support.network;

import org.json.JSONObject;

public class HttpResponse2 {
    public JSONObject getJson() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

import org.json.JSONObject;

public class JsonResponse {
    public JSONObject json() { throw new UnsupportedOperationException("m4399"); }
}

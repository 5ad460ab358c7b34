package cn.m4399.operate.account.verify;

import org.json.JSONObject;

public class LayerNode {
    public LayerNode() {}
    public void load(JSONObject jSONObject, String string) { throw new UnsupportedOperationException("m4399"); }
}

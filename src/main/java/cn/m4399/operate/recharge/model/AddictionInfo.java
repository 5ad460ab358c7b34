package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

public class AddictionInfo {
    public AddictionInfo() {}
    public String getDetailUrl() { throw new UnsupportedOperationException("m4399"); }
    public int getGameId() { throw new UnsupportedOperationException("m4399"); }
    public String getNegativeText() { throw new UnsupportedOperationException("m4399"); }
    public String getPositiveText() { throw new UnsupportedOperationException("m4399"); }
    public String getTitle() { throw new UnsupportedOperationException("m4399"); }
    public int getType() { throw new UnsupportedOperationException("m4399"); }
    public void parse(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
}

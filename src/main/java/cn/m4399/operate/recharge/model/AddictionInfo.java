package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

public class AddictionInfo {
    private String detailUrl;
    private int gameId;
    private String negativeText;
    private String positiveText;
    private String title;
    private int type;

    public AddictionInfo() {}
    public String getDetailUrl() { return detailUrl; }
    public int getGameId() { return gameId; }
    public String getNegativeText() { return negativeText; }
    public String getPositiveText() { return positiveText; }
    public String getTitle() { return title; }
    public int getType() { return type; }
    public void parse(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
}

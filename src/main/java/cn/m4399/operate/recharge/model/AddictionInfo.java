package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

public class AddictionInfo {
    private String detailUrl;
    private int gameId;
    private String negativeText = "";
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
    /** Reads the anti-addiction notice of a refused order; a missing notice leaves the defaults. */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        detailUrl = json.optString("detail_url");
        gameId = json.optInt("game_id");
        negativeText = json.optString("negative", negativeText == null ? "" : negativeText);
        positiveText = json.optString("positive");
        title = json.optString("title");
        type = json.optInt("type");
    }
}

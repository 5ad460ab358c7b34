package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

/** The anti-addiction answer of an order (stat idcard_*): its dialog's title, buttons and detail page. */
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

    public void parse(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("title");
        type = json.optInt("type");
        detailUrl = json.optString("detail_url");
        gameId = json.optInt("game_id");
        negativeText = json.optString("negative_text");
        positiveText = json.optString("positive_text");
    }
}

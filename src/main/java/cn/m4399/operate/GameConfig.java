package cn.m4399.operate;

import org.json.JSONObject;

import cn.m4399.operate.support.network.JsonModel;

/**
 * The game's settings from the "result" of the game-conf response; the game key defaults to the
 * one in OperateConfig.
 */
public class GameConfig implements JsonModel {
    public String gameKey;
    public String gameId;
    public String clientId;
    public String couponUrl;
    public String gameBoxUrl;
    public String couponConfig;
    public boolean quickLoginEnabled = true;
    public boolean screenshotEnabled;
    public boolean sendSuid;
    public boolean suidEnabled;
    public int gameUnion;
    public boolean gameHubEnabled, activityEnabled, giftEnabled, hasActivity, hasGift;

    @Override
    public boolean isSuccess(int code, JSONObject json) {
        return json.optInt("code") == 200;
    }

    @Override
    public void parse(JSONObject json) {
        JSONObject c = json == null ? new JSONObject() : json;
        OperateConfig config = OperateCenter.getInstance().getConfig();
        gameKey = c.optString("game_key", config != null ? config.getGameKey() : "");
        gameId = c.optString("game_id");
        clientId = c.optString("client_id");
        couponUrl = c.optString("coupon_url");
        gameBoxUrl = c.optString("game_box_url");
        couponConfig = c.optString("coupon_config");
        quickLoginEnabled = c.optBoolean("quick_login", true);
        screenshotEnabled = c.optBoolean("screenshot");
        sendSuid = c.optBoolean("send_suid");
        suidEnabled = c.optBoolean("suid_enabled");
        gameUnion = c.optInt("game_union");
        gameHubEnabled = c.optBoolean("game_hub");
        activityEnabled = c.optBoolean("activity");
        giftEnabled = c.optBoolean("gift");
        hasActivity = c.optBoolean("has_activity");
        hasGift = c.optBoolean("has_gift");
    }
}

package cn.m4399.operate;

import android.app.Activity;

import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the game configuration.
 */
public class GameConfigLoader {
  public static final String CONFIG_URL = "https://api.example/openapiv2/game-conf.html";

  /**
   * Stays null until a successful load. It is written by ConfigCallback.
   */
  public GameConfig config;

  /**
   * Load config for game.
   *
   * @param activity Activity to attach dialog
   * @param callback The load result
   */
  public void load(final Activity activity, final ResultCallback<GameConfig> callback) {
    // phone and imsi are always sent as empty strings.
    final Map<String, String> params = new HashMap<>();
    params.put("device", SdkContext.getInstance().getDevice());
    params.put("phone", "");
    params.put("imsi", "");

    HttpClient.create()
        .url(CONFIG_URL)
        .params(params)
        .execute(GameConfig.class, new ConfigCallback(this, callback, activity, params));
  }
}

package m4399server;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's game-settings service (game-conf.html, called by the SDK's init): it
 * answers the settings of a registered game key, taken from the "device" param's GAME_KEY, and
 * refuses every other key. No game is registered unless a test's own call adds one to GAMES.
 */
public class GameConfigEndpoint {
    public static final String PATH = "/openapiv2/game-conf.html";
    /** Game key -> the settings the SDK reads (game_id, client_id, quick_login, ...). */
    public static final Map<String, JSONObject> GAMES = new ConcurrentHashMap<>();

    static void register(Map<String, SdkServer.Handler> endpoints) {
        endpoints.put(PATH, r -> {
            String key = gameKey(r.param("device"));
            JSONObject game = GAMES.get(key);
            if (game == null) {
                return SdkServer.Reply.json(new JSONObject().put("code", 403)
                        .put("message", "game key '" + key + "' is not registered"));
            }
            return SdkServer.Reply.json(new JSONObject().put("code", 200).put("message", "")
                    .put("result", new JSONObject(game.toString()).put("game_key", key)));
        });
    }

    private static String gameKey(String device) {
        try {
            return new JSONObject(device).optString("GAME_KEY");
        } catch (JSONException e) {
            return "";
        }
    }
}

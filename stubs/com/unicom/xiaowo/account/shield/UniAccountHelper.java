/*
 * Stand-in for China Unicom's one-key login SDK (com.unicom.xiaowo.account.shield), which no
 * registry serves. It keeps the called members only. No operator sign-in is reachable here, so
 * every request answers at once with a failure in the SDK's JSON form
 * ({"resultCode":..., "resultMsg":...}), and the login falls back to the other ways.
 */
package com.unicom.xiaowo.account.shield;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAccountHelper {

    /** The code of every answer: the operator's service is not available. */
    public static final int CODE_UNAVAILABLE = 1;

    private static final UniAccountHelper INSTANCE = new UniAccountHelper();

    public interface ResultListener {
        void onResult(String result);
    }

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
    }

    public void setTimeout(int connectMs, int readMs, int totalMs) {
    }

    public void getLoginPhone(Context context, ResultListener listener) {
        listener.onResult(unavailable());
    }

    public void getLoginToken(Context context, String accessCode, ResultListener listener) {
        listener.onResult(unavailable());
    }

    private static String unavailable() {
        try {
            return new JSONObject().put("resultCode", CODE_UNAVAILABLE)
                    .put("resultMsg", "one-key login is not available").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

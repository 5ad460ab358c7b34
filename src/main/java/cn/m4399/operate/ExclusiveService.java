package cn.m4399.operate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * ExclusiveAgent's service: starts the SDK, reports the game's activation, opens the game box's
 * pages for the game and redeems codes. No activation or redemption service answers in this
 * build, so the game is reported not activated and every code is refused.
 */
public class ExclusiveService {
    public static final int STATE_NOT_ACTIVATED = 0;
    public static final int CODE_REFUSED = 1;
    public static final String ROUTER_ACTION = "com.m4399.gamecenter.action.ROUTER";

    private static final ExclusiveService INSTANCE = new ExclusiveService();

    public static ExclusiveService getInstance() { return INSTANCE; }

    public void init(Activity activity, OperateConfig config, final ExclusiveAgent.OnInitGlobalListener listener) {
        OperateCenter.getInstance().setConfig(config);
        OperateCenter.getInstance().init(activity, new InitCallback() {
            @Override
            public void onInitFinished(boolean success, User user) {
                if (listener != null) {
                    listener.onInitFinished();
                    listener.onActivationState(STATE_NOT_ACTIVATED, "not activated");
                }
            }
        });
    }

    private static GameConfig game() { return SdkContext.getInstance().getGameConfig(); }

    public boolean isGameHubEnabled() { return game().gameHubEnabled; }
    public boolean isActivityEnabled() { return game().activityEnabled; }
    public boolean isGiftEnabled() { return game().giftEnabled; }
    public boolean hasActivity() { return game().hasActivity; }
    public boolean hasGift() { return game().hasGift; }

    public void openGameDetail(Activity activity) { route(activity, "gamedetail/activity", null); }
    public void openGameHub(Activity activity) { route(activity, "gamehub/detail", null); }
    public void openActivityDetailById(Activity activity, String id) { route(activity, "activity/detail", id); }
    public void openGiftDetailById(Activity activity, String id) { route(activity, "gift/detail", id); }

    /** Opens a page of the game box for this game; without the game box nothing opens. */
    private static void route(Activity activity, String routerUrl, String id) {
        Intent intent = new Intent(ROUTER_ACTION).setPackage("com.m4399.gamecenter")
                .putExtra("routerUrl", routerUrl)
                .putExtra("game_id", game().gameId)
                .putExtra("id", id);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w("game box missing for %s", routerUrl);
        }
    }

    public void useActivityCode(String ownerUid, String code, OpeResultListener listener) {
        refuse(listener);
    }

    public void useGiftCode(String goodsId, String mobile, OpeResultListener listener) {
        refuse(listener);
    }

    private static void refuse(OpeResultListener listener) {
        if (listener != null) {
            listener.onResult(CODE_REFUSED, "code refused");
        }
    }
}

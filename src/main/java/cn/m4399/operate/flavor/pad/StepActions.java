package cn.m4399.operate.flavor.pad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.operate.Logger;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.SdkInfo;

/**
 * What CheckFragment's steps hand to the game box: installing it, logging in, buying the game, and
 * asking it whether this game is bought (request 2; the game box answers with "result" 1 not
 * logged in, 2 not bought, 3 bought, with "report_url" and "uid").
 */
public class StepActions {
    public static final String ACTION_ROUTER = "com.m4399.gamecenter.action.ROUTER";
    public static final String ACTION_VERIFY = "com.m4399.gamecenter.action.PURCHASE_VERIFY";
    public static final int REQUEST_VERIFY = 2;

    /** Told once the purchase is verified; set by whoever opens the check. */
    public static Callback<Void> resultListener;

    public static void installGameBox(Context context) {
        String url = SdkContext.getInstance().config() == null ? null : SdkContext.getInstance().config().gameBoxUrl;
        if (url == null || url.isEmpty()) {
            Logger.w("no game box download url");
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void login(Context context) {
        start(context, route(context, "login"));
    }

    public static void purchase(Context context) {
        start(context, route(context, "gamedetail/activity"));
    }

    /** Asks the game box about the purchase; with no game box to ask, the step fails at once. */
    public static void startVerify(CheckFragment fragment) {
        Intent intent = new Intent(ACTION_VERIFY).setPackage(SdkInfo.GAME_BOX_PACKAGE)
                .putExtra("package", fragment.requireContext().getPackageName());
        try {
            fragment.startActivityForResult(intent, REQUEST_VERIFY);
        } catch (ActivityNotFoundException e) {
            fragment.onActivityResult(REQUEST_VERIFY, 0, null);
        }
    }

    private static Intent route(Context context, String router) {
        return new Intent(ACTION_ROUTER).setPackage(SdkInfo.GAME_BOX_PACKAGE)
                .putExtra("routerUrl", router).putExtra("package", context.getPackageName());
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Logger.w("no activity for " + intent);
        }
    }
}

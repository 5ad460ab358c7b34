package cn.m4399.operate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;

/** Opens pages of the game box (com.m4399.gamecenter) and links. */
public class ActivityLauncher {
    static final String GAME_BOX = "com.m4399.gamecenter";
    static final String ACTION_ROUTER = "com.m4399.gamecenter.action.ROUTER";
    static final String ACTION_SHARE = "com.m4399.gamecenter.action.SHARE";

    /** Opens the game box's route, with extra under key. */
    public static void launch(Activity activity, int routeId, Object extra, String key) {
        start(activity, new Intent(ACTION_ROUTER).setPackage(GAME_BOX)
                .putExtra("route_id", routeId).putExtra(key, String.valueOf(extra)));
    }

    public static void openUrl(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareToGameBox(Activity activity, String imagePath) {
        start(activity, new Intent(ACTION_SHARE).setPackage(GAME_BOX)
                .putExtra("content_type", "image").putExtra("image_path", imagePath));
    }

    public static void startForResult(Fragment fragment, String action, int requestCode) {
        try {
            fragment.startActivityForResult(new Intent(action).setPackage(GAME_BOX), requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.w("no activity for " + action);
        }
    }

    /** Opens the game box's route for a game, with the game id under key. */
    public static void startGameCenter(Activity activity, int routeId, int gameId, String key) {
        start(activity, new Intent(ACTION_ROUTER).setPackage(GAME_BOX)
                .putExtra("route_id", routeId).putExtra(key, gameId));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.w("no activity for " + intent);
        }
    }
}

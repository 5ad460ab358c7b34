/*
 * Starts another app for an advert, either a package's launcher activity or a mini game through a
 * custom URI scheme. The outcome comes back as a Result: Result.OK on success, otherwise a failed
 * result with a numeric code and a string resource id for the message. Neither method throws,
 * because start failures are caught, printed and turned into failed results.
 */
package cn.m4399.ad.advert.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.ad.R;
import cn.m4399.ad.support.Result;
import cn.m4399.ad.support.ScreenUtils;

public class AppLauncher {
    public Result<Void> launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            try {
                intent.setPackage(null);
                // NEW_TASK lets a context that is not an Activity start it; RESET_TASK_IF_NEEDED
                // brings the app's existing task to its normal launch state.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                return Result.OK;
            } catch (Exception e) {
                e.printStackTrace();
                return new Result<>(3, false, R.string.m4399ad_error_start_app);
            }
        }
        // A null launch intent means the package has no launchable activity; it shares code 3 with
        // a failed start and differs only in its message.
        return new Result<>(3, false, R.string.m4399ad_error_app_not_found);
    }

    public Result<Void> launchMiniGame(Context context, String gid) {
        try {
            Intent toMinigame = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("m4399://commonScheme?route=minigame&gameid=%s", gid)));
            // Checking first turns an unhandled scheme into code 21 instead of letting
            // startActivity throw.
            if (!ScreenUtils.isIntentResolvable(toMinigame)) {
                return new Result<>(21, false, R.string.m4399ad_error_intent_not_supported);
            }
            toMinigame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toMinigame.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(toMinigame);
            return Result.OK;
        } catch (Exception e) {
            e.printStackTrace();
            return new Result<>(3, false, R.string.m4399ad_error_start_mini_game);
        }
    }
}

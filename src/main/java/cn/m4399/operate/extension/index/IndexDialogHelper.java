/*
 * Shared helpers for the user center dialogs: a dp-to-pixel conversion, the local broadcast action
 * and filter that close every open user center dialog, and a padding rule that places the dialog
 * content against one screen edge depending on the configured orientation value.
 */
package cn.m4399.operate.extension.index;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResUtils;

public class IndexDialogHelper {
    /**
     * Action shared by sendCloseBroadcast and buildCloseFilter, so one send reaches every receiver
     * registered with that filter.
     */
    public static final String CLOSE_ACTION = "close.user.center.html.dialog";

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp is scaled by the display density and then
     * truncated to an int.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(1, (float) dp, ResUtils.resources().getDisplayMetrics());
    }

    public static IntentFilter buildCloseFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CLOSE_ACTION);
        return intentFilter;
    }

    public static void sendCloseBroadcast(Activity activity) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(CLOSE_ACTION));
    }

    public static void applyContainerPadding(View view, int offset) {
        // Consume clicks on the container so they don't reach the parent layout
        view.findViewById(ResUtils.viewId("m4399_ope_id_ll_container")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        boolean landscape = isLandscape();
        int width = ResUtils.screenWidth();
        int height = ResUtils.screenHeight();
        int min = landscape ? Math.min(width, height) : Math.max(width, height);
        int max = landscape ? Math.max(width, height) : Math.min(width, height);
        // Only one padding survives. When isLandscape is true, left is zeroed and top is three
        // sixteenths of the larger side. Otherwise top is zeroed and left is seven sixteenths of
        // min, which then holds the larger side. For 1920 by 1080 with offset 0 that gives top 360
        // or left 840.
        int left = ((min * 7) / 16) - offset;
        int top = ((max * 3) / 16) - offset;
        if (landscape) {
            left = 0;
        }
        if (!landscape) {
            top = 0;
        }
        view.setPadding(left, top, 0, 0);
    }

    /**
     * Only the configured values 1 and 7 make this return true.
     */
    public static boolean isLandscape() {
        int orientation = OperateCenter.getInstance().getConfig().getOrientation();
        return orientation == 1 || orientation == 7;
    }
}

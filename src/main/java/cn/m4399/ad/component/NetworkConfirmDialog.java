package cn.m4399.ad.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.m4399.ad.advert.AdManager;

/**
 * Asks before a download over the mobile network when the options ask for that warning; on Wi-Fi,
 * or without the warning, the download goes ahead at once.
 */
public class NetworkConfirmDialog {
    /** texts: title, positive and negative button. */
    public static void show(Activity activity, int[] texts, DialogInterface.OnClickListener listener) {
        AdManager manager = AdManager.getInstance();
        if (manager.options == null || !manager.options.showNetworkWarning || isWifi(activity)) {
            listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(texts[0])
                .setPositiveButton(texts[1], listener)
                .setNegativeButton(texts[2], listener)
                .show();
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

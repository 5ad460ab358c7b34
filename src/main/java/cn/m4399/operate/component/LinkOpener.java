package cn.m4399.operate.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;

/** Opens a link of the SDK's texts: web pages in a full-screen HtmlDialog, other schemes by the system. */
public class LinkOpener {
    public static void open(Activity activity, Object source, String url) {
        if (url == null || activity == null) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            new HtmlDialog(activity, url, 0, new AbsDialog.DialogBuilder()
                    .theme(android.R.style.Theme_Light_NoTitleBar_Fullscreen)
                    .width(ViewGroup.LayoutParams.MATCH_PARENT)
                    .cancelable(true)).show();
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}

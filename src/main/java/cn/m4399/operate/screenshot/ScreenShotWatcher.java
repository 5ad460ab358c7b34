/*
 * Turns new screenshots into a share banner. registerObservers creates a main-looper Handler and
 * two ScreenShotObserver instances, one for the internal and one for the external image
 * collection, and registers both with the activity's content resolver, descendants included. Each
 * observer sends MSG_SCREENSHOT with the image path under PATH_KEY; the handler passes any
 * non-empty path to showBanner. showBanner shows a self-dismissing banner; tapping it opens a
 * ShareDialog for that path. Once the "never disturb" preference is set, no banner is shown, and
 * ScreenShotObserver.canListen reads the same key and stops reporting.
 */
package cn.m4399.operate.screenshot;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.component.BannerComponent;

public class ScreenShotWatcher {

    // Key of preference item.
    public static final String NEVER_DISTURB_KEY = "KEY_NEVER_DISTURB";

    /**
     * Created on each banner click for the imagePath of that banner, replacing the previous one.
     */
    public ShareDialog shareDialog;

    /**
     * Show an operation floating banner when screenshots are taken.
     *
     * @param imagePath The path of the screenshot
     */
    private void showBanner(final String imagePath) {
        // Same preference key that the banner's never-disturb button writes below.
        if (Prefs.getBoolean(NEVER_DISTURB_KEY, false)) {
            return;
        }

        final BannerComponent banner = BannerComponent.getInstance();
        final View bannerView =
                ApplicationHolder.inflate(ResUtils.layoutId("m4399_ope_banner_share_screenshot"));
        // 不再提醒按钮显示条件：关闭计数达到 3 次后才显示
        final int count = Prefs.getInt("KEY_CLOSE_COUNTER", 0);
        // The close counter is only read here. At 0–2 the never-disturb button and its divider are
        // INVISIBLE, so they still take up space; from 3 on they are VISIBLE.
        final int visible = count < 3 ? View.INVISIBLE : View.VISIBLE;
        bannerView.findViewById(ResUtils.viewId("m4399_ope_id_tv_never_disturb"))
                .setVisibility(visible);
        bannerView.findViewById(ResUtils.viewId("m4399_ope_id_divider_h"))
                .setVisibility(visible);
        // The banner dismisses itself after 3000 ms unless one of the click handlers dismisses it
        // first.
        banner.setView(bannerView)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Activity activity = SdkContext.getInstance().getActivity();
                        if (AppUtils.isActivityAlive(activity)) {
                            // A dialog still showing from an earlier banner is closed before the
                            // field is replaced, so only the newest screenshot's dialog stays on
                            // screen.
                            if (shareDialog != null && shareDialog.isShowing()) {
                                shareDialog.dismiss();
                            }
                            shareDialog = new ShareDialog(activity, imagePath);
                            if (!shareDialog.isShowing()) {
                                shareDialog.show();
                            }
                            // Dismissed only when the activity is alive; otherwise the tap does
                            // nothing and the banner waits for its auto-dismiss.
                            banner.dismiss();
                        }
                    }
                })
                .setAutoDismiss(null, 3000, true)
                .setOnChildClickListener(ResUtils.viewId("m4399_ope_id_tv_never_disturb"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // never disturb
                                Prefs.putBoolean(NEVER_DISTURB_KEY, true);
                                // After this, showBanner returns at once for every later
                                // screenshot.
                                banner.dismiss();
                            }
                        })
                .show(true);
    }

    public void registerObservers(Activity activity) {
        // The observers run onChange on this handler, and it is bound to the main looper, so
        // showBanner always touches views on the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ScreenShotObserver.MSG_SCREENSHOT:
                        String path = msg.getData()
                                .getString(ScreenShotObserver.PATH_KEY);
                        // A message without a path, or with an empty one, is dropped.
                        if (!TextUtils.isEmpty(path)) {
                            showBanner(path);
                        }
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        final ScreenShotObserver internalObserver =
                new ScreenShotObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                        uiHandler);
        final ScreenShotObserver externalObserver =
                new ScreenShotObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        uiHandler);

        // notifyForDescendants is true, so a change to a single image row also reaches the
        // observer, not only a change to the collection URI itself.
        activity.getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true,
                        internalObserver);
        activity.getContentResolver()
                .registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                        externalObserver);
    }
}

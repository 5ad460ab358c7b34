/*
 * Shows a web page of coupons in a dialog and links it to native code. initView adds the user
 * state, game key and an orientation value to the web view's user agent, and registers a
 * NativeCoupons object for page scripts. It also adds a title-bar tool that either asks the live
 * page to re-render or reloads the page after an error. The page calls NativeCoupons to read the
 * device id, open coupon links, stop the refresh animation and exchange delay values. Those delays
 * live in the shared coupon delay manager, keyed by the user's uid plus "-" plus the page's own
 * key, and are pushed back to the page whenever window focus changes.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cn.m4399.operate.AppUtils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.Prefs;
import cn.m4399.operate.ActivityLauncher;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.extension.index.BaseHtmlCloseDialog;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.TitleBar;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponListDialog extends BaseHtmlCloseDialog {
    /**
     * The view last tapped on the refresh tool, kept so its spinning animation can be stopped
     * later; null until the first tap.
     */
    public View refreshIcon;

    public CouponListDialog(@NonNull Activity parent, String url) {
        super(parent, url, 0, new AbsDialog.DialogBuilder()
                .layout(ResUtils.layout("m4399_ope_dialog_user_center_general_html"))
                .title(ResUtils.getString(ResUtils.string("m4399_ope_coupon_title"))));
    }

    @Override
    public void initView() {
        super.initView();
        // The suffix lets the page read the current user state and game key, with the orientation
        // value fixed at 1; for example " State/abc GameKey/xyz Orientation/1", or with "
        // Environment:Test" in front when the test server preference is set.
        String extended = " State/" + SdkContext.instance().user().state + " GameKey/" + OperateCenter.getInstance().getConfig().getGameKey() + " Orientation/" + 1;
        if (Prefs.getBoolean("key_server_environment", false)) {
            extended = " Environment:Test" + extended;
        }
        webView.appendUserAgent(extended);
        // Page scripts reach the NativeCoupons methods through the global object named
        // nativeCoupons.
        webView.addJsInterface(new NativeCoupons(), "nativeCoupons");
        // title bar
        TitleBar titleBar = new TitleBar(findViewById(ResUtils.id("m4399_ope_id_ll_container")));
        titleBar.setTitle(ResUtils.string("m4399_ope_coupon_title"))
                .addTool(ResUtils.layout("m4399_ope_quit_nav_tools_single_iv"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshIcon = v;
                        v.startAnimation(AnimationUtils.loadAnimation(getContext(), ResUtils.anim("m4399_rec_loading_anim")));
                        // With no error view, only the page's couponRenderRefresh script is run;
                        // otherwise the error view is hidden and the whole page is reloaded from
                        // url. Either way the spinner started above runs until
                        // clearRefreshAnimation is called from onReFreshSuccess or dismiss.
                        if (errorView == null) {
                            webView.executeJs("javascript:window.couponRenderRefresh();");
                        } else {
                            webView.setVisibility(View.VISIBLE);
                            errorView.setVisibility(View.GONE);
                            webView.loadPage(url);
                        }
                    }
                });
    }

    // Coupon Provided methods.
    @Keep
    public class NativeCoupons {
        /**
         * Methods marked JavascriptInterface are called by page scripts on a WebView background
         * thread, not on the UI thread.
         */
        @JavascriptInterface
        public String device() {
            return SdkContext.instance().deviceId();
        }

        @JavascriptInterface
        public void generalCouponClick(String url) {
            // The link is opened only when AppUtils.isAvailable() is true; otherwise the coupon
            // tip toast is shown instead.
            if (AppUtils.isAvailable()) {
                ActivityLauncher.openUrl(getOwnerActivity(), url);
            } else {
                ToastUtils.show(getOwnerActivity(), ResUtils.string("m4399_ope_coupon_tip"));
            }
        }

        @JavascriptInterface
        public void onReFreshSuccess() {
            // View work has to be posted to the main thread; nothing is posted when
            // AppUtils.isAlive reports the owner activity as gone.
            if (AppUtils.isAlive(getOwnerActivity())) {
                getOwnerActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearRefreshAnimation();
                    }
                });
            }
        }

        /**
         * The request is a JSON object of key to int delay. For example, with uid 7, {"a":30}
         * stores "7-a" -> 30 in the shared delay map, and the manager is refreshed after each key.
         * The reply is the whole map as text with each "7-" prefix removed, so the page sees only
         * its own keys. A malformed request is only logged, and the current map is still returned.
         */
        @JavascriptInterface
        public String sync(String request) {
            CouponDelayManager delayManager = SdkContext.instance().couponDelayManager();
            // Sync the delay time between H5 and SDK.
            try {
                JSONObject task = new JSONObject(request);
                for (Iterator<String> keys = task.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    delayManager.getDelays().put(SdkContext.instance().user().uid + "-" + key, task.getInt(key));
                    delayManager.refresh();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return delayManager.getDelays().toString().replaceAll(SdkContext.instance().user().uid + "-", "");
        }
    }

    /**
     * Does nothing before the first refresh tap, because refreshIcon is still null until then.
     */
    private void clearRefreshAnimation() {
        if (refreshIcon != null) {
            refreshIcon.clearAnimation();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Stops any refresh spinner that is still running when the dialog closes.
        clearRefreshAnimation();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // push the delay time of coupon to H5 when resume foreground
        CouponDelayManager delayManager = SdkContext.instance().couponDelayManager();
        // Sends the same uid-stripped delay map that sync returns to the page's couponRenderStatus
        // function. This happens on every focus change, whether focus is gained or lost.
        String sync = "javascript:window.couponRenderStatus(" +
                delayManager.getDelays().toString().replaceAll(SdkContext.instance().user().uid + "-", "") + ");";
        webView.executeJs(sync);
        super.onWindowFocusChanged(hasFocus);
    }
}

/*
 * Shows a coupon list page in a secondary dialog tied to one user id. It adds a second
 * "opeNativeApi" bridge that carries that uid, and it closes on touches outside the window.
 * Whenever window focus changes, it pushes the current coupon render status to the page through
 * opeApi.couponRenderStatus.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import cn.m4399.operate.extension.index.UserCenterJsInterface;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;

public class CouponListDialog extends ViceDialog {
    private final String uid;

    public CouponListDialog(
            @NonNull Activity activity, Dialog dialog,
            String url, boolean cancelable,
            String uid) {
        super(activity, dialog, url, cancelable);
        this.uid = uid;
    }

    @Override
    public void setupWebView() {
        super.setupWebView();

        UserCenterJsInterface jsBridge =
                new UserCenterJsInterface(
                        getOwnerActivity(), webView,
                        CouponListDialog.this, uid,
                        new Callback<Void>() {
                            @Override
                            public void onResult(AlResult<Void> result) {
                            }
                        });
        // This bridge is added after the parent's uid-less bridge of the same name, and this one
        // carries the uid passed to the constructor.
        webView.addJsInterface(jsBridge, "opeNativeApi");
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A touch outside the window closes the dialog, and the event is still passed on to the
        // default handling.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 去掉当前用户 uid 前缀后，把优惠券状态同步给页面
        String webData =
                AppProvider.getInstance().coupons().renderStatus().toString()
                        .replaceAll(AppProvider.getInstance().currentUser().uid + "-", "");

        // This runs on both gaining and losing focus, so the page is refreshed each time the
        // dialog regains focus.
        webView.callJs("opeApi.couponRenderStatus", new Object[] { webData });
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void show() {
        super.show();
        // 统一弹出窗口的位置
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The offset is set after super.show(), so the already-shown window is placed with a
        // horizontal offset of zero.
        params.x = 0;
        window.setAttributes(params);
    }
}

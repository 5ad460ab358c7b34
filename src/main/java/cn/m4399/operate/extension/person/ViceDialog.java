/*
 * Base class for the secondary web dialogs: an HtmlDialog with the vice layout and theme, full
 * width, that knows its parent dialog. setupWebView prepares the web view, adds a uid-less
 * "opeNativeApi" bridge and a progress-reporting chrome client, and adapts the layout for
 * landscape. show styles the window, registers a "vice" close receiver, and dismisses right away
 * if the parent dialog is no longer showing; dismiss unregisters that receiver. Subclasses
 * override setupWebView and call super first.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.extension.index.UserCenterJsInterface;
import cn.m4399.operate.extension.index.WindowUtils;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.HtmlDialog;
import cn.m4399.operate.support.component.progress.ProgressBarUtils;
import cn.m4399.operate.support.component.webview.AlWebView;

public class ViceDialog extends HtmlDialog {
    /**
     * This may be null, in which case show skips the parent check.
     */
    private final Dialog ownerDialog;
    private BroadcastReceiver closeReceiver;
    /**
     * Passed to WindowUtils.applyStyle in show. The Options object itself is always built with
     * cancelable(true).
     */
    private final boolean cancelable;

    public ViceDialog(
            @NonNull Activity activity, Dialog dialog,
            String url, AbsDialog.Options params,
            boolean cancelable) {
        // Takes the caller's Options but overwrites its layout, width, cancelable flag, gravity
        // and theme. A width of -1 means match-parent.
        super(activity, url, 0,
                params.layout(Res.layout("m4399_ope_uc_vice_dialog"))
                        .width(-1).cancelable(true).gravity(0)
                        .theme(Res.style("m4399.Operate.ViceDialog.Theme")));
        setOwnerActivity(activity);
        this.ownerDialog = dialog;
        this.cancelable = cancelable;
    }

    public ViceDialog(
            @NonNull Activity activity, Dialog dialog,
            String url, boolean cancelable) {
        // Applies the same settings to a fresh Options object. It differs from the other
        // constructor only in passing 2 instead of 0 as the third argument.
        super(activity, url, 2,
                new AbsDialog.Options().layout(Res.layout("m4399_ope_uc_vice_dialog"))
                        .width(-1).cancelable(true).gravity(0)
                        .theme(Res.style("m4399.Operate.ViceDialog.Theme")));
        setOwnerActivity(activity);
        this.ownerDialog = dialog;
        this.cancelable = cancelable;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Each show registers a new receiver into closeReceiver, so this unregisters the one from
        // the latest show.
        WindowUtils.unregisterReceiver(getOwnerActivity(), closeReceiver);
    }

    @Override
    public void setupWebView() {
        super.setupWebView();
        // prepare runs before any bridge or chrome client is attached to the web view.
        webView.prepare();

        webView.addJsInterface(
                new UserCenterJsInterface(
                        getOwnerActivity(), webView, ViceDialog.this,
                        "", new Callback<Void>() {
                    @Override
                    public void onResult(AlResult<Void> result) {
                    }
                }), "opeNativeApi");
        webView.setWebChromeClient(new ProgressChromeClient(webView));

        /*
        横屏适配
         */
        if (!OperateCenter.getInstance().getConfig().isPortrait()) {
            // UI 处理成横屏效果
            adaptLandscape();
        }

        // 拦截导航栏的点击，防止点击穿透到下层
        final View title = findViewById(Res.id("m4399_navigation_bar"));
        // The empty listener consumes taps on the navigation bar, so they stop there.
        if (title != null) {
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // 设置圆弧进度条的颜色
        ProgressBarUtils.tint((ImageView) this.findViewById(Res.id("m4399_id_iv_cpb")),
                Res.getColor(Res.color("m4399_ope_color_c6c6c6")), 1);

        WindowUtils.adjustDialogWindow(getWindow());
    }

    @Override
    public void show() {
        super.show();

        // The window is styled after super.show(), once the window has been shown.
        WindowUtils.applyStyle(ViceDialog.this, false, cancelable);

        closeReceiver = WindowUtils.registerCloseReceiver(getOwnerActivity(), this, "vice");

        // 窗口布局铺满屏幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);

        // 父 dialog 已关闭时，同时关闭当前 dialog
        if (ownerDialog != null && !ownerDialog.isShowing()) {
            // For example, if the parent dialog was dismissed while this one was opening, this
            // dialog shows and then closes at once, which also unregisters the receiver registered
            // just above.
            dismiss();
        }
    }

    public class ProgressChromeClient extends AlWebView.ChromeClient {

        public ProgressChromeClient(AlWebView aw) {
            super(aw);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Each progress value from the page goes to WindowUtils.onProgress for this dialog,
            // and the base class's onProgressChanged is not called.
            WindowUtils.onProgress(ViceDialog.this, newProgress);
        }
    }
}

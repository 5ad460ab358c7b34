/*
 * Gates startup on user consent to an agreement page. show() displays a non-cancelable dialog
 * containing a WebView of an HTML asset. The close button stores "is_private_show" in PrefsUtil
 * and calls onAgree, and later show() calls find that key and call onAgree immediately without a
 * dialog. The cancel button only shows a toast and leaves the dialog open.
 */
package com.fennevan.app;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.umeng.sdk.R;
import com.umeng.sdk.impl.PrefsUtil;

public class PrivateDialog {

    public interface AgreeListener {
        public void onAgree();
    }

    public AgreeListener mListener;
    public Context mContext;
    public String mFileName;

    public PrivateDialog(@NonNull Context context, String privateFileName, AgreeListener listener) {
        mContext = context;
        mFileName = privateFileName;
        mListener = listener;
    }

    public Dialog mDialog;

    /**
     * Dismisses only while the dialog is showing, and drops the reference, so repeated calls do
     * nothing.
     */
    public void dismiss() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    public void show() {
        // Only the presence of the key is checked, not its stored value.
        if (PrefsUtil.contains("is_private_show")) {
            mListener.onAgree();
            return;
        }

        mDialog = new Dialog(mContext, R.style.PrivateDialogStyle);
        // Back presses and outside taps cannot close it, so the close button is the only way out.
        mDialog.setCancelable(false);
        mDialog.setContentView(R.layout.private_dialog);

        WebView webview = (WebView) mDialog.findViewById(R.id.webview);

        //设置支持javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        //设置可以支持缩放
        webview.getSettings().setSupportZoom(true);
        //使用宽视口
        webview.getSettings().setUseWideViewPort(true);

        webview.setVerticalScrollBarEnabled(true);
        webview.loadUrl("file:///android_asset/" + mFileName + ".html");

        mDialog.findViewById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "请详细阅读并同意用户协议和隐私协议，才能开始游戏哦 :)", Toast.LENGTH_LONG).show();
            }
        });
        // The close button acts as acceptance: it records consent before notifying the listener.
        mDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.put("is_private_show", true);
                mDialog.dismiss();
                mDialog = null;
                if (mListener != null) {
                    mListener.onAgree();
                }
            }
        });
        mDialog.show();
    }
}

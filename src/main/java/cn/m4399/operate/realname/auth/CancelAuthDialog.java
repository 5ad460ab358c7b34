/*
 * Shows the cancel-confirmation dialog for name auth, filled from a CancelLabel, and turns both
 * the back key and its write button into cancel(). Because cancel() fires the OnCancelListener
 * that NameAuthFlow sets, both paths lead back to the name-auth dialog; the close icon in the same
 * layout is wired by NameAuthFlow after show().
 */
package cn.m4399.operate.realname.auth;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ResUtils;
import cn.m4399.operate.anti.AlignTextView;

/**
 * 取消实名认证的提示弹窗
 */
public class CancelAuthDialog extends Dialog {
    private AuthLabelApi.CancelLabel info;

    public CancelAuthDialog(Context context, AuthLabelApi.CancelLabel info) {
        super(context, ResUtils.getStyle("m4399.Theme.Dialog.Base"));
        this.info = info;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // The back key is consumed on both down and up, so only one cancel() runs per press, on
        // release.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // 返回键抬起时取消弹窗
            if (event.getAction() == KeyEvent.ACTION_UP) {
                cancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches do nothing, so the exits are the back key, the write button and the
        // close icon.
        setCanceledOnTouchOutside(false);

        setContentView(ResUtils.getLayout("m4399_ope_name_auth_cancel"));
        ((AlignTextView) findViewById(ResUtils.getId("m4399_ope_id_atv_title")))
                .setAlignedText(info.title, ResUtils.getColor("m4399_rec_color_black_333333"), 6, 16);
        ((AlignTextView) findViewById(ResUtils.getId("m4399_ope_id_atv_content")))
                .setAlignedText(info.cancelTip, ResUtils.getColor("m4399_ope_bind_label_gray"), 3, 14);
        final TextView tvWrite = findViewById(ResUtils.getId("m4399_ope_id_tv_write"));
        tvWrite.setText(info.okButton.name);
        tvWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}

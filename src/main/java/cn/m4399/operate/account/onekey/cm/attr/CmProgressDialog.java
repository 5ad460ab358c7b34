/*
 * Shows a loading dialog whose image spins with a rotate animation, using the icon passed in.
 * Outside touches and normal cancel are both turned off, so besides an explicit dismiss the key
 * listener is the only way to close it.
 */
package cn.m4399.operate.account.onekey.cm.attr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.m4399.operate.support.Res;

public class CmProgressDialog extends AlertDialog {

    private final int iconRes;

    public CmProgressDialog(Context context, int iconRes) {
        super(context);
        this.iconRes = iconRes;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Releasing any key dismisses the dialog. Returning true for the back key consumes it, so
        // default back handling never also runs; other keys fall through.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Res.layout("umcsdk_loading_alert"));
    }

    /**
     * This runs on every focus change, so the icon is set again and the rotation restarts each
     * time. The layout set in onCreate must contain the loading image, or findViewById returns
     * null here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ImageView imgLoading = findViewById(Res.id("ct_account_login_loading"));
        imgLoading.setImageResource(iconRes);
        imgLoading.startAnimation(AnimationUtils.loadAnimation(getContext(), Res.anim(
                "ct_account_rotate_anim_iv")));
    }

}

package cn.m4399.operate.account;

import android.app.Activity;
import android.view.View;

public class ConfirmDialog2 {
    public ConfirmDialog2() {}
    public void prepare(LoginController.AuthCheckCallback authCheckCallback) { throw new UnsupportedOperationException("m4399"); }
    public void prepare(LoginController.SwitchAccountCallback switchAccountCallback) { throw new UnsupportedOperationException("m4399"); }
    public void show(Activity activity, LoginController.KeepAccountClickListener keepAccountClickListener, LoginController.SwitchAccountClickListener switchAccountClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void show(Activity activity, LoginController.LoginMainClickListener loginMainClickListener, LoginController.LoginBackupClickListener loginBackupClickListener) { throw new UnsupportedOperationException("m4399"); }

    public static abstract class DialogClickListener {
        public DialogClickListener() {}
        public void onClick(View view) {}
    }
}

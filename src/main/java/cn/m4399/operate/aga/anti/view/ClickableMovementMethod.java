package cn.m4399.operate.aga.anti.view;

import android.text.method.MovementMethod;

/** The name-auth dialog's name for {@link ClickMovementMethod}. */
public class ClickableMovementMethod {
    public static MovementMethod getInstance() {
        return ClickMovementMethod.getInstance();
    }
}

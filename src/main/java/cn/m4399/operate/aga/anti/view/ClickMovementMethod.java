package cn.m4399.operate.aga.anti.view;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/** Lets the clickable spans of a text view take taps (the real-name dialogs' tips and links). */
public class ClickMovementMethod extends LinkMovementMethod {
    private static ClickMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickMovementMethod();
        }
        return instance;
    }
}

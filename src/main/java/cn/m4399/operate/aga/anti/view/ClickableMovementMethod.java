package cn.m4399.operate.aga.anti.view;

import android.text.method.MovementMethod;

public class ClickableMovementMethod {
    public static MovementMethod getInstance() { throw new UnsupportedOperationException("m4399"); }
}

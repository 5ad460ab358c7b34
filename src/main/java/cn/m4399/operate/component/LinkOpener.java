package cn.m4399.operate.component;

import android.app.Activity;
import android.text.style.ClickableSpan;
import cn.m4399.operate.aga.anti.AgaDialog;

public class LinkOpener {
    public static void open(Activity activity, ClickableSpan clickableSpan, String string) { throw new UnsupportedOperationException("m4399"); }
    public static void open(Activity activity, AgaDialog agaDialog, String string) { throw new UnsupportedOperationException("m4399"); }
}

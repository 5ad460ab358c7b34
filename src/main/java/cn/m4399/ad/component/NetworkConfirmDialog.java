package cn.m4399.ad.component;

import android.app.Activity;
import android.content.DialogInterface;

public class NetworkConfirmDialog {
    public static void show(Activity activity, int[] ints, DialogInterface.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.extension.person;

import android.app.Activity;

public class PerfectInfoDialog {
    public PerfectInfoDialog(Activity activity) { throw new UnsupportedOperationException("m4399"); }
    public void show() { throw new UnsupportedOperationException("m4399"); }
}

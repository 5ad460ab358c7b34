package cn.m4399.operate.flavor.pad;

import android.content.Context;

public class PurchaseVerifier {
    public PurchaseVerifier() {}
    public void report(Context context) { throw new UnsupportedOperationException("m4399"); }
    public void setReportUrl(String string) { throw new UnsupportedOperationException("m4399"); }
    public void setUid(String string) { throw new UnsupportedOperationException("m4399"); }
}

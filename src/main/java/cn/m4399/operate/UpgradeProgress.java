package cn.m4399.operate;

public class UpgradeProgress<T0> {
    public UpgradeProgress() {}
    public void onFinished(int i, String string, T0 value) {}
    public void onProgress(long[] longs) {}
    public void onStart() {}
    public void setText(int i, int i2) { throw new UnsupportedOperationException("m4399"); }
    public void setText(int i, String string) { throw new UnsupportedOperationException("m4399"); }
}

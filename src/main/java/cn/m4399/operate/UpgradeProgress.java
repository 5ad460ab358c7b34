package cn.m4399.operate;

/**
 * Reports the steps of an upgrade check, download or install: onStart, then onProgress, then
 * onFinished with a code (0 or 200 for success), a message and the step's result.
 */
public class UpgradeProgress<T0> {
    public UpgradeProgress() {}
    public void onFinished(int i, String string, T0 value) {}
    public void onProgress(long... longs) {}
    public void onStart() {}
}

package cn.m4399.operate;

public class PayCallbacks {
    public static ResultCallback callback;

    public interface ResultCallback {
        void onPayResult(boolean b, int i, CharSequence charSequence);
    }
}

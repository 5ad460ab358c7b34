package cn.m4399.operate;

import android.app.Activity;

public class OperateCenter {
    private static final OperateCenter INSTANCE = new OperateCenter();
    private OperateConfig config;

    public OperateConfig getConfig() { return config; }
    public static OperateCenter getInstance() { return INSTANCE; }
    public OnInitGloabListener getOnInitGloabListener() { throw new UnsupportedOperationException("m4399"); }
    public static String getVersion() { throw new UnsupportedOperationException("m4399"); }
    public void init(Activity activity, InitCallback initCallback) { throw new UnsupportedOperationException("m4399"); }
    public boolean isLogin() { throw new UnsupportedOperationException("m4399"); }
    public void logout() { throw new UnsupportedOperationException("m4399"); }
    public void recharge(Activity activity, Order order, OnRechargeFinishedListener onRechargeFinishedListener) { throw new UnsupportedOperationException("m4399"); }
    public void setConfig(OperateConfig operateConfig) { config = operateConfig; }

    public static class OnInitGloabListener {
        public void onSwitchUserAccountFinished(boolean b, int i) { throw new UnsupportedOperationException("m4399"); }
        public void onUserAccountLogout(boolean b) { throw new UnsupportedOperationException("m4399"); }
    }

    public interface NameAuthSuccessListener {
        void onAuthSuccess(int i);
        void onCancel();
    }

    public interface OnCheckPhoneBindStateListener {
        void onCheckPhoneBindState(int i, String string);
    }

    public interface OnPhoneBindResultListener {
        void onPhoneBindResult(int i, String string);
    }

    public interface OnRechargeFinishedListener {
    }
}

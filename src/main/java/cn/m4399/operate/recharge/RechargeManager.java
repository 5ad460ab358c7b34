package cn.m4399.operate.recharge;

import cn.m4399.operate.RechargeOrder;
import cn.m4399.operate.SingleGame;

public class RechargeManager {
    public void finish() { throw new UnsupportedOperationException("m4399"); }
    public static RechargeManager getInstance() { throw new UnsupportedOperationException("m4399"); }
    public GetListener getListener() { throw new UnsupportedOperationException("m4399"); }
    public GetObserver getObserver() { throw new UnsupportedOperationException("m4399"); }
    public RechargeOrder getOrder() { throw new UnsupportedOperationException("m4399"); }
    public GetStatus getStatus() { throw new UnsupportedOperationException("m4399"); }
    public void setDeliveringGoodsListener(SingleGame.OnDeliveringGoodsListener onDeliveringGoodsListener) { throw new UnsupportedOperationException("m4399"); }

    public static class GetListener {
        public void onRechargeSuccess(cn.m4399.operate.recharge.model.RechargeOrder rechargeOrder) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class GetObserver {
        public void notifySuccess(cn.m4399.operate.recharge.model.RechargeOrder rechargeOrder) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class GetStatus {
        public int code;
        public SetCode setCode(int i) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class SetCode {
        public void setMessage(String string) { throw new UnsupportedOperationException("m4399"); }
    }
}

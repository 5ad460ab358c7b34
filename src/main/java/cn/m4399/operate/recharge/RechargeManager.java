package cn.m4399.operate.recharge;

import cn.m4399.operate.RechargeOrder;
import cn.m4399.operate.SingleGame;

public class RechargeManager {
    public void finish() { throw new UnsupportedOperationException("m4399"); }
    public static RechargeManager getInstance() { throw new UnsupportedOperationException("m4399"); }
    public Listener getListener() { throw new UnsupportedOperationException("m4399"); }
    public Observer getObserver() { throw new UnsupportedOperationException("m4399"); }
    public RechargeOrder getOrder() { throw new UnsupportedOperationException("m4399"); }
    public Status getStatus() { throw new UnsupportedOperationException("m4399"); }
    public void setDeliveringGoodsListener(SingleGame.OnDeliveringGoodsListener onDeliveringGoodsListener) { throw new UnsupportedOperationException("m4399"); }

    public static class Listener {
        public void onRechargeSuccess(cn.m4399.operate.recharge.model.RechargeOrder rechargeOrder) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Observer {
        public void notifySuccess(cn.m4399.operate.recharge.model.RechargeOrder rechargeOrder) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Status {
        public int code;
        public Status setCode(int code) { this.code = code; return this; }
        public void setMessage(String message) { throw new UnsupportedOperationException("m4399"); }
    }

}

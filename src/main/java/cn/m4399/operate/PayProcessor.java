package cn.m4399.operate;

import cn.m4399.operate.recharge.model.RechargeConfig;

public class PayProcessor {
    public void start(RechargeConfig config, PayCallback payCallback) { throw new UnsupportedOperationException("m4399"); }
}

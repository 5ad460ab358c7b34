package cn.m4399.operate;

import cn.m4399.operate.recharge.model.PayResult;

public interface PayResultListener {
    void onResult(PayResult payResult);
}

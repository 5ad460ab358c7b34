package com.df.recharge;

/**
 * Result of IRecharge.recharge.
 */
public interface OnRechargeListener {

    void onSuccess();

    void onFail(String code, String msg);
}

package com.df.recharge;

/**
 * Result of IRecharge.checkOrder: whether a paid order is still to be delivered, and which.
 */
public interface OnCheckOrderListener {

    void onCheckOrderResult(boolean hasOrder, String orderId);
}

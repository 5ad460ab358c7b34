/*
 * Callback for a pay code, the recharge result and dismissal; the nested adapter makes all three
 * no-ops, so callers override only what they need.
 */
package cn.m4399.operate;

import cn.m4399.operate.recharge.model.RechargeResult;

/**
 * Pay Callback
 */
public interface PayCallback2 {
  void onCode(int code);
  void onPayResult(RechargeResult payResult);
  void onDismiss();

  static class PayCallbackAdapter implements PayCallback2 {
    @Override
    public void onCode(int code) {}

    @Override
    public void onPayResult(RechargeResult payResult) {}

    @Override
    public void onDismiss() {}
  }
}

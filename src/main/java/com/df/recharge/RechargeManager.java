/*
 * Returns a new RechargeImpl on each call; Recharge.get() caches the first one.
 */
package com.df.recharge;

import lib.pay.core.IRecharge;
import lib.pay.core.RechargeImpl;

public class RechargeManager {
    /**
     * 由 Recharge.get() 通过反射调用
     */
    public static IRecharge get() {
        return new RechargeImpl();
    }

}

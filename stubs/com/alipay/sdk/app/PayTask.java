/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app), a payment service that no registry
 * serves. It keeps the called members only. No Alipay app or server is reachable here, so no money
 * moves: every payment answers unpaid (a resultStatus other than "9000") with a memo naming the
 * order of the signed order string.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the order string the order server signed; blocks until the payment has its result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Matcher order = Pattern.compile("(?:^|&)out_trade_no=([^&]+)").matcher(orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "unpaid");
        result.put("memo", order.find() ? "order " + order.group(1) + " not paid" : "no order");
        return result;
    }
}

/*
 * Web payment that opens the order URL in the same NormalPayWebDialog as NormalPayImpl, logging
 * the URL first. Its handleResult applies the same rules: success only when "stat" is "success",
 * "order_stat" is "1" and the URL has no "msg=". An error URL gives 7001, a null response gives
 * 7001 with the stock text, and otherwise the code is 0.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.AbsPayImpl;
import cn.m4399.operate.Logger;
import cn.m4399.operate.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;

import org.json.JSONObject;

public class UrlPayImpl extends BaseWebPayImpl {

    public UrlPayImpl(FragmentActivity activity, int payType) {
        super(activity, payType);
    }

    @Override
    public void openWebPage(int payType, String url) {
        Logger.debug("Will open url: " + url);

        // payType becomes the dialog's "id" argument, which keys its load-error reports.
        NormalPayWebDialog webDialog = NormalPayWebDialog.newInstance(false, url, payType);
        webDialog.setCallback(this.callback);
        webDialog.show(activity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    public void handleResult(String url, JSONObject response) {
        int respCode = 0;
        String respMessage = "";

        // For example, a URL containing "msg=" with {"stat":"success","order_stat":"1"} is not
        // success: it ends with 7001 and the response's "msg" if that is non-null, otherwise the
        // stock 7001 text.
        boolean hasMsgInUrl = StringUtils.contains(url, "msg=");
        if (response != null) {
            boolean paySuccessed = response.optString("stat").equals("success") &&
                    response.optString("order_stat").equals("1") && !hasMsgInUrl;
            if (paySuccessed) {
                // 支付成功
                respCode = 9000;
                respMessage = getResultMessage(9000);
            } else if (hasMsgInUrl) {
                // 支付错误
                respCode = 7001;
                if (response.has("msg") && !response.isNull("msg")) {
                    respMessage = response.optString("msg");
                } else {
                    respMessage = getResultMessage(7001);
                }
            } else {
                // 未支付
                respCode = 0;
                respMessage = "";
            }
        } else {
            respCode = 7001;
            respMessage = getResultMessage(7001);
        }

        PayResult payResult = new PayResult(payId, respCode, respMessage, orderId, null);
        finishWithResult(payResult);
    }


    public static class Factory implements AbsPayImpl.Creator {
        @Override
        public AbsPayImpl create(FragmentActivity activity, int payType) {
            return new UrlPayImpl(activity, payType);
        }
    }
}

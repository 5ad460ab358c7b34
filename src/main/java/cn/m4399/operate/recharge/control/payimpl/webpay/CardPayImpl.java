/*
 * Card-and-password variant of the web payment. buildParams adds the card number and password to
 * the base order parameters, openWebPage shows a CardlPayWebDialog wired to the shared callback,
 * and handleResult classifies the final JSON. finishWithResult then swaps in card-specific
 * messages, using the hasServerReason flag that handleResult sets when the server supplied its own
 * error text. The flag is cleared on every finishWithResult call, so it only affects the result
 * that set it.
 */
package cn.m4399.operate.recharge.control.payimpl.webpay;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.AbsPayImpl;
import cn.m4399.operate.CardPayChannel;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StringUtils;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CardPayImpl extends BaseWebPayImpl {

    /**
     * Set only by handleResult, when a server "msg" becomes the 7001 message; read and reset by
     * finishWithResult.
     */
    private boolean hasServerReason;

    public CardPayImpl(FragmentActivity activity, int payType) {
        super(activity, payType);
        // Replaces the WebPayChannel assigned by the base constructor.
        channel = new CardPayChannel();
    }


    @Override
    public RequestParams buildParams(String paySessionId, RechargeConfig config) {
        // The base parameters are built first; "kastr" and "kapwd" from the config are then added
        // to them.
        RequestParams params = super.buildParams(paySessionId, config);

        // 卡密参数
        params.put("kastr", config.getCardNo());
        params.put("kapwd", config.getCardPassword());

        return params;
    }

    @Override
    public void openWebPage(int payType, String url) {
        CardlPayWebDialog webDialog = CardlPayWebDialog.newInstance(url);
        webDialog.setCallback(this.callback);
        webDialog.show(activity.getSupportFragmentManager(), "PayWebDialog");
    }

    @Override
    public void handleResult(String url, JSONObject response) {
        int respCode = 0;
        String respMessage = "";

        // A "msg=" anywhere in the URL rules out success, even when the JSON reports success.
        boolean hasMsgInUrl = StringUtils.contains(url, "msg=");
        if (response != null) {
            boolean paySuccessed = response.optString("stat").equals("success") &&
                    response.optString("order_stat").equals("1") && !hasMsgInUrl;
            if (paySuccessed) {
                // 卡密支付成功
                respCode = 9000;
                respMessage = getResultMessage(9000);
            } else if (hasMsgInUrl && StringUtils.contains(url, "card-99")) {
                // 卡密支付异常
                respCode = 9001;
                // A URL containing both "msg=" and "card-99" is checked before the generic error
                // branch, so it gets 9001 rather than 7001; finishWithResult later replaces this
                // message with the delay tip.
                respMessage = getResultMessage(9001);
            } else if (hasMsgInUrl) {
                // 卡密支付错误，尝试读取原因
                respCode = 7001;
                // Only a present, non-null "msg" counts as a server reason. For example,
                // {"msg":null} falls back to the stock 7001 text and leaves hasServerReason false.
                if (response.has("msg") && !response.isNull("msg")) {
                    respMessage = response.optString("msg");
                    hasServerReason = true;
                } else {
                    respMessage = getResultMessage(7001);
                }
            } else {
                // 未支付
                respCode = 0;
                // Neither success nor "msg=" in the URL yields code 0 with an empty message.
                respMessage = "";
            }
        } else {
            // A null response sets 7001 without a message here; finishWithResult then supplies the
            // card error tip, because hasServerReason is still false.
            respCode = 7001;
        }

        PayResult payResult = new PayResult(payId, respCode, respMessage, orderId, null);
        finishWithResult(payResult);
    }

    @Override
    public void finishWithResult(PayResult result) {
        // 给卡密更明确的错误提示
        if (result.getCode() == 9001) {
            result.setMessage(ResUtils.text(
                    ResUtils.string("m4399_rec_card_delay_tips")));
        } else if (result.getCode() == 7001 && !hasServerReason) {
            result.setMessage(ResUtils.text(
                    ResUtils.string("m4399_rec_card_error_tips")
            ));
        }
        // Reset before delegating so that a later result does not inherit this one's flag.
        hasServerReason = false;

        super.finishWithResult(result);
    }

    public static class Factory implements AbsPayImpl.Creator {
        @Override
        public AbsPayImpl create(FragmentActivity activity, int payType) {
            return new CardPayImpl(activity, payType);
        }
    }
}

package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Asks the billing service for the account's youbi balance; the result is the balance text, which
 * the youbi exchange then checks amounts against.
 */
public class RechargeRequest<T> extends PayRequest<T> {
    public static final String URL = "https://pay.example/sdk_pay_notify.php?ac=balance";

    public RechargeRequest(RequestParams params) {
        super(ApiUrls.resolve(URL), params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(JSONObject json) {
        String balance = json.optString("balance", "0");
        YoubiExchangePayment.setYoubiType(balance);
        return (T) balance;
    }
}

package cn.m4399.operate;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Creates an order at the billing service. The answer carries the order id ("order"); an order
 * that asked for a pay page (wap=1) is answered with the page's address, which is then the result,
 * and any other with its whole JSON.
 */
public class OrderRequest<T> extends PayRequest<T> {
    public static final String URL = "https://pay.example/sdk_pay_notify.php?ac=order";

    public OrderRequest(RequestParams params) {
        super(ApiUrls.resolve(URL), params);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(JSONObject json) {
        return (T) (json.has("url") ? json.optString("url") : json);
    }
}

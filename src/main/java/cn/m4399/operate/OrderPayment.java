/*
 * Payment base that creates a server order before paying. When the parent pay step does not handle
 * the request, it sends the order parameters through an ID-card verification wrapper. On success
 * it records the order id, commits it and hands the order data to the subclass through
 * onOrderCreated. A failure is reported and ends the payment either as denied or with the returned
 * tips. SMS payment first requires the send-SMS permission.
 */
package cn.m4399.operate;

import androidx.fragment.app.FragmentActivity;

import cn.m4399.operate.permission.PermissionRequester;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Base class for payment with order.
 */
public abstract class OrderPayment extends BasePayment {
  public OrderPayment(FragmentActivity host, int payType) {
    super(host, payType);
    payHelper = new PayHelper();
  }

  @Override
  public boolean isOrderRequired() {
    return true;
  }

  @Override
  public boolean pay() {
    // A true result from the parent means it already handled the payment, so no order is
    // requested; pay returns true either way.
    if (!super.pay()) {
      final RequestParams requestParams = createParams(Integer.toString(productId), payType);
      new IdCardVerifier<>(activity, new OrderRequest<>(requestParams), new IdCardVerifier.ResultCallback<JSONObject>() {
        @Override
        public void onResult(boolean success, int result, String tips, JSONObject orderExt) {
          if (success) {
            orderId = orderExt.optString("order");

            commitOrder();
            onOrderCreated(orderExt);
          } else {
            reportOrderFailure(requestParams, orderExt, result);
            // Result 4002 maps to the order-denied result, and any other failure ends with the
            // tips text.
            if (result == 4002) {
              finishWithResult(PayResult.ORDER_DENIED);
            } else {
              finishWithError(tips);
            }
          }
        }
      }).retryWithMessage(ResUtils.getString(ResUtils.stringId("m4399_rec_on_processing")));
    }

    return true;
  }

  @Override
  public void payBySms(final RechargeConfig config, final PayListener callback) {
    new PermissionRequester().requestPermission(activity, new ResultCallback<Void>() {
      @Override
      public void onResult(ApiResult<Void> r) {
        if (r.getCode() == 16) {
          OrderPayment.super.payBySms(config, callback);
        } else {
          ToastUtils.show(ResUtils.stringId("m4399_rationale_sms_pay"));
        }
      }
    }, ResUtils.stringId("m4399_rationale_sms_permission"), "android.permission.SEND_SMS");
  }

  /**
   * Implements with this method when order created.
   *
   * @param orderExtensions The extension data of order.
   */
  public abstract void onOrderCreated(JSONObject orderExtensions);
}

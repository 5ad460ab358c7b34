/*
 * Requests the coupon newly granted to the current user and, on success, shows a dialog with its
 * amount, minimum recharge and expiry date. The HTTP client fills a `NewCoupon` from the response,
 * and `NewCouponDialog` reads its fields in `onCreate`. The dialog can be closed only through its
 * own get or close button.
 */
package cn.m4399.operate.coupon;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.JsonModel;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.network.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewCouponFetcher {
    public static final String NEW_COUPON_URL =
            "https://m.sdkapi.example/openapiv2/gbcoupon-getNew.html";

    /**
     * There is no caller callback, and a failed request shows nothing. The dialog is built on the
     * activity `SdkContext` holds when the response arrives.
     */
    public static void fetch() {
        Map<String, String> params = new HashMap<>();
        params.put("state", SdkContext.getInstance().getUserInfo().state);
        params.put("device", SdkContext.getInstance().getDeviceId());

        HttpClient.request().url(NEW_COUPON_URL).params(params).execute(NewCoupon.class,
                new ResultCallback<NewCoupon>() {
                    @Override
                    public void onResult(ApiResult<NewCoupon> result) {
                        if (result.isSuccess()) {
                            new NewCouponDialog(result.getData()).show();
                        }
                    }
                });
    }

    public static class NewCoupon implements JsonModel {
        public int couponId;
        public int quota;
        public String name;
        public String minRecharge;
        public String expireTime;

        @Override
        public boolean isSuccess(int code, JSONObject jo) {
            // Success is judged from the body alone: the "code" field must be 200 and "result"
            // must be present and not null.
            return jo.optInt("code") == 200 && !jo.isNull("result");
        }

        @Override
        public void parse(JSONObject jo) {
            // The `opt` methods give 0 or an empty string for missing fields, so parsing does not
            // throw on partial data.
            couponId = jo.optInt("id");
            quota = jo.optInt("quota");
            name = jo.optString("name");
            minRecharge = jo.optString("min_recharge");
            expireTime = jo.optString("expire_time");
        }
    }

    public static class NewCouponDialog extends Dialog implements View.OnClickListener {
        public final NewCoupon coupon;

        public NewCouponDialog(NewCoupon coupon) {
            // The dialog is built on the activity from `SdkContext` with a translucent dialog
            // theme looked up by name.
            super(SdkContext.getInstance().getActivity(),
                    ResUtils.styleId("m4399.Operate.Theme.Dialog.Content.Translucent"));

            // Initialize
            setCanceledOnTouchOutside(false);
            // Together with the line above, this blocks both the back key and taps outside, so
            // only the dialog's buttons dismiss it.
            setCancelable(false);

            this.coupon = coupon;
        }

        @Override
        public void onClick(View v) {
            // The get button only shows a success toast and dismisses; it sends no request itself.
            // The close button just dismisses.
            if (v.getId() == ResUtils.viewId("m4399_ope_id_btn_get")) {
                ToastUtils.show(ResUtils.stringId("m4399_ope_coupon_dialog_get_success"));
                dismiss();
            } else if (v.getId() == ResUtils.viewId("m4399_ope_id_base_dialog_iv_close")) {
                dismiss();
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The content view must be set before the `findViewById` calls below, or they would
            // return null.
            setContentView(ResUtils.layoutId("m4399_ope_coupon_main"));

            Button btnGet = (Button) findViewById(ResUtils.viewId("m4399_ope_id_btn_get"));
            ImageView btnClose = (ImageView) findViewById(ResUtils.viewId(
                    "m4399_ope_id_base_dialog_iv_close"));
            TextView tvTitle = (TextView) findViewById(ResUtils.viewId("m4399_ope_id_base_dialog_tv_title"));
            TextView tvMoney = (TextView) findViewById(ResUtils.viewId("m4399_ope_id_tv_money"));
            TextView tvMessage = (TextView) findViewById(ResUtils.viewId("m4399_ope_id_tv_message"));
            TextView tvValidity = (TextView) findViewById(ResUtils.viewId("m4399_ope_id_tv_validity"));

            // Init
            tvTitle.setText(ResUtils.getString(ResUtils.stringId("m4399_ope_coupon_dialog_title")));
            // The amount is shown as the integer quota. The message and validity lines below are
            // format strings filled with `minRecharge` and `expireTime`.
            tvMoney.setText(String.valueOf(coupon.quota));
            tvMessage.setText(ResUtils.format(
                    ResUtils.stringId("m4399_ope_coupon_pay_success_can_use"),
                    coupon.minRecharge));
            tvValidity.setText(ResUtils.format(
                    ResUtils.stringId("m4399_ope_coupon_expire_time"),
                    coupon.expireTime));

            // Add click-listener.
            btnGet.setOnClickListener(this);
            btnClose.setOnClickListener(this);
        }
    }
}

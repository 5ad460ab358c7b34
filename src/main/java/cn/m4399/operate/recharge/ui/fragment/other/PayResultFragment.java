/*
 * Shows the outcome of a recharge payment and reports it back when the page goes away.
 * loadArguments must run before the views are built, because every setup method reads payResult,
 * orderInfo or config. On first view creation the page is inflated and filled: a status icon with
 * colors and text, an optional warning tip, and the order and product rows. On resume, a result
 * with code 6001 makes it query the payment notify endpoint. If the server confirms the order, it
 * swaps in a code-9000 result, redraws the views, updates the local payment record and unlocks any
 * coupon. On detach the current payResult goes to the global PayCallbacks callback, so a result
 * replaced by that query is the one reported.
 */
package cn.m4399.operate.recharge.ui.fragment.other;

import cn.m4399.operate.ApiUrls;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import cn.m4399.operate.Logger;
import cn.m4399.operate.OrderRepository;
import cn.m4399.operate.PayCallbacks;
import cn.m4399.operate.PaymentRecordManager;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.StringUtils;
import cn.m4399.operate.coupon.CouponRequests;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.model.RechargeOrder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

import org.apache.http.Header;
import org.json.JSONObject;

public class PayResultFragment extends BaseFragment {

    /**
     * The result shown and later reported in onDetach; onResume may replace it after a successful
     * status query.
     */
    public PayResult payResult;
    public RechargeNavBarView resultNavBar;
    /**
     * Channel id from getChannel(); also used as the OrderRepository key and as the channel of any
     * replacement PayResult.
     */
    public int payChannel;
    public RechargeOrder orderInfo;

    public static final String IMAGE_PREFIX = "[image] ";

    @Override
    public void loadArguments() {
        // Stores the channel and looks up its order in one expression, so payChannel and orderInfo
        // always refer to the same channel.
        orderInfo = OrderRepository.getOrder(payChannel = getChannel());
        payResult = getArguments().getParcelable("pay_result");
        config = RechargeConfig.getInstance().clone();
    }

    @Override
    public void setupViews() {
        // Each of the three steps reads payResult, so calling setupViews again after payResult
        // changes redraws the icon, tip and order rows together, as the status query in onResume
        // does.
        setupResultView();
        setupWarmTip();
        setupOrderInfo();
    }

    @Override
    public void refreshUi() {
        super.refreshUi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When isViewReady reports an existing view, the base class supplies it and nothing below
        // runs, so listeners are not attached a second time.
        if (isViewReady()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        rootView = inflater.inflate(ResUtils.getLayoutId("m4399_rec_page_pay_result"), container, false);

        // These steps look up views inside rootView, so they must follow the inflate above.
        setupNavBar();
        setupViews();
        setupButtons();

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The callback is read at detach time; if none is registered, the result is not reported
        // anywhere.
        PayCallbacks.ResultCallback callback = PayCallbacks.callback;
        if (callback != null) {
            callback.onPayResult(payResult.isSuccess(), payResult.getCode(), payResult.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (payResult != null && orderInfo.channelId == 39
                || orderInfo.channelId == 54) {
            final int code = payResult.getCode();
            final String orderId = payResult.getOrderId();

            /* 订单状态未知时主动查询支付结果 */
            if (code == 6001) {
                AsyncHttpClient client = new AsyncHttpClient();
                // The order id is appended directly to the query string and the full URL is passed
                // through ApiUrls.resolve before the GET.
                client.get(ApiUrls.resolve("https://pay.example/sdk_pay_notify.php?ac=display&porder=" + orderId),
                        new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                        super.onSuccess(i, headers, jsonObject);

                        Logger.debug(
                                "inquiryPayResult, onSuccess: [ statusCode=" + i + ", response=" + jsonObject + "]");
                        // All three fields must match: upstat as the int 1, order_stat as the
                        // string "1" and stat as "success". optString returns "" for a missing
                        // key, so an absent field fails the check instead of throwing.
                        if (jsonObject != null
                                && jsonObject.optInt("upstat") == 1
                                && jsonObject.optString("order_stat").equals("1")
                                && jsonObject.optString("stat").equals("success")) {
                            // The replacement result has an empty warm tip, so the redraw on the
                            // next line hides the tip row that may have been shown for the 6001
                            // result.
                            payResult = new PayResult(payChannel, 9000, getStringRes(9000), orderId, "");
                            setupViews();

                            PaymentRecordManager.getInstance().updateStatus(orderId, 1);
                            // A coupon is unlocked only when the config copy taken in
                            // loadArguments carries coupon info.
                            if (config.getCouponInfo() != null) {
                                CouponRequests.unlockCoupon(config, 0);
                            }
                        }
                    }
                });
            }
        }
    }

    /* 设置按钮监听器 */
    private void setupButtons() {
        findView(ResUtils.getViewId("go_help")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 跳转到充值帮助 */
                BaseFragment f = new HelpFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                // Replacing frag_content and adding the transaction to the back stack lets the
                // back key return to this result page from help; commitAllowingStateLoss lets the
                // commit proceed even after the activity state has been saved.
                transaction.replace(ResUtils.getViewId("frag_content"), f);
                transaction.addToBackStack(HelpFragment.class.getName());
                transaction.commitAllowingStateLoss();
            }
        });
        findView(ResUtils.getViewId("client_phone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 跳转到充值支持的电话 */

                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + ResUtils.getString(ResUtils.getStringId("m4399_rec_hotline_4399"))));
                // NEW_TASK is set so the dialer opens as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void setupNavBar() {
        resultNavBar = (RechargeNavBarView) findView(ResUtils.getViewId("nav"));
        resultNavBar.setLeftText(ResUtils.getString(ResUtils.getStringId("m4399_ope_usercenter_back_to_game")));
        // With back hidden and onBackClick empty, the close action is the only way out, and it
        // returns to the game through finishToGame.
        resultNavBar.setShowBack(false);
        resultNavBar.setOnClickListener(new RechargeNavBarView.NavBarClickListener() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onCloseClick() {
                finishToGame();
            }
        });
    }

    private void setupOrderInfo() {
        TextView tvOrder = (TextView) findView(ResUtils.getViewId("pay_eorder")),
                tvProduct = (TextView) findView(ResUtils.getViewId("product_name"));

        String orderId = payResult.getOrderId();
        // When StringUtils.isEmpty reports the order id empty, both the product and order-number
        // rows are hidden. Otherwise both are shown with the id and the configured product name.
        if (!StringUtils.isEmpty(orderId)) {
            findView(ResUtils.getViewId("pay_result_product")).setVisibility(View.VISIBLE);
            findView(ResUtils.getViewId("pay_result_order_num")).setVisibility(View.VISIBLE);
            tvOrder.setText(orderId);
            tvProduct.setText(config.getProductName());
        } else {
            findView(ResUtils.getViewId("pay_result_product")).setVisibility(View.GONE);
            findView(ResUtils.getViewId("pay_result_order_num")).setVisibility(View.GONE);
        }
    }

    private void setupResultView() {

        TextView resultShort = (TextView) findView(ResUtils.getViewId("pay_result")),
                tvResult = (TextView) findView(ResUtils.getViewId("pay_result_short"));
        resultShort.setText(payResult.getMessage());
        ImageView img = (ImageView) findView(ResUtils.getViewId("pay_result_img"));
        // Three cases pick the icon, the shared text color and the string id: green for success,
        // orange for processing, red for every other result.
        int rid;
        if (payResult.isSuccess()) {
            img.setImageResource(ResUtils.getDrawableId("m4399_rec_order_success"));
            resultShort.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_green_36c100")));
            tvResult.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_green_36c100")));
            rid = ResUtils.getStringId("m4399_rec_result_success");
        } else if (payResult.isProcessing()) {
            img.setImageResource(ResUtils.getDrawableId("m4399_rec_order_submit"));
            resultShort.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_orange_ff9515")));
            tvResult.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_orange_ff9515")));
            rid = ResUtils.getStringId("m4399_rec_rec_pay_onprocess");
        } else {
            img.setImageResource(ResUtils.getDrawableId("m4399_rec_order_failure"));
            resultShort.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_red_ff2c2c")));
            tvResult.setTextColor(ResUtils.getColor(ResUtils.getColorId("m4399_rec_color_red_ff2c2c")));
            rid = ResUtils.getStringId("m4399_rec_pay_failed_tips");
        }

        tvResult.setText(ResUtils.getString(rid));
    }

    private void setupWarmTip() {
        /* 显示支付结果提示语（警告类） */
        TextView tipView = (TextView) findView(ResUtils.getViewId("warm_tip"));
        String warmTip = payResult.getWarmTip();
        // A missing tip view or an empty tip both hide the whole warning row.
        if (tipView != null && !StringUtils.isEmpty(warmTip)) {
            findView(ResUtils.getViewId("pay_result_warm")).setVisibility(View.VISIBLE);
            tipView.setText(warmTip);
        } else {
            findView(ResUtils.getViewId("pay_result_warm")).setVisibility(View.GONE);
        }
    }
}

/*
 * Success page shown after a payment. It sets up a nav bar with back and help, reads a mark from
 * its arguments and fetches the coupon tied to that mark. It fills the tip, quota, condition and
 * period views from the result. For a coupon of type 1 it shows a button that claims the coupon
 * through `PayCouponApi.fetchCoupon`.
 */
package cn.m4399.operate.coupon.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.CouponPayResult;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.other.HelpFragment;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

/**
 * @function 充值成功后，可选是否领取优惠券:to receive coupons. 充值成功页
 */
public class PaySuccessFragment extends BaseFragment {
    /**
     * Key under which the caller puts the mark into this fragment's arguments.
     */
    public static String MARK_ARG_KEY = "pay_success_mark";
    public String mark;

    /**
     * Empty or null text leaves the view untouched, so its visibility stays whatever the layout
     * sets.
     */
    private void showText(int id, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView tv = (TextView) findView(id);
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    private void initNavBar() {
        navBar = (RechargeNavBarView) findView(ResUtils.viewId("m4399_ope_id_nav"));

        navBar.setLeftText(
                ResUtils.getString(ResUtils.stringId("m4399_ope_usercenter_back_to_game")));

        navBar.setRightText(
                ResUtils.getString(ResUtils.stringId("m4399_rec_help_title")));

        navBar.setRightVisible(true);

        navBar.setOnClickListener(new RechargeNavBarView.NavBarClickListener() {
            @Override
            public void onRightClick() {
                HelpFragment helpFragment = new HelpFragment();

                // The help page is added over "frag_content" with a back-stack entry, so back
                // returns to this page. The commit goes through even after the state has been
                // saved.
                FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
                trans.add(ResUtils.viewId("frag_content"), helpFragment);
                trans.addToBackStack(HelpFragment.class.getName());
                trans.commitAllowingStateLoss();
            }

            @Override
            public void onLeftClick() {
                close();
            }
        });
    }

    @Override
    public void initData() {
        // Gives an empty string when the key is absent. `getArguments()` must not be null.
        mark = getArguments().getString(MARK_ARG_KEY, "");
    }

    @Override
    public void initView() {
        initNavBar();

        // On failure nothing is filled in, and the views keep their layout defaults.
        PayCouponApi.fetchPayCoupon(getActivity(), mark, new ResultCallback<PayCoupon>() {
            @Override
            public void onResult(ApiResult<PayCoupon> result) {
                if (result.isSuccess()) {
                    final PayCoupon coupon = result.getData();

                    showText(ResUtils.viewId("m4399_ope_id_tv_tip"), coupon.tips);
                    showText(ResUtils.viewId("m4399_ope_id_tv_quota"), coupon.quota);
                    showText(ResUtils.viewId("m4399_ope_id_tv_condition"),
                            ResUtils.format(ResUtils.stringId("m4399_ope_message_pay_success_condition"), coupon.minRecharge));
                    showText(ResUtils.viewId("m4399_ope_id_tv_period"),
                            ResUtils.format(ResUtils.stringId("m4399_ope_message_pay_success_period"), coupon.expireTime));

                    // The coupon block is hidden when the quota is empty.
                    findView(ResUtils.viewId("m4399_ope_id_fl_coupon")).setVisibility(
                            TextUtils.isEmpty(coupon.quota) ? View.GONE : View.VISIBLE);

                    final Button couponButton = (Button) findView(ResUtils.viewId("m4399_ope_id_btn_get_coupon"));
                    couponButton.setVisibility(coupon.type == 1 ? View.VISIBLE : View.GONE);
                    couponButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button is disabled while the request runs, which blocks double
                            // claims. It is re-enabled only on failure, so a claimed coupon cannot
                            // be claimed again from this page.
                            couponButton.setEnabled(false);
                            PayCouponApi.fetchCoupon(getActivity(),
                                    coupon.couponId,
                                    new ResultCallback<CouponPayResult>() {
                                        @Override
                                        public void onResult(ApiResult<CouponPayResult> result) {
                                            if (result.isSuccess()) {
                                                ToastUtils.show(ResUtils.stringId("m4399_ope_message_pay_success_get_coupon_success"));
                                                // After a successful claim the button stays disabled
                                                // and its label changes to the success text.
                                                couponButton.setText(ResUtils.getString(ResUtils.stringId("m4399_ope_action_pay_success_get_coupon_success")));
                                            } else {
                                                ToastUtils.show(result.getMessage());
                                                couponButton.setEnabled(true);
                                            }
                                        }
                                    });
                        }
                    });
                }
            }
        });
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // `initView` runs after the layout is inflated, so its view lookups find the views of this
        // layout.
        rootView = inflater.inflate(ResUtils.layoutId("m4399_ope_fragment_pay_success"), container, false);
        initView();
        return rootView;
    }
}

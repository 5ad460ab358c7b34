/*
 * Lets the player pick one coupon for a recharge, or none. The choice is written into the shared
 * RechargeConfig coupon model as the coupon's id, or "-2" for the plain payment row, and the
 * dialog is then cancelled. The first list comes from a clone of that model, and the refresh icon
 * reloads it for the game key through the model's load call. showCoupons switches between the list
 * and an empty or network-error panel, while CouponItemHolder draws each row and fades coupons
 * whose status is not 1. The id passed in is kept in a static field that item holders read to mark
 * the current choice.
 */
package cn.m4399.operate.coupon;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.BaseItemHolder;
import cn.m4399.operate.ItemListAdapter;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.coupon.CouponList.Coupon;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.support.app.AbsDialog;

import java.util.ArrayList;

public class CouponSelectDialog extends AbsDialog {
    public final String gameKey;
    /**
     * Static so that CouponItemHolder, a static nested class, can read it through getSelectedId.
     * Each new dialog overwrites it, and clicking a row changes only the model's selectedCouponId,
     * not this field.
     */
    public static String selectedId;

    public CouponSelectDialog(@NonNull Activity parent, String gameKey, String selectedId) {
        super(parent, new AbsDialog.DialogBuilder()
                .layout(ResUtils.layout("m4399_ope_dialog_coupon_select"))
                .width(ResUtils.dimen("m4399_ope_coupon_select_width"))
                .theme(ResUtils.style("m4399.Operate.Theme.Dialog.Content.Translucent")));
        // Lets getOwnerActivity() in the get-coupon click handler return parent.
        setOwnerActivity(parent);

        this.gameKey = gameKey;
        CouponSelectDialog.selectedId = selectedId;
    }

    @Override
    public void onInit() {
        // Back presses and outside taps cancel the dialog, which is the same way a selection
        // closes it.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setupContent();
    }

    @Override
    public void initView() {
        // close window
        findViewById(ResUtils.id("m4399_ope_id_iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        // using origin
        ((ImageView) findViewById(ResUtils.id("m4399_ope_id_iv_use"))).setImageResource(
                ResUtils.drawable(selectedId.equals("-2")
                        ? "m4399_rec_coupon_chosed"
                        : "m4399_rec_coupon_unchosed"));

        // The plain payment row is drawn as chosen when the starting id is "-2"; tapping it stores
        // "-2" as the model's selection and cancels.
        final View useView = findViewById(ResUtils.id("m4399_ope_id_ll_use"));
        useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeConfig.instance().couponModel().selectedCouponId = "-2";
                cancel();
            }
        });

        // about to get coupon in empty state of coupon:
        findViewById(ResUtils.id("m4399_ope_id_ll_empty_get_coupon"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full coupon web dialog on top of this one so the player can
                        // get coupons.
                        CouponListDialog couponListDialog = new CouponListDialog(
                                getOwnerActivity(),
                                SdkContext.instance().config().couponUrl);
                        couponListDialog.show();
                    }
                });

        // coupons in empty state:
        final View emptyView = findViewById(ResUtils.id("m4399_ope_id_ll_empty"));
        final ImageView emptyIv = (ImageView) findViewById(ResUtils.id("m4399_ope_id_iv_empty"));
        final TextView emptyTv = (TextView) findViewById(ResUtils.id("m4399_ope_id_tv_empty"));
        // available coupons:
        final ListView4ScrollView listVew = (ListView4ScrollView) findViewById(ResUtils.id("m4399_ope_id_lv"));
        // update coupons:
        final View updateView = findViewById(ResUtils.id("m4399_ope_id_iv_update"));
        // Reloads the coupons from the server. The views are passed along as arguments rather than
        // stored in fields.
        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons(useView, updateView, emptyView, emptyIv, emptyTv, listVew);
            }
        });
        // display list
        showCoupons(RechargeConfig.instance().couponModel().clone().list(), useView, emptyView, listVew, emptyIv, emptyTv);
    }

    /**
     * iVew is the plain payment row and uView is the refresh icon that spins while the request
     * runs. On success the new list is shown through showCoupons, including its empty state. On
     * failure the plain payment row is hidden and the empty panel shows a network-error image and
     * text.
     */
    private void loadCoupons(
            final View iVew,
            final View uView,
            final View emptyView,
            final ImageView emptyIv,
            final TextView emptyTv,
            final ListView4ScrollView listVew) {
        // start refreshing
        uView.startAnimation(AnimationUtils.loadAnimation(uView.getContext(), ResUtils.anim("m4399_rec_loading_anim")));
        // load coupons
        RechargeConfig.instance().couponModel().load(gameKey, new ResultCallback<CouponList>() {
            @Override
            public void onResult(ApiResult<CouponList> output) {
                // clear animation
                uView.clearAnimation();
                if (output.isSuccess()) {
                    ArrayList<Coupon> coupons = output.data().coupons;
                    showCoupons(coupons, iVew, emptyView, listVew, emptyIv, emptyTv);
                } else {
                    iVew.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);

                    emptyIv.setImageResource(ResUtils.drawable("m4399_rec_coupon_network_error"));
                    emptyTv.setText(ResUtils.getString(ResUtils.string("m4399_ope_coupon_network_failure")));
                }
            }
        });
    }

    /**
     * With at least one coupon, the plain payment row and the list are shown and the empty panel
     * is hidden. With none, the plain payment row is hidden as well and the no-coupon image and
     * text appear. coupons must not be null, and the click listener reads the same list the
     * adapter shows, so position maps directly to a coupon.
     */
    private void showCoupons(
            final ArrayList<Coupon> coupons,
            final View iVew,
            final View emptyView,
            final ListView4ScrollView listVew,
            final ImageView emptyIv,
            final TextView emptyTv) {
        if (coupons.size() > 0) {
            iVew.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            listVew.setAdapter(new ItemListAdapter(listVew, coupons, CouponItemHolder.class, ResUtils.layout("m4399_ope_coupon_select_item")));
            listVew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only coupons with status 1 can be chosen; taps on faded rows are ignored and
                    // the dialog stays open.
                    if (coupons.get(position).status == 1) {
                        RechargeConfig.instance().couponModel().selectedCouponId = coupons.get(position).id;
                        cancel();
                    }
                }
            });
        } else {
            iVew.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyIv.setImageResource(ResUtils.drawable("m4399_rec_no_coupon"));
            emptyTv.setText(ResUtils.getString(ResUtils.string("m4399_ope_coupon_empty")));
        }
    }

    /**
     * Returns the id given to the most recently built dialog, not the latest row clicked.
     */
    public static String getSelectedId() {
        return selectedId;
    }

    /**
     * Holder class passed to ItemListAdapter: findViews caches the row's views, and bind fills
     * them from a Coupon.
     */
    public static class CouponItemHolder extends BaseItemHolder {
        public View itemLayout;
        public TextView quotaText;
        public TextView unitText;
        public TextView conditionText;
        public ImageView selectIcon;

        public TextView nameText;
        public TextView periodText;
        public TextView limitText;
        public View dashLine;
        /**
         * dashLine, unUseIcon and unUseText are shown only for coupons that cannot be used.
         */
        public ImageView unUseIcon;
        public TextView unUseText;

        @Override
        public void findViews(View itemView) {
            itemLayout = itemView.findViewById(ResUtils.id("m4399_ope_id_rl_item"));

            quotaText = (TextView) itemView.findViewById(ResUtils.id("m4399_ope_id_tv_coupon_quota"));
            unitText = (TextView) itemView.findViewById(ResUtils.id("m4399_ope_id_tv_coupon_unit"));
            conditionText = (TextView) itemView.findViewById(ResUtils.id("m4399_ope_id_tv_coupon_condition"));
            selectIcon = (ImageView) itemView.findViewById(ResUtils.id("m4399_ope_id_img_select"));
            nameText = (TextView) itemView.findViewById(ResUtils.id("m4399_ope_id_tv_name"));
            periodText = (TextView) itemView.findViewById(ResUtils.id("m4399_ope_id_tv_period"));
            limitText = (TextView) itemView.findViewById(ResUtils.id("m4399_ope_id_tv_limit"));

            dashLine = itemView.findViewById(ResUtils.id("m4399_ope_id_view_dash_line"));
            unUseIcon = (ImageView) itemView.findViewById(ResUtils.id("m4399_ope_id_img_un_use"));
            unUseText = (TextView) itemView.findViewById(ResUtils.id("m4399_ope_id_tv_un_use"));
        }

        @Override
        public void bind(int position, Object data) {
            // data is cast to Coupon, which matches the Coupon list the adapter is built with.
            bindCoupon(position, (Coupon) data);
        }

        /**
         * For example, with quota 10 and minRecharge 50, the amount reads "10" and the condition
         * string is formatted with "50". The row's usable or unusable look then follows status,
         * with 1 meaning usable.
         */
        public void bindCoupon(int position, final Coupon coupon) {
            // amount of the coupon
            setTextIfNotEmpty(quotaText, coupon.quota + "");
            // conditions of coupons(maybe out of payment range)
            String limit = ResUtils.format(ResUtils.string("m4399_ope_message_pay_success_condition"), coupon.minRecharge + "");
            setTextIfNotEmpty(conditionText, limit);
            // A row is marked chosen when its id equals the dialog's starting id, so a starting id
            // of "-2" marks no coupon row.
            selectIcon.setImageResource(ResUtils.drawable(getSelectedId().equals(coupon.id) ? "m4399_rec_coupon_chosed" : "m4399_rec_coupon_unchosed"));

            // name of the coupon
            setTextIfNotEmpty(nameText, coupon.name);
            // period of use of coupons:
            String expireTime = ResUtils.format(ResUtils.string("m4399_ope_message_coupon_period"), coupon.expireTime);
            setTextIfNotEmpty(periodText, expireTime);
            // supported games:
            String games = ResUtils.format(ResUtils.string("m4399_ope_message_coupon_range"), coupon.limitGames);
            setTextIfNotEmpty(limitText, games);

            // selectable or un use:
            if (coupon.status == 1) {
                setUseState(View.GONE, coupon);
            } else {
                setUseState(View.VISIBLE, coupon);
            }
        }

        /**
         * Null or empty text leaves the view's visibility and any earlier text as they were.
         */
        private void setTextIfNotEmpty(TextView view, String text) {
            if (!TextUtils.isEmpty(text)) {
                view.setVisibility(View.VISIBLE);
                view.setText(text);
            }
        }

        /**
         * state is View.GONE for usable coupons and View.VISIBLE otherwise. It shows or hides the
         * warning parts and picks full or faded colours and the background.
         */
        private void setUseState(int state, CouponList.Coupon coupon) {
            dashLine.setVisibility(state);
            unUseIcon.setVisibility(state);
            unUseText.setVisibility(state);

            String warning;

            // Status 5 gets the minimum-amount warning, formatted with minRecharge, and any other
            // status gets the game-range warning. The text is set even for status 1, but its view
            // is hidden then.
            if (coupon.status == 5) {
                warning = ResUtils.format(ResUtils.string("m4399_ope_warning_coupon_money_range"), coupon.minRecharge + "");
            } else {
                warning = ResUtils.getString(ResUtils.string("m4399_ope_warning_coupon_game_range"));
            }
            unUseText.setText(warning);

            int colorSelectable = Color.parseColor("#FF2C2C");
            // The leading "80" alpha byte draws the same red at about half opacity (0x80 = 128 of
            // 255) for unusable coupons. The grey colours below follow the same pattern.
            int colorUnse = Color.parseColor("#80FF2C2C");
            quotaText.setTextColor(state == View.GONE ? colorSelectable : colorUnse);
            unitText.setTextColor(state == View.GONE ? colorSelectable : colorUnse);
            conditionText.setTextColor(Color.parseColor(state == View.GONE ? "#aaaaaa" : "#80AAAAAA"));
            nameText.setTextColor(Color.parseColor(state == View.GONE ? "#333333" : "#80333333"));
            periodText.setTextColor(Color.parseColor(state == View.GONE ? "#666666" : "#80666666"));
            limitText.setTextColor(Color.parseColor(state == View.GONE ? "#666666" : "#80666666"));

            // Only usable rows get the selector background, so only they show press feedback.
            itemLayout.setBackgroundResource(state == View.GONE
                    ? ResUtils.drawable("m4399_ope_coupon_selector_radius")
                    : ResUtils.drawable("m4399_ope_vip_page_bg"));
        }
    }
}

/*
 * Shows a cancelable dialog that loads a game's coupons, ranks them, and lets the user pick one or
 * pick none. initView calls fetchCoupons, and its callback does one of three things: it shows a
 * network error, it shows an empty placeholder, or it passes the repository's list through
 * buildCouponItems and then showCoupons, which attaches a CouponAdapter. buildCouponItems marks
 * each entry usable and selected and sorts the list. The chosen code, or an empty string for "no
 * coupon", goes to the abstract onCouponSelected, and the dialog then closes. selectedCode is
 * fixed at construction and drives the initial checked states, the scroll position and the
 * header's radio.
 */
package cn.m4399.operate.recharge.coupon;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import cn.m4399.operate.recharge.coupon.CouponChecker;
import cn.m4399.operate.ItemAdapter;
import cn.m4399.operate.ItemHolder;
import cn.m4399.operate.Res;
import cn.m4399.operate.Result;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.recharge.Recharge;
import cn.m4399.operate.support.app.AbsDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class CouponSelector extends AbsDialog {
    /**
     * Guards the "no coupon" header so that repeated refreshes attach it at most once.
     */
    private boolean headerAdded;
    private final int gameId;
    /**
     * Code of the coupon picked before the dialog opened; rows whose code matches it start
     * checked, and an empty value means no coupon is selected.
     */
    private final String selectedCode;

    /**
     * Wraps each coupon in a SelectableCoupon and returns a new sorted list; an empty input gives
     * an empty list, and the input list itself is not reordered.
     */
    public static List<SelectableCoupon> buildCouponItems(List<Coupon> coupons, String selectedCode) {
        List<SelectableCoupon> coupons2 = new ArrayList<>();

        for (int i = 0; i < coupons.size(); i++) {
            Coupon coupon = coupons.get(i);

            SelectableCoupon si = new SelectableCoupon(coupon);

            // The checker is asked about its current order, so usability reflects the order as it
            // stands when the list is built.
            CouponChecker checker = Recharge.get().couponChecker();
            si.usable = checker.isUsable(checker.currentOrder(), coupon);

            // TextUtils.equals tolerates null on either side, so a null selectedCode matches only
            // a coupon whose code is also null.
            si.selected = TextUtils.equals(selectedCode, coupon.code);
            coupons2.add(si);
        }

        // Sort
        Collections.sort(coupons2, new Comparator<SelectableCoupon>() {
            // Resulting order: usable before unusable. Among usable coupons, larger quota comes
            // first, then higher quota/minRecharge ratio, then earlier expiry. Among unusable
            // coupons, type 4 goes last, then lower minRecharge comes first, then earlier expiry,
            // then higher ratio.
            @Override
            public int compare(SelectableCoupon lhs, SelectableCoupon rhs) {
                // Usable should be ahead.
                if (lhs.usable ^ rhs.usable) {
                    // XOR is true only when exactly one side is usable, and that side sorts first.
                    return lhs.usable ? -1 : 1;
                }

                if (lhs.usable) {
                    // Worth more, better to use.
                    int worthSubtraction = rhs.quota - lhs.quota;
                    // rhs minus lhs puts the larger quota first: lhs 5, rhs 20 gives 15, so lhs
                    // goes after rhs. On a tie the ratio step favors the higher value the same
                    // way: quota 10 with minRecharge 100 versus 50 gives 0.2 - 0.1 = 0.1, so the
                    // 100 one goes after.
                    if (worthSubtraction != 0) {
                        return worthSubtraction;
                    }

                    // Worth equally, the higher worth/limit ratio is better to use.
                    double rateSubtraction = rhs.quota / (double) rhs.minRecharge -
                            lhs.quota / (double) lhs.minRecharge;

                    // The same level of goodness.
                    if (rateSubtraction == 0) {

                        // Quota and ratio both tie here; the long difference is reduced to its
                        // sign because a long cannot be returned as the int result directly.
                        long expiredSubtraction = lhs.expireTime - rhs.expireTime;
                        // Expired soon should be ahead.
                        return expiredSubtraction == 0 ? 0
                                : expiredSubtraction < 0 ? -1 : 1;
                    }

                    // Higher worth/limit ratio should be ahead.
                    return rateSubtraction < 0 ? -1 : 1;
                } else {
                    // Coupons of type 4 go behind.
                    if (lhs.type == 4 ^ rhs.type == 4) {
                        // Exactly one side is type 4, and that side sorts after the other.
                        return lhs.type == 4 ? 1 : -1;
                    }

                    // Less limitation should be ahead.
                    int limitSubtraction = lhs.minRecharge - rhs.minRecharge;
                    // Lower minRecharge comes first: lhs 30, rhs 100 gives -70, so lhs goes ahead.
                    if (limitSubtraction != 0) {
                        return limitSubtraction;
                    }

                    // Expire date
                    long expiredSubtraction = lhs.expireTime - rhs.expireTime;
                    // With equal expiry the higher quota/minRecharge ratio wins; otherwise the
                    // earlier expiry comes first.
                    if (expiredSubtraction == 0) {
                        // Expire equally, compare the worth/limit ratio.

                        double goodness = rhs.quota / (double) rhs.minRecharge -
                                lhs.quota / (double) lhs.minRecharge;
                        // The same level of goodness.
                        return goodness == 0 ? 0
                                : goodness < 0 ? -1 : 1;
                    }

                    // Expired soon should be ahead.
                    return expiredSubtraction < 0 ? -1 : 1;
                }
            }
        });

        return coupons2;
    }

    /**
     * Keeps gameId for loading and selectedCode for marking the current choice.
     */
    public CouponSelector(@NonNull Activity parentActivity,
                          int gameId,
                          String selectedCode) {
        super(parentActivity, new DialogBuilder()
                .layout(Res.layout("m4399_pay_coupon_selector"))
                .width(Res.dimen("m4399_ope_coupon_select_width"))
                .cancelable(true));
        // getOwnerActivity is used later to inflate the header and to read display metrics for dip
        // conversion, so the owner must be set here.
        setOwnerActivity(parentActivity);

        this.gameId = gameId;
        this.selectedCode = selectedCode;
    }

    /**
     * Nothing to prepare ahead of the view; loading starts in initView.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        setClickListener(Res.id("m4399_ope_coupon_selector_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setClickListener(Res.id("m4399_ope_coupon_selector_refresh"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchCoupons();
            }
        });

        // Loads once as soon as the view is set up; the refresh button repeats the same call.
        fetchCoupons();
    }

    /**
     * Spins the refresh view until the repository answers; the animation is cleared before the
     * result is checked, so it stops on every outcome.
     */
    private void fetchCoupons() {
        final View refreshView = findViewById(Res.id("m4399_ope_coupon_selector_refresh"));
        refreshView.startAnimation(AnimationUtils.loadAnimation(getContext(),
                Res.anim("m4399_rec_loading_anim")));
        final CouponRepository repo = Recharge.get().couponRepository();
        repo.load(gameId, new ResultCallback<Void>() {
            @Override
            public void onResult(Result<Void> result) {
                refreshView.clearAnimation();
                if (!result.isSuccess()) {
                    showNetworkError();
                    return;
                }
                // On success the list is read from the repository, since the callback's
                // Result<Void> carries no data.
                List<Coupon> coupons = repo.coupons();
                // An empty list shows the placeholder instead of an empty ListView.
                if (coupons.size() <= 0) {
                    showPlaceholder();
                    return;
                }
                showCoupons(buildCouponItems(coupons, selectedCode));
            }
        });
    }

    /**
     * Clears radios only on rows the ListView currently holds as children; items that are not
     * attached get their state when getView binds them again. Rows without the radio are skipped.
     */
    private void uncheckAll() {
        ListView couponList = findViewById(Res.id("m4399_pay_coupon_list"));
        int count = couponList.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = couponList.getChildAt(i);
            if (child == null) {
                continue;
            }
            ToggleButton radio = child.findViewById(Res.id("m4399_ope_coupon_state_radio"));
            if (radio != null) {
                radio.setChecked(false);
            }
        }
    }

    /**
     * Each message helper hides the other message, so the error and the placeholder never show
     * together.
     */
    private void showNetworkError() {
        findViewById(Res.id("m4399_ope_coupon_placeholder")).setVisibility(View.GONE);
        findViewById(Res.id("m4399_ope_coupon_network_error")).setVisibility(View.VISIBLE);
    }

    private void showPlaceholder() {
        findViewById(Res.id("m4399_ope_coupon_network_error")).setVisibility(View.GONE);
        findViewById(Res.id("m4399_ope_coupon_placeholder")).setVisibility(View.VISIBLE);
    }

    /**
     * Every call sets a new adapter, so a refresh rebuilds all rows from the given list.
     */
    private void showCoupons(List<SelectableCoupon> coupons) {
        findViewById(Res.id("m4399_ope_coupon_placeholder")).setVisibility(View.GONE);
        findViewById(Res.id("m4399_ope_coupon_network_error")).setVisibility(View.GONE);
        ListView couponList = findViewById(Res.id("m4399_pay_coupon_list"));
        couponList.setAdapter(new CouponAdapter(couponList, coupons));

        // scroll to last selected coupon.
        for (int i = 0; i < coupons.size(); i++) {
            Coupon coupon = coupons.get(i);
            if (!selectedCode.equals(coupon.code)) {
                continue;
            }

            // The +1 treats row 0 as the header item; the loop stops at the first matching code.
            couponList.setSelection(i + 1);
            break;
        }

        // The header offering "no coupon" is only added when at least one coupon is usable.
        boolean hasUsableCoupons = false;
        for (SelectableCoupon coupon : coupons) {
            if (!coupon.usable) {
                continue;
            }
            hasUsableCoupons = true;
            break;
        }

        if (hasUsableCoupons && !headerAdded) {
            LayoutInflater inflater = LayoutInflater.from(getOwnerActivity());
            final View placeholder = inflater.inflate(Res.layout("m4399_ope_coupon_head_item"), null);
            couponList.addHeaderView(placeholder);

            final ToggleButton radio = placeholder.findViewById(Res.id("m4399_ope_coupon_state_radio"));
            // Starts checked when no coupon was selected before, that is, when selectedCode is
            // empty.
            radio.setChecked(selectedCode.equals(""));
            placeholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles the header radio and clears the row radios if it turns on,
                    // then reports an empty code and closes.
                    radio.toggle();
                    if (radio.isChecked()) {
                        uncheckAll();
                    }
                    onCouponSelected("");
                    dismiss();
                }
            });
            headerAdded = true;
        }
    }

    /**
     * Receives the chosen coupon code, or an empty string when the user picks no coupon; it is
     * called just before dismiss.
     */
    public abstract void onCouponSelected(String couponCode);

    /**
     * Adds per-row click handling and padding on top of ItemAdapter, which is given
     * CouponViewHolder and the row layout.
     */
    public class CouponAdapter extends ItemAdapter<SelectableCoupon> {

        private final List<SelectableCoupon> coupons;

        public CouponAdapter(AbsListView container,
                             List<SelectableCoupon> data) {
            super(container, data, CouponViewHolder.class,
                    Res.layout("m4399_ope_coupon_select_item"));
            // Kept so getView can tell which position is the last data row.
            this.coupons = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            final Coupon coupon = (Coupon) getItem(position);

            final ToggleButton radio = view.findViewById(Res.id("m4399_ope_coupon_state_radio"));
            // After super.getView, the checked state is recomputed from selectedCode.
            radio.setChecked(selectedCode.equals(coupon.code));

            // A click clears every visible radio, checks this one, reports the code and closes the
            // dialog.
            view.findViewById(Res.id("m4399_item_view_container")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uncheckAll();
                    radio.setChecked(true);
                    onCouponSelected(coupon.code);
                    dismiss();
                }
            });

            // 8dip
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    getOwnerActivity().getResources().getDisplayMetrics());
            // Only the last data row gets 15dip of bottom padding; at density 2.0 that is 30px,
            // while the 8dip side padding is 16px.
            int paddingBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, position == coupons.size() - 1 ? 15 : 0,
                    getOwnerActivity().getResources().getDisplayMetrics());
            view.setPadding(padding, 0, padding, paddingBottom);

            return view;
        }
    }

    /**
     * Looks up the row's views once in findViews, then fills them for each item in bind.
     */
    static public class CouponViewHolder extends ItemHolder<SelectableCoupon> {

        public TextView quotaView;
        public TextView minRechargeView;
        public TextView limitGamesView;
        public TextView expiredView;
        public TextView howToUseView;
        public ViewGroup containerView;
        public ViewGroup invalidIndicatorView;
        public TextView invalidDescView;
        public ToggleButton radioButton;

        @Override
        public void findViews(View convertView) {
            quotaView = convertView.findViewById(Res.id("m4399_ope_coupon_quota"));
            minRechargeView = convertView.findViewById(Res.id("m4399_ope_coupon_min_recharge"));
            limitGamesView = convertView.findViewById(Res.id("m4399_ope_limit_games"));
            expiredView = convertView.findViewById(Res.id("m4399_ope_coupon_expired"));
            howToUseView = convertView.findViewById(Res.id("m4399_ope_coupon_how_to_use"));
            invalidDescView = convertView.findViewById(Res.id("m4399_ope_coupon_invalid_desc"));
            radioButton = convertView.findViewById(Res.id("m4399_ope_coupon_state_radio"));
            containerView = convertView.findViewById(Res.id("m4399_item_view_container"));
            invalidIndicatorView = convertView.findViewById(Res.id("m4399_ope_coupon_invalid_indicator"));
        }

        @Override
        public void bind(final int position, SelectableCoupon item) {
            quotaView.setText(String.valueOf(item.quota));
            minRechargeView.setText(Res.format(Res.string("m4399_ope_message_pay_success_condition"),
                    item.minRecharge));
            limitGamesView.setText(item.gameLimit);
            expiredView.setText(Res.format(Res.string("m4399_ope_message_coupon_period"), item.period));
            howToUseView.setText(Res.format(Res.string("m4399_ope_message_coupon_range"), item.range));
            radioButton.setChecked(item.selected);

            // Unusable coupons are dimmed to half alpha, get a disabled container and show a
            // reason; usable ones reset all three in case the row view is reused.
            if (item.usable) {
                invalidIndicatorView.setVisibility(View.GONE);
                containerView.setAlpha(1);
                containerView.setEnabled(true);
            } else {
                containerView.setAlpha(.5f);
                containerView.setEnabled(false);

                invalidIndicatorView.setVisibility(View.VISIBLE);
                // When outOfMoneyRange() is true the reason includes minRecharge; otherwise a
                // fixed game-range message is shown.
                invalidDescView.setText(item.outOfMoneyRange()
                        ? Res.format(Res.string("m4399_ope_warning_coupon_money_range"), item.minRecharge)
                        : Res.getString(Res.string("m4399_ope_warning_coupon_game_range")));
            }
        }
    }

    /**
     * A Coupon copy plus two flags set by buildCouponItems: usable from the coupon checker and
     * selected from a code match.
     */
    public static class SelectableCoupon extends Coupon {
        public boolean usable;
        public boolean selected;

        /**
         * Copies the eight Coupon fields the selector reads; any other Coupon fields keep their
         * defaults.
         */
        public SelectableCoupon(Coupon original) {
            this.code = original.code;
            this.gameLimit = original.gameLimit;
            this.quota = original.quota;
            this.minRecharge = original.minRecharge;
            this.period = original.period;
            this.expireTime = original.expireTime;
            this.range = original.range;
            this.type = original.type;
        }
    }
}

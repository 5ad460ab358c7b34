/*
 * Extends an order with the details settled after payment: user, server, payable amount, coupon,
 * and a currency name with its rate. conclude() combines these with the inherited commodity and
 * discount flag to produce a display name and a total scaled by cyRate. The getters expose the
 * public fields unchanged.
 */
package cn.m4399.operate;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

/**
 * 订单完整信息。
 */
public class OrderFinished extends Order {
    public String userId;
    public String userName;
    public String serverId;
    public boolean isCard;
    public int payable;
    public String payId;
    public String couponName;
    public int couponAmount;
    public String cyName;
    public int cyRate;

    public OrderFinished(int money, String mark) {
        super(money, mark);
    }

    /**
     * 求出商品名称以及订单总额。
     *
     * @return 商品名称（无商品时为空串），以及订单总额。
     */
    public Pair<String, Integer> conclude() {
        // There are four cases: discount with or without a commodity, and no discount with or
        // without a commodity. Example with the discount on and a commodity: money 10, payable 12,
        // cyRate 10, and a card coupon of 3 give off = 2 and a total of 10*2 + 3*10 = 50. Without
        // a commodity the same values give 12*10 + 30 = 150.
        String name = "";
        int money = 0;
        boolean hasCoupon = hasCoupon();
        if (supportExcess) { // 允许渠道服限时优惠
            // This is the amount paid above the order money. It is clamped at zero, so payable 8
            // on money 10 gives 0 rather than -2.
            int off = Math.max(payable - this.money, 0);
            if (hasCommodity()) { // 限时+固定金额
                name = commodity();
                // The coupon counts only when a coupon name exists and isCard is true. Otherwise
                // the coupon amount is ignored.
                if (hasCoupon && isCard) {
                    money = cyRate * off + couponAmount * cyRate;
                } else {
                    money = cyRate * off;
                }
            } else { // 限时+固定币数
                if (hasCoupon && isCard) {
                    money = payable * cyRate + couponAmount * cyRate;
                } else {
                    money = payable * cyRate;
                }
            }
        } else {
            // With a commodity and no discount, the name is returned and the total stays 0.
            if (hasCommodity()) { // 固定金额+固定金额
                name = commodity();
            } else { // 固定金额+固定币数
                // Example: money 6 and cyRate 10 give 60. Neither payable nor the coupon affects
                // this case.
                money = cyRate * this.money;
            }
        }

        return new Pair<>(name, money);
    }

    public int couponAmount() {
        return couponAmount;
    }

    public String couponName() {
        return couponName;
    }

    public String cyName() {
        return cyName;
    }

    public int cyRate() {
        return cyRate;
    }

    /**
     * 是否有优惠券。
     */
    public boolean hasCoupon() {
        // Whether a coupon exists depends on its name, not its amount. A name with couponAmount 0
        // still counts, and an amount with no name does not.
        return !TextUtils.isEmpty(couponName);
    }

    public String payId() {
        return payId;
    }

    public int payable() {
        return payable;
    }

    public String serverId() {
        return serverId;
    }

    @NonNull
    @Override
    public String toString() {
        return "OrderFinished{" +
                "mUserId='" + userId + '\'' +
                ", mUserName='" + userName + '\'' +
                ", mServerId='" + serverId + '\'' +
                ", mIsCard=" + isCard +
                ", mPayable=" + payable +
                ", mPayId='" + payId + '\'' +
                ", mCouponName='" + couponName + '\'' +
                ", mCouponAmount=" + couponAmount +
                ", mCyName='" + cyName + '\'' +
                ", mCyRate=" + cyRate +
                ", mMoney=" + money +
                ", mMark='" + mark + '\'' +
                ", mCommodity='" + commodity + '\'' +
                ", mPassthrough='" + passthrough + '\'' +
                ", mSupportExcess=" + supportExcess +
                "} ";
    }

    public String userId() {
        return userId;
    }

    public String userName() {
        return userName;
    }
}

/*
 * Represents one payment order: the amount and mark are fixed at construction, while the commodity
 * name, passthrough string and limited-time discount flag can be changed through chained setters
 * that return the same instance. The discount flag starts from the operate center's config and is
 * false when no config is available. The constants at the end list the characters and the maximum
 * length given for marks.
 */
package cn.m4399.operate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 订单信息，支持链式调用。
 */
public class Order {
    public final int money;
    public final String mark;
    public String commodity;
    public String passthrough;
    /**
     * 是否支持渠道服限时优惠，默认取自初始化配置。
     */
    public boolean supportExcess;

    /**
     * 构造函数。
     *
     * @param money 订单金额。
     * @param mark  订单标识。
     */
    public Order(int money, String mark) {
        this.money = money;
        this.mark = mark;
        // Commodity starts empty, so hasCommodity() stays false until a name is set. Passthrough
        // starts as an empty JSON object.
        commodity = "";
        passthrough = "{}";
        OperateConfig configs = OperateCenter.getInstance().getConfig();
        // A null config gives false here instead of throwing.
        supportExcess = null != configs && configs.isSupportExcess();
    }

    /**
     * 设置订单是否支持渠道服限时优惠。
     *
     * @param support true，支持，false，不支持。
     * @return 订单信息自身。
     */
    public Order supportExcess(boolean support) {
        supportExcess = support;

        return this;
    }

    /**
     * 是否支持限时优惠。
     *
     * @return true，支持，false，不支持。
     */
    public boolean supportExcess() {
        return supportExcess;
    }

    /**
     * 设置相应的订单的商品名称。
     *
     * @param commodity 商品名称。
     * @return 当前订单信息实例。
     */
    public Order commodity(String commodity) {
        this.commodity = commodity;

        return this;
    }

    /**
     * 获取当前使用的商品名称。
     *
     * @return 当前使用的商品名称。
     */
    public String commodity() {
        return commodity;
    }

    /**
     * 当前是否拥有商品名称。
     */
    public boolean hasCommodity() {
        // TextUtils.isEmpty treats both null and "" as having no commodity, so commodity(null)
        // also clears it.
        return !TextUtils.isEmpty(commodity);
    }

    /**
     * 直接返回内部的订单标示
     *
     * @return 当前订单的标识
     */
    public String mark() {
        return mark;
    }

    /**
     * 直接返回订单金额。
     */
    public int money() {
        return money;
    }

    /**
     * 设置透传参数。
     *
     * @param jsonPassthrough json 字符串。
     * @return 订单信息自身。
     */
    public Order passthrough(String jsonPassthrough) {
        passthrough = jsonPassthrough;

        return this;
    }

    /**
     * 直接返回订单透传参数。
     *
     * @return 透传参数串
     */
    public String passthrough() {
        return passthrough;
    }

    @NonNull
    @Override
    public String toString() {
        return "Order{" +
                ", mMoney=" + money +
                ", mMark='" + mark + '\'' +
                ", mCommodity='" + commodity + '\'' +
                ", mSupportExcess=" + supportExcess +
                ", mPassthrough='" + passthrough + '\'' +
                '}';
    }

    /**
     * These values are public and not final, and the constructor does not check the mark against
     * them.
     */
    public static String MARK_CHARSETS = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM_|-";
    public static int MARK_MAX_LENGTH = 32;
}

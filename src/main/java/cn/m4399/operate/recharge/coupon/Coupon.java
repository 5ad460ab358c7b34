package cn.m4399.operate.recharge.coupon;

import org.json.JSONObject;

public class Coupon {
    public CharSequence code;
    public Object currentTime;
    public Object expireTime;
    public CharSequence gameLimit;
    public CharSequence id;
    public double minRecharge;
    public Object period;
    public boolean quota;
    public Object range;
    public int type;
    public Coupon() {}
    public boolean outOfMoneyRange() { throw new UnsupportedOperationException("m4399"); }
    public void parse(JSONObject jSONObject) { throw new UnsupportedOperationException("m4399"); }
}

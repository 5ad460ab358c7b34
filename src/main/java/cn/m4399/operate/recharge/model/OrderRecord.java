package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

/** An order of the account as the billing service lists it. */
public class OrderRecord {
    public String orderId;
    public int money;
    public int payable;
    public String subject;
    public int channelId;
    public long time;
    /** 1 paid, 0 not paid. */
    public int status;

    public static OrderRecord parse(JSONObject json) {
        OrderRecord record = new OrderRecord();
        record.orderId = json.optString("order");
        record.money = json.optInt("money");
        record.payable = json.optInt("payable", record.money);
        record.subject = json.optString("subject");
        record.channelId = json.optInt("pay_type");
        record.time = json.optLong("time");
        record.status = json.optInt("order_stat");
        return record;
    }
}

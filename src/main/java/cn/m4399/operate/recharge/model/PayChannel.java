package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

/**
 * A pay channel of the cashier: its kind of payment (web, card, sms, captcha, youbi), coupon type
 * (2 takes no coupons, 3 exchanges them), whether it needs a form first or pays without the
 * communication fee, and the amounts in yuan it takes.
 */
public class PayChannel extends ChannelInfo {
    public boolean withoutCommFee;
    public String kind = "web";
    public int type;
    public boolean form;
    public int minAmount = 1;
    public int maxAmount = Integer.MAX_VALUE;
    public int timeout = 15;
    public String hint = "";

    public PayChannel(Integer id, Object name) {
        this.id = id;
        this.name = name == null ? "" : name.toString();
    }

    public static PayChannel parse(JSONObject json, int money) {
        PayChannel channel = new PayChannel(json.optInt("id"), json.optString("name"));
        channel.parse(json);
        channel.kind = json.optString("kind", "web");
        channel.type = json.optInt("type");
        channel.form = json.optBoolean("form");
        channel.withoutCommFee = json.optBoolean("without_fee");
        channel.minAmount = json.optInt("min", 1);
        channel.maxAmount = json.optInt("max", Integer.MAX_VALUE);
        channel.timeout = json.optInt("timeout", channel.id == 39 || channel.id == 54 ? 6 : 15);
        channel.hint = json.optString("hint");
        // a channel without the communication fee offers its own amounts on its page
        boolean takes = channel.supportsAmount(money) || channel.withoutCommFee;
        channel.supportState = !takes ? -1 : channel.type == 2 || channel.type == 3 ? channel.type : 1;
        return channel;
    }

    public int getId() { return id; }
    public int getType() { return type; }
    public boolean needsForm() { return form; }

    /** Whether the channel takes this amount of yuan. */
    public boolean supportsAmount(Object money) {
        try {
            int amount = (int) Double.parseDouble(String.valueOf(money));
            return amount >= minAmount && amount <= maxAmount;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

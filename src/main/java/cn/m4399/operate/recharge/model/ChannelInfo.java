package cn.m4399.operate.recharge.model;

import org.json.JSONObject;

/** A pay channel as the channel list shows it: id, name, icon, label and support state. */
public class ChannelInfo {
    protected int id;
    protected CharSequence label;
    /** 1 supported, 2 no coupons, 3 coupons exchanged, -1 amount not supported. */
    protected int supportState = 1;
    protected boolean inMaintenance;
    public String iconUrl;
    public String name;

    public int getId() { return id; }
    public CharSequence getLabel() { return label; }
    public int getSupportState() { return supportState; }
    public boolean isInMaintenance() { return inMaintenance; }

    void parse(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
        iconUrl = json.optString("icon");
        label = json.optString("label");
        inMaintenance = json.optBoolean("maintenance");
    }
}

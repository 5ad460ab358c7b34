package cn.m4399.operate.recharge.model;

public class ChannelInfo {
    private int id;
    private CharSequence label;
    private int supportState;
    private boolean inMaintenance;

    public String iconUrl;
    public String name;
    public int getId() { return id; }
    public CharSequence getLabel() { return label; }
    public int getSupportState() { return supportState; }
    public boolean isInMaintenance() { return inMaintenance; }
}

package cn.m4399.operate.recharge.model;

public class ChannelInfo {
    public String iconUrl;
    public String name;
    public int getId() { throw new UnsupportedOperationException("m4399"); }
    public CharSequence getLabel() { throw new UnsupportedOperationException("m4399"); }
    public int getSupportState() { throw new UnsupportedOperationException("m4399"); }
    public boolean isInMaintenance() { throw new UnsupportedOperationException("m4399"); }
}

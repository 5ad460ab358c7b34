package cn.m4399.operate;

public class HelpChannel {
    public int channelId;
    public CharSequence content;
    public CharSequence name;
    public Object orderNo;
}

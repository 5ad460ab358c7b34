package cn.m4399.operate.recharge.order.post;

public class AgaNotice {
    public String content;
    public CharSequence detail;
    public float dimAmount;
    public String negativeText;
    public String positiveText;
    public long remainSeconds;
    public String timeFormat;
}

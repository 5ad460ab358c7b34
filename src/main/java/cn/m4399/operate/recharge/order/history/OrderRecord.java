package cn.m4399.operate.recharge.order.history;

public class OrderRecord {
    public String createTime;
    public boolean payable;
    public String pid;
    public Object state;

}

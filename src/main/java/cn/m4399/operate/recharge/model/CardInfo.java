package cn.m4399.operate.recharge.model;

public class CardInfo {
    public int id;
    public CharSequence name;
    public CardInfo(int i, Object object) { throw new UnsupportedOperationException("m4399"); }
}

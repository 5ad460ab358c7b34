package cn.m4399.operate.recharge.model;

/** A card type the card form offers. */
public class CardInfo {
    public int id;
    public CharSequence name;

    public CardInfo(int id, Object name) {
        this.id = id;
        this.name = name == null ? "" : name.toString();
    }
}

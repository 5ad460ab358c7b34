package cn.m4399.operate;

/** The card channels the card form offers, in the order shown. */
public class CardTypes {
    public static int[] IDS = {23};
}

package cn.m4399.operate;

public class CardTypes {
    public static int[] IDS;
}

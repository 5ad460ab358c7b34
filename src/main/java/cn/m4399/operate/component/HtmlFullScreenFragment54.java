package cn.m4399.operate.component;

public class HtmlFullScreenFragment54 {
    public static String orientation;
}

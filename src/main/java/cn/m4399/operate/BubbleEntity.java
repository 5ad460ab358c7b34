package cn.m4399.operate;

public class BubbleEntity {
    public String countdownText;
    public int duration;
    public HtmlEntity htmlEntity;
    public String text;
}

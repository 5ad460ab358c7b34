package cn.m4399.operate;

public class AddictionInfo {
    public ButtonEntity[] buttons;
    public HtmlEntity hint;
    public Object limitTime;
    public String title;
}

package cn.m4399.operate;

public class HtmlEntity {
    public String extra;
    public int routeId;
    public CharSequence text;
    public String url;
}

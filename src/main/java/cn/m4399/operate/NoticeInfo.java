package cn.m4399.operate;

public class NoticeInfo {
    public String destroyText;
    public String tipText;
    public String title;
}

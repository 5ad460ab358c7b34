package cn.m4399.operate;

public class PopupEntity extends AuthInfo {
    public HtmlEntity linkEntity;
    public ButtonEntity primaryButton;
    public ButtonEntity secondaryButton;
}

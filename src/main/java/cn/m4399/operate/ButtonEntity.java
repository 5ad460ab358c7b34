package cn.m4399.operate;

public class ButtonEntity {
    public ButtonAction action;
    public String key;
    public String text;
}

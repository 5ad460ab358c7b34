package cn.m4399.operate;

public class Popup extends PopupEntity {
    public boolean firstInstall;
}

package cn.m4399.operate;

public class Dialog extends AddictionInfo {
    public boolean urgent;
    public boolean firstInstall;
}

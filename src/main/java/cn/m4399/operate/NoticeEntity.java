package cn.m4399.operate;

public class NoticeEntity extends NoticeInfo {
    public ButtonEntity[] buttons;
}

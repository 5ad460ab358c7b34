package cn.m4399.operate;

import java.util.List;

public class ChannelIds {
    public static int HOTLINE_ID;
    public static List<Integer> SMS_IDS;
}

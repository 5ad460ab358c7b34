package cn.m4399.operate;

import java.util.Arrays;
import java.util.List;

/** Channel ids the cashier treats apart: the hotline, and the channels that pay by SMS. */
public class ChannelIds {
    public static int HOTLINE_ID = 79;
    public static List<Integer> SMS_IDS = Arrays.asList(68, 69, 70);
}

package cn.m4399.operate.support;

import cn.m4399.operate.ResUtils;

/** The resource helper under an older name: see ResUtils. */
public class Res extends ResUtils {
}

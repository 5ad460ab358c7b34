package cn.m4399.operate.support;

/** The SDK's log under an older name: see cn.m4399.operate.Logger. */
public class Logger extends cn.m4399.operate.Logger {
}

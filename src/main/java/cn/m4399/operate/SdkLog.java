package cn.m4399.operate;

/** The SDK's log under an older name: see Logger. */
public class SdkLog extends Logger {
}

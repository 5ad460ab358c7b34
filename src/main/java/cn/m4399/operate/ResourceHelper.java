package cn.m4399.operate;

/** The resource helper under an older name: see ResUtils. */
public class ResourceHelper extends ResUtils {
}

package cn.m4399.operate.extension.index;

/** The url helper under another name: see UrlUtils. */
public class UrlBuilder extends UrlUtils {
}

package cn.m4399.operate;

/** The SDK's preferences under an older name: see Prefs. */
public class Preferences extends Prefs {
}

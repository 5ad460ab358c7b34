package cn.m4399.operate.account.onekey.main;

public class MNC {

    public static class MajorTypes {
        public static String get(String string) { throw new UnsupportedOperationException("m4399"); }
    }
}

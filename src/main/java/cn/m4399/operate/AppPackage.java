package cn.m4399.operate;

public class AppPackage {
    public static Info info() { throw new UnsupportedOperationException("m4399"); }

    public static class Info {
        public String packageName;
    }
}

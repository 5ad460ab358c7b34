package cn.m4399.operate;

public class OperatorType {
    public static Current current() { throw new UnsupportedOperationException("m4399"); }

    public static class Current {
        public int logoRes() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Unicom {
        public static String name() { throw new UnsupportedOperationException("m4399"); }
    }
}

package cn.m4399.operate;

public class EventStats {
    public static void record(int i) { throw new UnsupportedOperationException("m4399"); }
}

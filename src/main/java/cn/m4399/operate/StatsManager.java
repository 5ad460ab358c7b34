package cn.m4399.operate;

public class StatsManager {
    public static StatsManager getInstance() { throw new UnsupportedOperationException("m4399"); }
    public void record() { throw new UnsupportedOperationException("m4399"); }
}

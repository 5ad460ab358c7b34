package cn.m4399.operate;

public class PayChannelRegistry {
    public static Entry find(int i) { throw new UnsupportedOperationException("m4399"); }

    public static class Entry {
        public Detail detail;
    }

    public static class Detail {
        public String hintText;
    }
}

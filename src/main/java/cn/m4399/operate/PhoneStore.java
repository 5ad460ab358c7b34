package cn.m4399.operate;

public class PhoneStore {
    public static PhoneStore getInstance() { throw new UnsupportedOperationException("m4399"); }
    public void record(String string) { throw new UnsupportedOperationException("m4399"); }
    public void save(String string) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.ad.support.serialize;

public class SerializableJSONArray {
    public int length() { throw new UnsupportedOperationException("m4399"); }
    public String optString(int i) { throw new UnsupportedOperationException("m4399"); }
}

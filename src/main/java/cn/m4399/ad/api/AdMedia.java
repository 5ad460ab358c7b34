package cn.m4399.ad.api;

public class AdMedia {
    public AdMedia() {}
    public String withKey(int i) { throw new UnsupportedOperationException("m4399"); }
    public AdMedia withType(Type type) { throw new UnsupportedOperationException("m4399"); }

    public static enum Type {
        App;
    }
}

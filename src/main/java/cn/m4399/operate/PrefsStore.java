package cn.m4399.operate;

public class PrefsStore {
    public void apply() { throw new UnsupportedOperationException("m4399"); }
    public String getString(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
    public static PrefsStore of(String string) { throw new UnsupportedOperationException("m4399"); }
    public PrefsStore put(String string, String string2) { throw new UnsupportedOperationException("m4399"); }
}

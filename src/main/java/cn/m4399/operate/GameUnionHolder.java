package cn.m4399.operate;

public class GameUnionHolder {
    public int getGameUnion() { throw new UnsupportedOperationException("m4399"); }
    public static GameUnionHolder getInstance() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

public class PrivacyPromptModel {
    public int layoutId() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate;

public class AgaAction {
    public String content;
    public Detail detail;
    public float dimAmount;
    public long remainSeconds;
    public String timeFormat;
    public String title;
    public CharSequence negativeText() { throw new UnsupportedOperationException("m4399"); }
    public CharSequence positiveText() { throw new UnsupportedOperationException("m4399"); }

    public static class Detail {
        public String text;
    }
}

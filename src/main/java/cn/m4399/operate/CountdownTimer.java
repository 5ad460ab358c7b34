package cn.m4399.operate;

public class CountdownTimer {
    public CountdownTimer(long l) { throw new UnsupportedOperationException("m4399"); }
    public void addListener(TickListener tickListener) { throw new UnsupportedOperationException("m4399"); }
    public void removeListener(TickListener tickListener) { throw new UnsupportedOperationException("m4399"); }
    public void start() { throw new UnsupportedOperationException("m4399"); }
    public void stop() { throw new UnsupportedOperationException("m4399"); }

    public static class TickListener {
        public TickListener(int i) { throw new UnsupportedOperationException("m4399"); }
        public void onTick(boolean b, long l, long l2, long l3) {}
    }
}

package cn.m4399.operate;

public class SecondTicker {
    public SecondTicker(long l) { throw new UnsupportedOperationException("m4399"); }
    public void add(Task task) { throw new UnsupportedOperationException("m4399"); }
    public void remove(Task task) { throw new UnsupportedOperationException("m4399"); }
    public void start() { throw new UnsupportedOperationException("m4399"); }
    public void stop() { throw new UnsupportedOperationException("m4399"); }

    public static class Task {
        public long threshold;
        public Task(long l) { throw new UnsupportedOperationException("m4399"); }
        public void onTick(boolean b, long l, long l2, long l3) {}
    }
}

package cn.m4399.operate.provider;

import cn.m4399.operate.support.Callback;

public class TimeMachine {
    public TimeMachine(long l) { throw new UnsupportedOperationException("m4399"); }
    public void addTask(Task task) { throw new UnsupportedOperationException("m4399"); }
    public void removeTask(Task task) { throw new UnsupportedOperationException("m4399"); }
    public void start() { throw new UnsupportedOperationException("m4399"); }
    public void stop() { throw new UnsupportedOperationException("m4399"); }

    public static class Task {
        public Callback<Void> callback;
        public long limit;
        public Task(long l) { throw new UnsupportedOperationException("m4399"); }
        public void onTick(boolean b, long l, long l2, long l3) {}
    }
}

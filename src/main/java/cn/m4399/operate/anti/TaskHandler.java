package cn.m4399.operate.anti;

public class TaskHandler {
    public TaskHandler() {}
    public void post(Runnable runnable) { throw new UnsupportedOperationException("m4399"); }
    public void postDelayed(AntiManager.CountDownTask countDownTask, int i) { throw new UnsupportedOperationException("m4399"); }
    public void postDelayed(Runnable runnable, long l) { throw new UnsupportedOperationException("m4399"); }
    public void remove(AntiManager.CountDownTask countDownTask) { throw new UnsupportedOperationException("m4399"); }
    public void removeAll() { throw new UnsupportedOperationException("m4399"); }
}

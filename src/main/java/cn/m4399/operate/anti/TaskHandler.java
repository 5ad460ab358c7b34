package cn.m4399.operate.anti;

import android.os.Handler;
import android.os.Looper;

/** Runs the anti-addiction tasks on the main thread. */
public class TaskHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) { handler.post(task); }
    public void postDelayed(Runnable task, long delayMs) { handler.postDelayed(task, delayMs); }
    public void remove(Runnable task) { handler.removeCallbacks(task); }
    public void removeAll() { handler.removeCallbacksAndMessages(null); }
}

package cn.m4399.operate.anti;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs the anti-addiction tasks on the main thread: post runs a task once, postDelayed runs it
 * every delay (the play-time check and the countdown tick every 5 s) until it is removed.
 */
public class TaskHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void post(Runnable task) { handler.post(task); }

    public void postDelayed(final Runnable task, final long delayMs) {
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                handler.postAtTime(this, task, SystemClock.uptimeMillis() + delayMs);
                task.run();
            }
        }, task, SystemClock.uptimeMillis() + delayMs);
    }

    public void remove(Runnable task) {
        handler.removeCallbacks(task);
        handler.removeCallbacksAndMessages(task);
    }

    public void removeAll() { handler.removeCallbacksAndMessages(null); }
}

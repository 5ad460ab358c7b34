package cn.m4399.operate.provider;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import cn.m4399.operate.support.Callback;

/**
 * A timer on the main thread: every period (in seconds) each task hears its start, the seconds
 * elapsed and left; a task whose limit is reached hears finished and is dropped.
 */
public class TimeMachine {
    private final long periodMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Task> tasks = new ArrayList<>();
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.elapsedRealtime();
            for (Task task : new ArrayList<>(tasks)) {
                long elapsed = (now - task.start) / 1000;
                boolean finished = elapsed >= task.limit;
                if (finished) {
                    tasks.remove(task);
                }
                task.onTick(finished, task.start, elapsed, Math.max(0, task.limit - elapsed));
            }
            handler.postDelayed(this, periodMs);
        }
    };

    public TimeMachine(long periodSeconds) { periodMs = periodSeconds * 1000; }

    public void addTask(Task task) {
        task.start = SystemClock.elapsedRealtime();
        tasks.add(task);
    }

    public void removeTask(Task task) { tasks.remove(task); }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, periodMs);
    }

    public void stop() { handler.removeCallbacks(tick); }

    public static class Task {
        public Callback<Void> callback;
        public final long limit;
        long start;
        public Task(long limitSeconds) { limit = limitSeconds; }
        public void onTick(boolean finished, long start, long elapsed, long remaining) {}
    }
}

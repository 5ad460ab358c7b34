package cn.m4399.operate;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ticks every period seconds on the main thread. Each task counts the seconds since it was added
 * and is told, on each tick, whether its threshold is reached; it is then dropped.
 */
public class SecondTicker {
    private final long periodSec;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private boolean running;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            for (Task task : tasks) {
                task.elapsed += periodSec;
                boolean finished = task.elapsed >= task.threshold;
                if (finished) {
                    tasks.remove(task);
                }
                task.onTick(finished, task.threshold, task.elapsed, Math.max(0, task.threshold - task.elapsed));
            }
            if (running) {
                handler.postDelayed(this, periodSec * 1000);
            }
        }
    };

    public SecondTicker(long periodSec) {
        this.periodSec = periodSec;
    }

    public void add(Task task) { tasks.add(task); }
    public void remove(Task task) { tasks.remove(task); }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, periodSec * 1000);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public static class Task {
        public long threshold;
        long elapsed;

        public Task(long thresholdSec) {
            threshold = thresholdSec;
        }

        /** finished, threshold, seconds elapsed, seconds left. */
        public void onTick(boolean finished, long durationSec, long elapsedSec, long remainSec) {}
    }
}

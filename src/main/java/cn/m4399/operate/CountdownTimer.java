package cn.m4399.operate;

import java.util.HashMap;
import java.util.Map;

/** A countdown in steps of period seconds; each listener counts to its own total (see SecondTicker). */
public class CountdownTimer {
    private final SecondTicker ticker;
    private final Map<TickListener, SecondTicker.Task> tasks = new HashMap<>();

    public CountdownTimer(long periodSec) {
        ticker = new SecondTicker(periodSec);
    }

    public void addListener(final TickListener listener) {
        SecondTicker.Task task = new SecondTicker.Task(listener.total) {
            @Override
            public void onTick(boolean finished, long total, long elapsed, long left) {
                listener.onTick(finished, left, elapsed, total);
            }
        };
        tasks.put(listener, task);
        ticker.add(task);
    }

    public void removeListener(TickListener listener) {
        SecondTicker.Task task = tasks.remove(listener);
        if (task != null) {
            ticker.remove(task);
        }
    }

    public void start() { ticker.start(); }
    public void stop() { ticker.stop(); }

    public static class TickListener {
        final int total;

        public TickListener(int total) {
            this.total = total;
        }

        /** finished, steps left, current step, total steps. */
        public void onTick(boolean finished, long left, long current, long total) {}
    }
}

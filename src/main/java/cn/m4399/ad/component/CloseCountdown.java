package cn.m4399.ad.component;

import android.view.View;
import android.widget.TextView;

import cn.m4399.ad.ad4399.roll.RollAdPresenter;

/** Counts the seconds down on the close text, then closes the ad as its close view would. */
public class CloseCountdown implements Runnable {
    private final RollAdPresenter presenter;
    private final TextView textView;
    private final String format;
    private int remaining;

    public CloseCountdown(RollAdPresenter presenter, TextView textView, int delaySeconds, String format) {
        this.presenter = presenter;
        this.textView = textView;
        this.remaining = delaySeconds;
        this.format = format;
    }

    public void start() {
        run();
    }

    public void cancel() {
        textView.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (remaining <= 0) {
            presenter.onClick((View) textView.getParent());
            return;
        }
        textView.setText(String.format(format, remaining--));
        textView.postDelayed(this, 1000);
    }
}

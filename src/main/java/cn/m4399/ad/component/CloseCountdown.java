package cn.m4399.ad.component;

import android.widget.TextView;
import cn.m4399.ad.ad4399.roll.RollAdPresenter;

public class CloseCountdown {
    public CloseCountdown(RollAdPresenter rollAdPresenter, TextView textView, int delaySeconds, String format) { throw new UnsupportedOperationException("m4399"); }
    public void cancel() { throw new UnsupportedOperationException("m4399"); }
    public void start() { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.aga.anti;

import android.view.MotionEvent;

/** Hears the touches that land on an AgaDialog; the owner overrides onTouch. */
public class TouchObserver {
    public void onTouch(MotionEvent motionEvent) {
    }
}

package cn.m4399.operate.aga.anti;

import android.view.MotionEvent;

public class TouchObserver {
    public void onTouch(MotionEvent motionEvent) { throw new UnsupportedOperationException("m4399"); }
}

/*
 * Callback receiving a touch event forwarded by VisitorAuthDialog.
 */
package cn.m4399.operate.anti;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent event);
}

/*
 * Shows one fragment, picked by an int extra through FragmentFactory, in a fullscreen themed
 * window that uses the orientation from the OperateCenter config. onCreate reads the launching
 * intent's extras, so callers must put at least the fragment type there. The "is_ban_close" extra
 * sets banClose, which swallows back presses and touches outside the decor view's hit rectangle.
 * Otherwise a set backListener takes back presses and ACTION_OUTSIDE touches. Outside touches only
 * arrive for the channel-select type, because onCreate sets the watch-outside window flag just for
 * that type.
 */
package cn.m4399.operate.deprecated;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ResUtils;

/**
 * 用于显示fragment的通用Activity
 */
public class CommonActivity extends FragmentActivity {

    /**
     * A missing value reads as -1, which matches no type in FragmentFactory.
     */
    public static final String FRAGMENT_TYPE_KEY = "fragment_type";
    public static final String SHOW_CANCEL_KEY = "show_cancel";

    public interface BackListener {
        void onCancel();
    }

    /**
     * When non-null and banClose is false, it consumes back presses and outside touches instead of
     * the default handling.
     */
    public BackListener backListener;
    /**
     * Read from the "is_ban_close" extra in onCreate and false when absent; dispatchTouchEvent and
     * onKeyDown both check it first.
     */
    public boolean banClose;

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁止关闭时，屏蔽窗口外的触摸事件
        Rect rect = new Rect();
        this.getWindow().getDecorView().getHitRect(rect);
        // With closing banned, a touch whose point lies outside the hit rectangle is reported as
        // handled and reaches no view.
        if (banClose && !rect.contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (ActivityUtils.isInvalid(this)) {
            return;
        }

        // getExtras returns null for an intent without extras, and the reads below would then
        // throw.
        Bundle extras = getIntent().getExtras();
        int fragType = extras.getInt(FRAGMENT_TYPE_KEY, -1);
        // NOT_TOUCH_MODAL lets touches outside this window go to the windows behind it.
        // WATCH_OUTSIDE_TOUCH makes the system send ACTION_OUTSIDE, which onTouchEvent hands to
        // backListener.
        if (fragType == FragmentFactory.TYPE_CHANNEL_SELECT) {
            // 让窗口外的触摸事件传递出去，并接收窗口外的点击
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                                 WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        // The theme is applied before setContentView so that the inflated layout picks it up.
        this.setTheme(ResUtils.style("m4399FullscreenTheme"));
        if (ActivityUtils.isInvalid(this)) {
            return;
        }

        // CustomerServiceWebFragment restores this same config orientation when it is destroyed.
        setRequestedOrientation(OperateCenter.getInstance().getConfig().getOrientation());
        int layout = ResUtils.id("frag_content");

        setContentView(ResUtils.layout("m4399_ope_common_activity"));

        FragmentManager fm = getSupportFragmentManager();
        banClose = extras.getBoolean("is_ban_close", false);
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frag = FragmentFactory.createFragment(fragType, extras);
        ft.replace(layout, frag);
        // Allowing state loss avoids an exception if the state was already saved, but the
        // transaction can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * A ban on closing swallows back. Otherwise a set listener takes the back press and
     * consumes it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁止关闭时屏蔽返回键
        if (banClose && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        if (backListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            backListener.onCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击窗口外部时交由监听处理
        if (MotionEvent.ACTION_OUTSIDE == event.getAction() && backListener != null) {
            // Only the channel-select window receives ACTION_OUTSIDE. Without a listener, the
            // event falls through to the default handling.
            backListener.onCancel();
            return true;
        }
        return super.onTouchEvent(event);
    }

}

package cn.m4399.operate.recharge.ui.widget;

import android.util.AttributeSet;
import android.content.Context;
import android.widget.LinearLayout;

public class RechargeNavBarView extends LinearLayout {
    public RechargeNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftText(String string) { throw new UnsupportedOperationException("m4399"); }
    public void setOnClickListener(NavBarClickListener navBarClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void setRightIconVisible(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void setRightText(Object object) { throw new UnsupportedOperationException("m4399"); }
    public void setRightVisible(boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void setShowBack(boolean b) { throw new UnsupportedOperationException("m4399"); }

    public interface NavBarClickListener {
        default void close() {}
        default void finishToGame() {}
        default void onBackClick() {}
        default void onCloseClick() {}
        default void onLeftClick() {}
        default void onRightClick() {}
    }
}

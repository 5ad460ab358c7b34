package cn.m4399.operate.recharge.status;

import android.view.View;
import cn.m4399.operate.support.app.AbsActivity;

public class PayPresenter {
    public int layoutId;
    public void bind(AbsActivity absActivity, View rootView) { throw new UnsupportedOperationException("m4399"); }
}

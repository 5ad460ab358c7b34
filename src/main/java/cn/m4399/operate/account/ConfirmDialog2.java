package cn.m4399.operate.account;

import android.app.Activity;
import android.view.View;
import cn.m4399.operate.ResultCallback;

public class ConfirmDialog2 {
    public void prepare(ResultCallback<Void> callback) { throw new UnsupportedOperationException("m4399"); }
    public void show(Activity activity, DialogClickListener positive, DialogClickListener negative) { throw new UnsupportedOperationException("m4399"); }

    public static abstract class DialogClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) { throw new UnsupportedOperationException("m4399"); }
    }
}

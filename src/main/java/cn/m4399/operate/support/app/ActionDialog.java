package cn.m4399.operate.support.app;

import cn.m4399.operate.ApiResult;
import android.app.Activity;
import android.content.DialogInterface;

public class ActionDialog extends AbsDialog {
    public Actions actions;
    public ActionDialog(Activity activity, AbsDialog.DialogBuilder builder) {
        super(activity, builder);
    }
    public void initButtons() {}
    public void initViews() {}
    public void onResult(ApiResult<String> result) {}
    public void setViewEnabled(int i, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void showErrorResId(CharSequence charSequence) { throw new UnsupportedOperationException("m4399"); }

    public static class Actions {
        public Actions setNegative(int textId, DialogInterface.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
        public Actions setPositive(int textId, DialogInterface.OnClickListener listener) { throw new UnsupportedOperationException("m4399"); }
    }
}

package cn.m4399.operate.support.app;

import cn.m4399.operate.ApiResult;
import android.app.Activity;
import android.content.DialogInterface;

/** An AbsDialog whose two buttons can also be set after construction through its actions. */
public class ActionDialog extends AbsDialog {
    public Actions actions = new Actions();
    public ActionDialog(Activity activity, AbsDialog.DialogBuilder builder) {
        super(activity, builder);
        setOwnerActivity(activity);
    }

    @Override
    public void initView() {
        initViews();
    }

    public void initViews() {}
    public void onResult(ApiResult<String> result) {}
    public void setViewEnabled(int id, boolean enabled) { findViewById(id).setEnabled(enabled); }

    public class Actions {
        public Actions setNegative(int textId, DialogInterface.OnClickListener listener) {
            builder.negative(textId, listener);
            return this;
        }

        public Actions setPositive(int textId, DialogInterface.OnClickListener listener) {
            builder.positive(textId, listener);
            return this;
        }
    }
}

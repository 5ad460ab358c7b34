package cn.m4399.operate.component;

import android.view.View;
import androidx.fragment.app.Fragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.app.AbsFragment;

/**
 * The SDK's base fragment under its full-screen names: prepare() decides whether the screen opens,
 * back is ignored while isBackable() is false, and onFinish runs before the host ends.
 */
public class AbsFullScreenFragment extends AbsFragment {
    public AbsFullScreenFragment() {}

    @Override
    public void finish() {
        onFinish();
        super.finish();
    }

    @Override
    public int getLayoutId() { return layoutId(); }
    public void goBack() { close(); }
    @Override
    public boolean initData() { return prepare(); }
    @Override
    public void initView() { initViews(); }
    public void initViews() {}
    public boolean isBackable() { return true; }
    public int layoutId() { return 0; }

    @Override
    public boolean onBackPressed() {
        if (isBackable()) {
            goBack();
        }
        return true;
    }

    public void onFinish() {}
    public void onResult(AlResult<String> result) {}
    public boolean prepare() { return true; }
    public void setClickListener(int id, View.OnClickListener listener) { findView(id).setOnClickListener(listener); }
    public void showFragment(PayStatusFragment fragment, boolean addToBackStack) { openFragment((Fragment) (Object) fragment, addToBackStack); }
}

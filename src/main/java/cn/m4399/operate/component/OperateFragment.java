package cn.m4399.operate.component;

import androidx.fragment.app.Fragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.support.app.AbsFragment;

/** The SDK's base fragment under its payment-screen names: see AbsFragment. */
public class OperateFragment extends AbsFragment {
    public OperateFragment() {}
    @Override
    public void initView() { initViews(); }
    public void initViews() {}
    public void navigateBack() { close(); }
    public void startFragment(PayStatusFragment fragment, boolean addToBackStack) { openFragment((Fragment) (Object) fragment, addToBackStack); }
}

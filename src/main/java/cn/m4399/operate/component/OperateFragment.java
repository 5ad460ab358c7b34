package cn.m4399.operate.component;

import android.view.View;
import androidx.fragment.app.Fragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;

public class OperateFragment extends Fragment {
    public View rootView;
    public OperateFragment() {}
    public void close() { throw new UnsupportedOperationException("m4399"); }
    public View findView(int i) { throw new UnsupportedOperationException("m4399"); }
    public int getLayoutId() { throw new UnsupportedOperationException("m4399"); }
    public boolean initData() { throw new UnsupportedOperationException("m4399"); }
    public void initView() {}
    public void initViews() {}
    public boolean onBackPressed() { throw new UnsupportedOperationException("m4399"); }
    public void onClose() {}
    public void setViewVisible(int i, boolean b) { throw new UnsupportedOperationException("m4399"); }
    public void startFragment(PayStatusFragment payStatusFragment, boolean b) { throw new UnsupportedOperationException("m4399"); }
}

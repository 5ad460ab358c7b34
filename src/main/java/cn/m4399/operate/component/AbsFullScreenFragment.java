package cn.m4399.operate.component;

import android.view.View;
import androidx.fragment.app.Fragment;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.support.AlResult;

public class AbsFullScreenFragment extends Fragment {
    public AbsFullScreenFragment() {}
    public <V extends View> V findView(int id) { throw new UnsupportedOperationException("m4399"); }
    public void finish() { throw new UnsupportedOperationException("m4399"); }
    public int getLayoutId() { throw new UnsupportedOperationException("m4399"); }
    public void goBack() { throw new UnsupportedOperationException("m4399"); }
    public boolean initData() { throw new UnsupportedOperationException("m4399"); }
    public void initView() {}
    public void initViews() {}
    public boolean isBackable() { throw new UnsupportedOperationException("m4399"); }
    public int layoutId() { throw new UnsupportedOperationException("m4399"); }
    public void onFinish() {}
    public void onResult(AlResult<String> result) {}
    public boolean prepare() { throw new UnsupportedOperationException("m4399"); }
    public void setClickListener(int i, View.OnClickListener onClickListener) { throw new UnsupportedOperationException("m4399"); }
    public void showFragment(PayStatusFragment payStatusFragment, boolean b) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.operate.recharge.ui.fragment.abs;

import cn.m4399.operate.recharge.model.RechargeConfig;
import android.view.View;
import androidx.fragment.app.Fragment;
import cn.m4399.operate.recharge.model.OrderRecord;
import cn.m4399.operate.recharge.ui.fragment.other.FragmentChangeListener;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

public class BaseFragment extends Fragment {
    public RechargeConfig config;
    public int lastClickTime;
    public FragmentChangeListener listener;
    public RechargeNavBarView navBar;
    public RechargeConfig rechargeConfig;
    public View rootView;
    public BaseFragment() {}
    public <V extends View> V findView(int id) { throw new UnsupportedOperationException("m4399"); }
    public int getChannel() { throw new UnsupportedOperationException("m4399"); }
    public String getStringRes(int code) { throw new UnsupportedOperationException("m4399"); }
    public boolean hasRestoredView() { throw new UnsupportedOperationException("m4399"); }
    public void initData() {}
    public void initUi() {}
    public void initView() {}
    public boolean isActivityInvalid() { throw new UnsupportedOperationException("m4399"); }
    public boolean isNetworkOk() { throw new UnsupportedOperationException("m4399"); }
    public boolean isReady() { throw new UnsupportedOperationException("m4399"); }
    public boolean isViewReady() { throw new UnsupportedOperationException("m4399"); }
    public void loadArguments() {}
    public void onBack() {}
    public void onComplete(int i) {}
    public void onProgress() {}
    public void onRecord(OrderRecord orderRecord) {}
    public void refreshUi() {}
    public void setupViews() {}
}

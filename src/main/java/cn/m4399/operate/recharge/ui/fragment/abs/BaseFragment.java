package cn.m4399.operate.recharge.ui.fragment.abs;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.m4399.operate.ActivityUtils;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.support.NetworkUtils;
import cn.m4399.operate.recharge.model.OrderRecord;
import cn.m4399.operate.recharge.model.PayResult;
import cn.m4399.operate.recharge.model.RechargeConfig;
import cn.m4399.operate.recharge.ui.fragment.other.FragmentChangeListener;
import cn.m4399.operate.recharge.ui.widget.RechargeNavBarView;

/**
 * Base of the cashier's pages: arguments are read (loadArguments) and data prepared (initData)
 * when the page is created; a page whose view was built keeps it (the base onCreateView hands it
 * back).
 */
public class BaseFragment extends Fragment {
    public RechargeConfig config;
    public int lastClickTime;
    public FragmentChangeListener listener;
    public RechargeNavBarView navBar;
    public RechargeConfig rechargeConfig;
    public View rootView;

    public BaseFragment() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FragmentChangeListener) {
            listener = (FragmentChangeListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loadArguments();
        }
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

    /** The channel the page is for: its "channel" argument, else the recharge's channel. */
    public int getChannel() {
        int current = RechargeConfig.getInstance().getChannelId();
        return getArguments() == null ? current : getArguments().getInt("channel", current);
    }

    public String getStringRes(int code) { return PayResult.messageOf(code); }

    public boolean hasRestoredView() { return rootView != null; }

    public void initData() {}
    public void initUi() {}
    public void initView() {}

    public boolean isActivityInvalid() { return ActivityUtils.isInvalid(getActivity()); }

    /** Whether the device is online; says so when it is not. */
    public boolean isNetworkOk() {
        if (NetworkUtils.isConnected()) {
            return true;
        }
        ToastUtils.show(ResUtils.stringId("m4399_rec_result_no_network"));
        return false;
    }

    /** Whether the recharge's parameters are in place. */
    public boolean isReady() { return config != null; }

    public boolean isViewReady() { return rootView != null; }

    public void loadArguments() {}
    public void onBack() {}
    public void onComplete(int i) {}
    public void onProgress() {}
    public void onRecord(OrderRecord orderRecord) {}
    public void refreshUi() {}
    public void setupViews() {}

    /** Closes the cashier and returns to the game. */
    public void finishToGame() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}

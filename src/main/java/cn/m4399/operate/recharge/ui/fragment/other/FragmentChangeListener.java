package cn.m4399.operate.recharge.ui.fragment.other;

import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.operate.recharge.ui.fragment.concrete.confirm.WoCfmFragment;

public interface FragmentChangeListener {
    boolean isFirstEntry();
    void showChannel(int i);
    void showFragment(WoCfmFragment woCfmFragment, int i);
    void switchFragment(BaseFragment baseFragment, int i);
}

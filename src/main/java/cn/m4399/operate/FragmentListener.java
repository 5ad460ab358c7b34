package cn.m4399.operate;

import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

public interface FragmentListener {
    void onFailure(BaseFragment baseFragment, int i);
    void onSuccess(BaseFragment baseFragment, int i);
}

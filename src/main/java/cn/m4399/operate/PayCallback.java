package cn.m4399.operate;

import cn.m4399.operate.recharge.ui.fragment.abs.BaseFragment;

/**
 * Events of a payment: web pay (leave, result, display url), pay dialogs (cancel, redirect) and
 * the recharge screens (show or switch a fragment). Each user overrides the events it handles.
 */
public interface PayCallback {
    default void onLeave() {}
    default void onResult(int code, String message) {}
    default void onAcDisplayUrl(String url) {}
    default void onCancel() {}
    /** A pay page that redirects to its order display: the same as reaching that address. */
    default void onRedirect(String url) { onAcDisplayUrl(url); }
    default void onShowFragment(BaseFragment fragment, int requestCode) {}
    default void onSwitchFragment(BaseFragment fragment, int requestCode) {}
}

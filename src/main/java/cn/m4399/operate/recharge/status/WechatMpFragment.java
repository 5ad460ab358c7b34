/*
 * Shows a payment screen that the current pay presenter lays out and binds. Each time it resumes
 * with the shared recharge status code at 2, it inquires the order's state. The reply is written
 * into RechargeManager's status, and a success also saves the channel and notifies the observer
 * and listener. The refreshing flag and a progress dialog keep one inquiry in flight, and any
 * resulting code other than 2 moves on to the status screen.
 */
package cn.m4399.operate.recharge.status;

import cn.m4399.operate.RechargeOrder;
import cn.m4399.operate.component.OperateFragment;
import cn.m4399.operate.recharge.ChannelStore;
import cn.m4399.operate.recharge.RechargeManager;
import cn.m4399.operate.recharge.inquire.OrderInquiry;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.NetworkUtils;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.app.AbsActivity;
import cn.m4399.operate.support.app.ProgressDialog;

public class WechatMpFragment extends OperateFragment {
    public PayPresenter presenter;
    private ProgressDialog progressDialog;
    private boolean refreshing;

    @Override
    public int getLayoutId() {
        // presenter is null until initData assigns it, so this depends on initData having run
        // first.
        return this.presenter.layoutId;
    }

    @Override
    public boolean initData() {
        this.presenter = PayPresenters.current();
        return super.initData();
    }

    @Override
    public void onClose() {
        RechargeManager.getInstance().finish();
    }

    @Override
    public void initView() {
        this.presenter.bind((AbsActivity) getActivity(), rootView);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, and close leads to onClose, which finishes the
        // whole recharge flow.
        close();
        return true;
    }

    private void applyPayResult(AlResult<Void> alResult) {
        RechargeManager manager = RechargeManager.getInstance();
        RechargeOrder order = manager.getOrder();
        // Code and message are stored whatever the outcome, so later screens read the inquiry's
        // verdict from the shared status.
        manager.getStatus().setCode(alResult.code()).setMessage(alResult.message());
        if (alResult.success()) {
            ChannelStore.save(manager.getOrder().getChannel());
            manager.getObserver().notifySuccess(order);
            if (manager.getListener() != null) {
                manager.getListener().onRechargeSuccess(order);
            }
        }
    }

    private void refreshPayStatus() {
        // Skips the call while an inquiry is still pending, so repeated resumes don't start
        // parallel inquiries or stack dialogs.
        if (!this.refreshing) {
            showRefreshing();
            RechargeOrder order = RechargeManager.getInstance().getOrder();
            new OrderInquiry(3, order.getOrderId(), new Callback<Void>() {
                @Override
                public void onResult(AlResult<Void> alResult) {
                    WechatMpFragment.this.applyPayResult(alResult);
                    WechatMpFragment.this.dismissRefreshing();
                    // A result still at code 2 keeps this screen, and the next onResume inquires
                    // again; the activity check avoids starting a fragment on a finished activity.
                    if (NetworkUtils.isActivityAlive(WechatMpFragment.this.getActivity()) && alResult.code() != 2) {
                        WechatMpFragment.this.startFragment(new PayStatusFragment(), false);
                    }
                }
            }).start();
        }
    }

    public final void showRefreshing() {
        this.refreshing = true;
        this.progressDialog = ProgressDialog.create(getActivity(), Res.getString("m4399_pay_status_refreshing"));
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    private void dismissRefreshing() {
        this.refreshing = false;
        // Any exception from dismissing is printed and swallowed, so the inquiry callback still
        // reaches its navigation step.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (RechargeManager.getInstance().getStatus().code == 2) {
            refreshPayStatus();
        }
    }
}

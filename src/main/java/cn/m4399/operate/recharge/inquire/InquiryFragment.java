/*
 * Shows a full-screen waiting screen while a pending order's payment result is polled, then
 * switches to the pay-status screen. prepare builds an InquiryTask from the current recharge
 * channel's monitor and the pending order number, and returns whether it could. initViews uses
 * that task, so it depends on prepare having returned true. initViews starts a spinner, a
 * once-per-second tip that shows the task's remaining value, and the task itself. When the task
 * calls onResult, the tip loop stops, the result is written into the shared PayStatus and
 * PayStatusFragment replaces this screen.
 */
package cn.m4399.operate.recharge.inquire;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.operate.Clipboard;
import cn.m4399.operate.HelpChannel;
import cn.m4399.operate.Res;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.component.AbsFullScreenFragment;
import cn.m4399.operate.recharge.Recharge;
import cn.m4399.operate.recharge.status.PayStatus;
import cn.m4399.operate.recharge.status.PayStatusFragment;
import cn.m4399.operate.support.component.progress.ProgressCircle;

public class InquiryFragment extends AbsFullScreenFragment implements ResultCallback<Void> {
    private static final int REFRESH_INTERVAL_MS = 1000;
    private InquiryTask inquiry;
    /**
     * Set in onResult and read by the posted tip runnable; once it is true, the runnable returns
     * without rescheduling itself.
     */
    private volatile boolean finished;

    @Override
    public int getLayoutId() {
        return Res.layoutId("m4399_pay_order_inquiry_fragment");
    }

    @Override
    public boolean prepare() {
        HelpChannel channel = Recharge.instance().getOrderInfo().getChannel();

        InquiryMonitor monitor = InquiryMonitorFactory.create(channel.channelId);
        String ticket = getPendingOrder().getOrderNo();
        // A task is built only when a monitor exists for the channel id and the order number is
        // non-empty; otherwise inquiry stays null and prepare returns false.
        if (null != monitor && !TextUtils.isEmpty(ticket)) {
            inquiry = new InquiryTask(channel.orderNo, ticket, monitor, this);
        }

        return null != inquiry;
    }

    @Override
    public void initViews() {
        // The return button is hidden, and isBackable returns false, so the user cannot leave
        // while the inquiry runs.
        findView(Res.viewId("m4399_nav_return")).setVisibility(View.INVISIBLE);
        ProgressCircle.start((ImageView) findView(Res.viewId("m4399_progress_circle")),
                Res.getColor(Res.colorId("m4399_color_progress")), 0);

        final TextView tips = (TextView) findView(Res.viewId("m4399_pay_inquiry_tips"));
        // Posted with zero delay so the first tip appears at once, then re-posted every
        // REFRESH_INTERVAL_MS until finished is set.
        tips.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                tips.setText(Clipboard.format(Res.stringId("m4399_pay_inquiry_tips_fmt"), inquiry.getRemaining()));
                tips.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }, 0);

        inquiry.start();
    }

    @Override
    public boolean isBackable() {
        return false;
    }

    @Override
    public void onResult(ApiResult<Void> res) {
        // Set before changing screens so that a tick still queued stops instead of updating a
        // screen that is being replaced.
        finished = true;
        // Save the inquired order no.
        PayStatus pending = getPendingOrder();
        // The result code and message are stored on the PayStatus held by Recharge, the same
        // object getPendingOrder returns.
        pending.setOrderNo(res.code()).setMessage(res.message());
        // Show the pay status.
        showFragment(new PayStatusFragment(), false);
    }

    /**
     * Get the activated order reference to be inquired.
     *
     * @return A order for inquiring.
     */
    private PayStatus getPendingOrder() {
        return Recharge.instance().getPayStatus();
    }
}

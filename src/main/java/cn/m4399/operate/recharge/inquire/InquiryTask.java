package cn.m4399.operate.recharge.inquire;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;

/** Asks about a pending order as its channel's monitor says, and tells the inquiry page. */
public class InquiryTask {
    private final OrderInquiry inquiry;

    public InquiryTask(Object orderNo, String ticket, InquiryMonitor monitor, final InquiryFragment page) {
        inquiry = new OrderInquiry(monitor.times, ticket, new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> result) {
                page.onResult(new ApiResult<Void>(result.code(), result.success(), result.message()));
            }
        });
    }

    /** Tries left. */
    public Object getRemaining() { return inquiry.remaining(); }

    public void start() { inquiry.start(); }
}

package cn.m4399.operate.flavor.pad;

import android.content.Context;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;

/** Reports a purchase the game box confirmed to the report URL it gave, for this uid and game. */
public class PurchaseVerifier {
    private String reportUrl;
    private String uid;

    public void report(Context context) {
        if (reportUrl == null || reportUrl.isEmpty()) {
            Logger.w("purchase: no report url");
            return;
        }
        HttpClient.getInstance().url(reportUrl)
                .param("uid", uid == null ? "" : uid)
                .param("package", context.getPackageName())
                .param("device", SdkContext.getInstance().deviceInfo())
                .enqueue(HttpResponse2.class, new ResultCallback<HttpResponse2>() {
                    @Override
                    public void onResult(ApiResult<HttpResponse2> result) {
                        Logger.log("purchase report: %s %s", result.code(), result.message());
                    }
                });
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

/*
 * Caches the latest pre-login reply from the SDK and serves it to the provider. fetchPhoneNumber
 * always queries the SDK after setting its timeouts. fetchPreLoginStatus first reuses the cached
 * status while it is valid. Both replace status with the parsed reply before calling back, and the
 * access code and mobile getters return empty strings until a reply arrives.
 */
package cn.m4399.operate.account.onekey.wo;

import cn.m4399.operate.account.onekey.api.OnResultListener;
import cn.m4399.operate.account.onekey.api.PreLoginStatus;
import cn.m4399.operate.ApplicationHolder;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ApiResult;

public class WoPreLoginManager {
    /**
     * Null until the first SDK reply; every later reply replaces it, whether it is valid or not.
     */
    public WoPreLoginStatus status;

    public String getAccessCode() {
        return status != null ? status.accessCode : "";
    }

    public String getMobile() {
        return status != null ? status.mobile : "";
    }

    private boolean isStatusValid() {
        return status != null && status.isValid();
    }

    /**
     * 预取号
     *
     * @param resultListener 结果回调
     */
    public void fetchPhoneNumber(final OnResultListener resultListener) {
        // The same 10000 ms value is used for all three SDK timeout parameters.
        WoAccountProvider.getSdk().setTimeout(WoAccountProvider.DEFAULT_TIMEOUT_MS,
                WoAccountProvider.DEFAULT_TIMEOUT_MS, WoAccountProvider.DEFAULT_TIMEOUT_MS);
        WoAccountProvider.getSdk().getLoginPhone(ApplicationHolder.getContext(),
                response -> {
                    status = WoPreLoginStatus.parse(response);
                    Logger.debug("====== 1.2 Pre-Login XiaoWo SDK: %s", isStatusValid());
                    Logger.verbose("****** 1.2 Pre-Login XiaoWo SDK: %s", response);
                    // Reports the parsed code even when parsing failed; in that case it is the
                    // 80104 default, with the parse error as the message.
                    resultListener.onResult(status.resultCode, status.resultMsg);
                });
    }

    public void fetchPreLoginStatus(final ResultCallback<WoPreLoginStatus> callback) {
        if (isStatusValid()) {
            Logger.info("====== 2.1.0 Wo SDK use current preLogin state");
            // A cache hit reports ApiResult.CACHED instead of the stored code, and the SDK is not
            // called.
            callback.onResult(new ApiResult<>(ApiResult.CACHED));
            return;
        }
        WoAccountProvider.getSdk().getLoginPhone(ApplicationHolder.getContext(),
                response -> {
                    status = WoPreLoginStatus.parse(response);
                    Logger.debug("====== 2.1.1 Wo SDK preLogin: %s", isStatusValid());
                    Logger.verbose("****** 2.1.1 Wo SDK preLogin: %s", response);
                    // Success is decided by isValid, so a code of 0 counts only while the status
                    // has not expired.
                    callback.onResult(new ApiResult<>(status.resultCode,
                            status.isValid(), status.resultMsg));
                });
    }

    public PreLoginStatus getPreLoginStatus() {
        // Requires a completed pre-login, since status is null until the first reply.
        return new PreLoginStatus(status.resultCode, status.operatorType, status.mobile);
    }
}

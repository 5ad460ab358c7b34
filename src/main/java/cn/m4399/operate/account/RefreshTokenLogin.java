/*
 * Completes a login from an external authorization activity. It starts that activity for a result,
 * reads the returned refresh token and uid, and exchanges them for an OauthModel through
 * SdkContext. When the server demands verification, it repeats the exchange with a captcha. Each
 * terminal path passes its result to LoginController.handleOauthResponse and finishes the activity
 * it was given. After startOauthLogin, the host must forward activity results to
 * onAuthActivityResult, since that is the only way back into the chain.
 */
package cn.m4399.operate.account;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.m4399.operate.ActivityLauncher;
import cn.m4399.operate.ApiResult;
import cn.m4399.operate.LogEvent;
import cn.m4399.operate.ParamBuilder;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.verify.CaptchaResult;
import cn.m4399.operate.account.verify.CaptchaVerifier;
import cn.m4399.operate.support.network.HttpClient;

import java.util.Map;

/**
 * 使用 refresh_token 登录。
 */
public class RefreshTokenLogin {
    public static final String OAUTH_ACTION_KEY = "LoginRelayFragment.KEY_ACTION_OAUTH";
    /**
     * The request code onAuthActivityResult filters on.
     */
    public static final int REQUEST_OAUTH = 0x208;

    /**
     * 解析并用 refresh_token 登录
     *
     * @param intent 授权页返回的数据
     */
    private void handleAuthData(Activity activity, Intent intent) {
        String uid = "";
        // The uid may arrive as a String or as a long extra. A null string falls back to the long
        // form, so a long 123 becomes "123" and a missing long reads as "0". If the extra is
        // absent, uid stays empty.
        if (intent.hasExtra("uid")) {
            try {
                uid = intent.getStringExtra("uid");
                if (uid == null)
                    uid = String.valueOf(intent.getLongExtra("uid", 0));
            } catch (Exception e) {
                uid = String.valueOf(intent.getLongExtra("uid", 0));
            }
        }
        // If the refresh_token extra is absent, null is passed on.
        refreshToken(activity, intent.getStringExtra("refresh_token"), uid);
    }

    private void finishAuth(Activity activity, ApiResult<OauthModel> result) {
        LoginController.getInstance().handleOauthResponse(result);
        activity.finish();
    }

    private void verifyAndFinish(final Activity activity, ApiResult<OauthModel> result,
                                 final String refreshToken, final String uid) {
        OauthModel model = result.data();
        // Verification loop: a passed captcha re-posts the refresh token together with the
        // captcha, and that response comes back here. A failed captcha ends the login with its
        // result converted.
        if (model.needsVerify()) {
            new CaptchaVerifier().verify(activity, model.verifyModel, uid, new ResultCallback<CaptchaResult>() {
                @Override
                public void onResult(ApiResult<CaptchaResult> captchaResult) {
                    if (captchaResult.isSuccess()) {
                        refreshTokenWithCaptcha(activity, refreshToken, uid, captchaResult.data());
                    } else {
                        finishAuth(activity, new ApiResult<OauthModel>(captchaResult));
                    }
                }
            });
        } else {
            finishAuth(activity, result);
        }
    }

    private void refreshToken(final Activity activity, final String refreshToken, final String uid) {
        SdkContext.getInstance().loginByRefreshToken(refreshToken, uid, new ResultCallback<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                if (result.isSuccess()) {
                    verifyAndFinish(activity, result, refreshToken, uid);
                } else {
                    reportAuthFailure(activity, result);
                }
            }
        });
    }

    private void refreshTokenWithCaptcha(final Activity activity, final String refreshToken,
                                         final String uid, CaptchaResult captchaResult) {
        // Device info is built from the uid, and suid is added only when the suidEnabled option is
        // set.
        Map<String, String> params = new ParamBuilder<String, String>()
                .with("captcha", captchaResult.captcha())
                .with("refresh_token", refreshToken)
                .with("device", SdkContext.getInstance().deviceInfo(uid));
        if (SdkContext.getInstance().options().suidEnabled)
            params.put("suid", SdkContext.getInstance().suid());

        HttpClient.post().url("https://m.sdkapi.example/openapiv2/oauth-getinfobyrefresh.html")
                .params(params)
                .execute(OauthModel.class, new ResultCallback<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        if (result.isSuccess()) {
                            verifyAndFinish(activity, result, refreshToken, uid);
                        } else {
                            reportAuthFailure(activity, result);
                        }
                    }
                });
    }

    private void reportAuthFailure(Activity activity, ApiResult<OauthModel> result) {
        // Failures are logged together with the activity, then delivered, and the activity is
        // finished, just as in finishAuth.
        new LogEvent().event("login.auth.refresh_token").with(activity)
                .code(result.code()).detail(result.message()).report();
        LoginController.getInstance().handleOauthResponse(result);
        activity.finish();
    }

    public void onAuthActivityResult(Activity activity, int request, int result, Intent data) {
        if (request == REQUEST_OAUTH) {
            if (result == Activity.RESULT_OK && data != null) {
                // The udid returned by the authorization activity is stored before the token
                // exchange starts.
                SdkContext.getInstance().setUdid(data.getStringExtra("udid"));
                handleAuthData(activity, data);
            } else {
                // A non-OK result, or OK with no data, is logged with the raw result code and then
                // treated as a user cancel with code 18.
                new LogEvent().event("login.auth.refresh_token").with(data)
                        .code(result).report();
                // 18: 用户取消登录
                finishAuth(activity, new ApiResult<OauthModel>(18, false,
                        ResUtils.stringId("m4399_ope_login_failed_user_cancelled")));
            }
        }
    }

    public void startOauthLogin(Fragment fragment, String oauthAction) {
        // Starts the authorization activity for a result with REQUEST_OAUTH; LoginWebFragment
        // forwards the outcome to onAuthActivityResult.
        ActivityLauncher.startForResult(fragment, oauthAction, REQUEST_OAUTH);
    }
}

package cn.m4399.operate.extension.person;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.account.OauthUrlRequest;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;

/** Asks the server whether the signed-in account's session still holds; the model tells (userValid). */
public class OauthValidator {
    public static void check(final Callback<OauthModel> callback) {
        new OauthUrlRequest().requestOauth(SdkContext.getInstance().getUser(), new ResultCallback<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                callback.onResult(new AlResult<>(result.code(), result.isSuccess(), result.message(), result.data()));
            }
        });
    }
}

package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.support.network.HttpClient;

/**
 * Activates an account the sign-in answer marks as not activated ("activated": false): the server
 * activates the session's account and answers with it, which becomes the login result.
 */
public class Activation {
    public static final String ACTIVATE_URL = "https://api.example/openapiv2/oauth-activate.html";

    public Activation() {}

    public void activate(Activity activity, final LoginState loginState, final ResultCallback<LoginState> callback) {
        HttpClient.post().url(ACTIVATE_URL)
                .param("device", SdkContext.getInstance().resolveDevice(loginState.device))
                .param("state", loginState.state)
                .request(OauthModel.class, new ResultCallback<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        OauthModel model = result.data();
                        if (result.isSuccess() && model.userValid()) {
                            SdkContext.getInstance().setUser(model.user);
                            callback.onResult(new ApiResult<>(result, model.user));
                        } else {
                            callback.onResult(new ApiResult<>(result, loginState));
                        }
                    }
                });
    }
}

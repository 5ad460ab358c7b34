/*
 * Hosts the H5 login page and turns its outcome into an OauthModel result for
 * LoginController.handleOauthResponse. The page can end in one of two ways. It can redirect to
 * OAUTH_CALLBACK_URL, whose code is requested over HTTP and may lead to a captcha retry loop. Or
 * it can call the JS bridge to start an external OAuth activity, whose result comes back through
 * onActivityResult into RefreshTokenLogin. initData must run before the view is created, because
 * it builds the RefreshTokenLogin that the bridge and activity results use. startLogin creates the
 * loading dialog, and each terminal path of that request chain dismisses it and closes the
 * fragment.
 */
package cn.m4399.operate.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.AppDownloader;
import cn.m4399.operate.AppInfoHelper;
import cn.m4399.operate.AppUtils;
import cn.m4399.operate.DownloadTask;
import cn.m4399.operate.LogEvent;
import cn.m4399.operate.Logger;
import cn.m4399.operate.ResUtils;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.ToastUtils;
import cn.m4399.operate.account.verify.CaptchaResult;
import cn.m4399.operate.account.verify.CaptchaVerifier;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.app.ProgressDialog;
import cn.m4399.operate.support.component.webview.WebOauthListener;
import cn.m4399.operate.support.component.webview.WebPageListener;
import cn.m4399.operate.support.network.HttpClient;

import java.io.File;

/**
 * 用于登录的 H5 页面。
 *
 * <p>向页面提供授权登录、游戏盒下载和安装状态查询的 JS 接口。</p>
 */
public class LoginWebFragment extends HtmlFragment {
    public static final String OAUTH_CALLBACK_URL = "https://m.sdkapi.example/openapi/oauth-callback.html";
    public String oauthAction;
    public RefreshTokenLogin oauthLogin;
    public ProgressDialog loadingDialog;

    @Override
    public boolean initData() {
        // This action launches the external authorization activity; if the arguments lack it, the
        // default game center OAuth action is used. getArguments() must be non-null here.
        oauthAction = getArguments().getString(RefreshTokenLogin.OAUTH_ACTION_KEY, "com.m4399.gamecenter.action.OAUTH");
        oauthLogin = new RefreshTokenLogin();
        return super.initData();
    }

    @Override
    public boolean onBackPressed() {
        // Back first steps through the page history. Only when no page is left is the fragment
        // closed and the login reported as cancelled with code 18, so the login caller still
        // receives a result.
        if (!webView.goBack(pageConfig)) {
            close();
            // 18: 用户取消登录
            LoginController.getInstance().handleOauthResponse(new ApiResult<OauthModel>(
                    18, false, ResUtils.stringId("m4399_ope_login_failed_user_cancelled")));
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results of the OAuth activity started by doOauthLogin arrive here; RefreshTokenLogin
        // ignores any other request code.
        oauthLogin.onAuthActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Page scripts reach WechatSupport through the name javaWechatLoginSupport. The bridge and
        // the downloader are attached before setupWebView loads the page, so they are present on
        // first load.
        webView.addJsInterface(new WechatSupport(), "javaWechatLoginSupport");
        webView.setDownloader(new GameBoxDownloader());

        setupWebView();
    }

    private void setupWebView() {
        webView.load(pageConfig, new WebOauthListener() {
            @Override
            public void onLoadUrl(String code, String url) {
                // Keeps the base class handling and also logs the loaded URL, with the load code
                // as its source.
                LoginWebFragment.super.onLoadUrl(code, url);
                new LogEvent().event("login.web.load_url").source(code).userAgent(webView.getUserAgent()).detail(url).report();
            }
        }, new WebPageListener() {
            @NonNull
            @Override
            public String callbackUrl() {
                return OAUTH_CALLBACK_URL;
            }

            @Override
            public void onCallback(WebView view, String code) {
                // The callback code is itself used as the URL of the login request in startLogin.
                startLogin(code);
            }
        });
    }

    /**
     * Terminal path for success and for a failed captcha. It needs the loadingDialog set by
     * startLogin, closes the page first and then delivers the result.
     */
    private void finishLogin(ApiResult<OauthModel> result) {
        loadingDialog.dismiss();
        close();
        LoginController.getInstance().handleOauthResponse(result);
    }

    private void startLogin(final String code) {
        loadingDialog = new ProgressDialog(getActivity(), ResUtils.stringId("m4399_ope_loading"));
        loadingDialog.show();
        // The code is fetched directly as a URL. Success goes to handleLoginResult, which may loop
        // through a captcha; failure goes to reportLoginResult.
        HttpClient.get().url(code).execute(OauthModel.class, new ResultCallback<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                if (result.isSuccess()) {
                    handleLoginResult(code, result);
                } else {
                    reportLoginResult(code, result);
                }
            }
        });
    }

    @Keep
    public class WechatSupport {
        @JavascriptInterface
        public void doOauthLogin() {
            oauthLogin.startOauthLogin(LoginWebFragment.this, oauthAction);
        }

        @JavascriptInterface
        @Deprecated
        public boolean isGameBoxInstalled() {
            return AppUtils.isGameBoxInstalled();
        }

        @JavascriptInterface
        @Deprecated
        public void startDownloadGameBox() {
            if (!AppUtils.canDownload(getActivity())) {
                return;
            }

            // The download is posted to the UI thread because bridge calls arrive on another
            // thread. When canDownload fails, the method returns with no feedback to the page.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AppDownloader().download(SdkContext.getInstance().config().gameBoxUrl, "com.m4399.gamecenter");
                }
            });
        }

        @JavascriptInterface
        @Deprecated
        public boolean isWechatInstalled() {
            return AppUtils.isWechatInstalled();
        }

        @JavascriptInterface
        public int getUrlStatus(String url) {
            // Returns the raw download status for the given URL under the game box package, using
            // the same codes GameBoxDownloader switches on.
            return AppDownloader.query(url, "com.m4399.gamecenter").status();
        }
    }

    private void reportLoginResult(String code, ApiResult<OauthModel> result) {
        loadingDialog.dismiss();
        new LogEvent().event("login.web.calllback")
                .source(code)
                .code(result.code()).detail(result.message()).report();
        // Failure path: the error code and message are logged first, then the result is delivered,
        // and only then is the page closed.
        LoginController.getInstance().handleOauthResponse(result);
        close();
    }

    private void handleLoginResult(final String code, ApiResult<OauthModel> result) {
        OauthModel model = result.data();
        // When the server asks for verification, a captcha is shown and the same code URL is
        // requested again with it. This repeats for as long as the server keeps asking. A failed
        // captcha ends the login with the captcha result converted to an OauthModel result.
        if (model.needsVerify()) {
            new CaptchaVerifier().verify(getActivity(), model.verifyModel, "", new ResultCallback<CaptchaResult>() {
                @Override
                public void onResult(ApiResult<CaptchaResult> sdkResult) {
                    if (sdkResult.isSuccess()) {
                        loginWithCaptcha(code, sdkResult.data());
                    } else {
                        finishLogin(new ApiResult<OauthModel>(sdkResult));
                    }
                }
            });
        } else {
            finishLogin(result);
            // Reached on every successful completion, including after a captcha retry succeeds;
            // quick login is disabled after the result has been delivered.
            LoginController.getInstance().disableQuickLogin();
        }
    }

    private void loginWithCaptcha(final String code, CaptchaResult captchaResult) {
        // The captcha is added as a parameter to the same code URL, and the response goes back
        // into handleLoginResult.
        HttpClient.get().url(code)
                .param("captcha", captchaResult.captcha())
                .execute(OauthModel.class, new ResultCallback<OauthModel>() {
                    @Override
                    public void onResult(ApiResult<OauthModel> result) {
                        if (result.isSuccess()) {
                            handleLoginResult(code, result);
                        } else {
                            reportLoginResult(code, result);
                        }
                    }
                });
    }

    /**
     * Download handler for the game box package: for each status it chooses whether to install,
     * wait or restart the task.
     */
    public static class GameBoxDownloader extends AppDownloader {
        @Override
        public void handleTask(DownloadTask task) {
            // 0: 已下载；2: 下载中；8: 下载完成
            switch (AppDownloader.query(task.url, "com.m4399.gamecenter").status()) {
                case 0:
                    Logger.info("game box alreasy download and use it");
                    break;
                case 2:
                    ToastUtils.show(ResUtils.stringId("m4399_download_toast_running"));
                    break;
                case 8:
                    if (new File(task.filePath).exists()) {
                        ToastUtils.show(ResUtils.stringId(AppInfoHelper.installApk(task.filePath)
                                ? "m4399_download_toast_success" : "m4399_download_toast_open_file"));
                    } else {
                        ToastUtils.show(ResUtils.stringId("m4399_download_toast_pending"));
                        task.restart();
                    }
                    break;
                default:
                    task.restart();
                    ToastUtils.show(ResUtils.stringId("m4399_download_toast_pending"));
            }
        }

        @Override
        public void download(String url) {
            // Downloads started with a single argument are fixed to the game box package name.
            super.download(url, "com.m4399.gamecenter");
        }
    }
}

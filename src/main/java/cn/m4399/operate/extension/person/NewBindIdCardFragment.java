/*
 * Runs an identity-binding web page inside a fragment hosted by OperateActivity and started
 * through open. open stores a static pending callback, and the page reports results through send
 * on the "AppBridge" object, which sets bindSucceeded and, for one kind of message, closes the
 * page. On destroy, a successful bind fetches the user again, updates and syncs the account, and
 * then gives the pending callback OK once before clearing it. View creation also checks that the
 * login is still valid, registers a "vice" close receiver that onDestroy unregisters, and adapts
 * the layout to landscape or portrait.
 */
package cn.m4399.operate.extension.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.m4399.operate.LoginResult;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.AccountUtils;
import cn.m4399.operate.account.LoginErrorHandler;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.component.OperateActivity;
import cn.m4399.operate.extension.index.CornerLinearLayout;
import cn.m4399.operate.extension.index.WindowUtils;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.provider.UserModel;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.Res;
import cn.m4399.operate.support.Toast2;
import cn.m4399.operate.support.app.HtmlFragment;
import cn.m4399.operate.support.component.progress.ProgressBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBindIdCardFragment extends HtmlFragment {
    /**
     * Static helper that only calls close on the given fragment, used when the login check fails.
     */
    public static void finishBinding(NewBindIdCardFragment fragment) {
        fragment.close();
    }

    private BroadcastReceiver closeReceiver;
    /**
     * The callback is static and shared by all instances, so a second open before the first page
     * finishes replaces the earlier callback.
     */
    private static Callback<Void> pendingCallback;
    private boolean bindSucceeded;

    /**
     * Returns the value it just stored, so a call with null returns null.
     */
    public static Callback setPendingCallback(Callback callback) {
        pendingCallback = callback;
        return pendingCallback;
    }

    public static Callback getCallback() {
        return pendingCallback;
    }

    /**
     * 绑定成功后刷新本地用户数据
     */
    private void refreshUserAfterBind() {
        AppProvider.getInstance().fetchUser(new Callback<UserModel>() {
            @Override
            public void onResult(final AlResult<UserModel> result) {
                // If the fetch fails, only a toast is shown and the pending callback stays set.
                if (!result.success()) {
                    Toast2.show(result.message());
                } else {
                    AppProvider.getInstance().accounts().update(result.data(), false, true, new Callback<LoginResult>() {
                        @Override
                        public void onResult(AlResult<LoginResult> profile) {
                            if (AccountUtils.isFailed(profile)) {
                                Toast2.show(profile.message());
                            } else {
                                // A reset happens only when the update result asks for one, and
                                // sync runs in both cases.
                                if (AccountUtils.needsReset(profile)) {
                                    AccountUtils.reset();
                                }

                                AppProvider.getInstance().accounts().sync();
                            }
                        }
                    });

                    // This runs right after the update is requested, without waiting for its
                    // result, and only when the fetch succeeded. Clearing the callback afterwards
                    // keeps it from firing a second time.
                    if (getCallback() != null) {
                        getCallback().onResult(AlResult.OK);
                        setPendingCallback(null);
                    }
                }
            }
        });
    }

    @Override
    public void setupPage() {
        super.setupPage();

        // 窗口布局铺满屏幕
        setLoadCallback(new Callback<Void>() {
            @Override
            public void onResult(AlResult<Void> voidAlResult) {
                if (getActivity() != null) {
                    getActivity().getWindow()
                            .setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
                }
            }
        });
    }

    @Override
    public void onClosed() {
        super.onClosed();
        // Remove the switch animation
        if (getActivity() != null) {
            // Passing 0 for both animations suppresses the transition when the page closes.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Starting the refresh here means it runs however the page was closed, whether through
        // send or some other way, as long as a success was reported.
        if (bindSucceeded) {
            refreshUserAfterBind();
        }

        super.onDestroy();

        // This unregisters the receiver registered in onViewCreated.
        WindowUtils.unregisterReceiver(getActivity(), closeReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Remove the switch animation
        if (getActivity() != null) {
            getActivity().overridePendingTransition(0, 0);
        }

        // 校验当前用户是否仍然有效，无效时关闭页面并提示
        OauthValidator.check(new Callback<OauthModel>() {
            @Override
            public void onResult(AlResult<OauthModel> result) {
                final OauthModel model = result.data();
                if (model == null || !model.userValid()) {
                    // This closes the page before the error is reported. Codes 606 to 609 go to
                    // the login error handler and any other code only shows a toast.
                    finishBinding(NewBindIdCardFragment.this);

                    // 606~609 交给登录错误处理，其余直接提示
                    if (result.code() == 606 || result.code() == 607
                            || result.code() == 608 || result.code() == 609) {
                        LoginErrorHandler.handle(AppProvider.getInstance().currentActivity(), result.code(), result.message());
                    } else {
                        Toast2.show(result.message());
                    }
                }
            }
        });

        // 实名 JS 通过此名称回调结果
        webView.addJsInterface(this,"AppBridge");
        // The AppBridge object is registered before the base class finishes setting up the view.
        super.onViewCreated(view, savedInstanceState);

        // Passes null for the dialog argument, unlike ViceDialog, which passes itself.
        closeReceiver = WindowUtils.registerCloseReceiver(getActivity(), null, "vice");

        // In landscape, both close icons are hidden and both containers get rounded corners. In
        // portrait, WindowUtils.setupPortrait handles the layout instead.
        if (!OperateCenter.getInstance().getConfig().isPortrait()) {
            // 横屏模式下变更 UI 为类 Dialog 效果
            findView(Res.id("m4399_ope_id_iv_close")).setVisibility(View.GONE);
            findView(Res.id("m4399_ope_id_iv_placeholder_close")).setVisibility(View.GONE);
            ((CornerLinearLayout) findView(Res.id("m4399_ope_id_cl_placeholder_container"))).setRounded(true);
            ((CornerLinearLayout) findView(Res.id("m4399_ope_id_cl_container"))).setRounded(true);
            // UI 处理成 window 大小
            if (getActivity() != null) {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
        } else{
            WindowUtils.setupPortrait(getActivity());
        }

        WindowUtils.adjustActivityWindow(getActivity().getWindow());

        // 设置圆弧进度条的颜色
        ProgressBarUtils.tint((ImageView) this.findView(Res.id("m4399_id_iv_cpb")),
                Res.getColor(Res.color("m4399_ope_color_c6c6c6")), 1);
    }

    /**
     * 实名回调
     */
    @Keep
    @JavascriptInterface
    public void send(String str) {
        try {
            // Expects a JSON object with an optional "name" string and an optional "params"
            // object. Malformed JSON is only printed, and nothing else changes.
            JSONObject jsonObject = new JSONObject(str);
            JSONObject jsonObjectParams = jsonObject.optJSONObject("params");
            String jsonObjectName = jsonObject.optString("name", "");
            // For example, {"name":"sec:realname/updated"} sets the flag but leaves the page open.
            // {"name":"x","params":{"ok":"1"}} sets the flag and closes the page. A missing name
            // becomes "", which matches none of these names.
            if ("sec:abroad/realname/success".equals(jsonObjectName)
                    || "sec:guardian/updated".equals(jsonObjectName)
                    || "sec:realname/updated".equals(jsonObjectName)) {
                // 提前标记绑定成功
                bindSucceeded = true;

            } else if (jsonObjectParams != null && "1".equals(jsonObjectParams.optString("ok"))) {
                // 提前标记绑定成功
                bindSucceeded = true;
                close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void open(Activity activity, String title, String url, Callback<Void> callback) {
        // The callback is stored before the fragment starts, so refreshUserAfterBind can find it
        // after a successful bind.
        pendingCallback = callback;
        // Starts OperateActivity with the vice dialog theme, hosting this fragment class with the
        // given title and url.
        HtmlFragment.builder()
                .fragment(NewBindIdCardFragment.class)
                            .title(title)
                            .mode(0)
                            .url(url)
                            .start(activity, Res.style("m4399.Operate.ViceDialog.Theme"), OperateActivity.class);
    }

    @Override
    public int getLayoutId() {
        // This is the same layout ViceDialog uses, so the progress-bar id m4399_id_iv_cpb tinted
        // in onViewCreated exists here too.
        return Res.layout("m4399_ope_uc_vice_dialog");
    }
}

/*
 * Static entry points for account operations, each handing work straight to another component and
 * keeping no state of its own. Login, login with a given account and registration go to the
 * LoginController singleton, which reports a LoginState through the supplied ResultCallback. Phone
 * binding and bind-state checks each create a new BindPhoneApi. Current-user lookup, switching and
 * clearing go through the SdkContext singleton, and the auto-login setter runs LogoutHelper.
 */
package cn.m4399.operate.account;

import android.app.Activity;

import cn.m4399.operate.LoginState;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.User;
import cn.m4399.operate.account.bindphone.BindPhoneApi;

/**
 * 该类封装账号相关的接口
 */
public class AccountFacade {
    public static final int TYPE_DEFAULT = 1;

    /**
     * Numeric codes for account events; they are plain constants, and no method in this class
     * reads them.
     */
    public static final int CODE_BIND_PHONE = 10;
    public static final int CODE_LOGIN = 20;
    public static final int CODE_REGISTER = 21;
    public static final int CODE_LOGIN_FAILED = 22;
    public static final int CODE_UNBIND = 23;
    public static final int CODE_BIND_LOGIN = 23;

    /**
     * 清除当前登录的用户的数据
     */
    public static void clearSession() {
        SdkContext.getInstance().clearUser();
    }

    /**
     * 登录
     *
     * @param activity 用于启动 SDK activity 实现登录
     * @param loginCallback 登录结果的回调
     */
    public static void login(Activity activity, int accountMode, ResultCallback<LoginState> loginCallback) {
        LoginController.getInstance().startLoginFlow(activity, accountMode, loginCallback);
    }

    /**
     * 显示绑定手机的对话框
     *
     * @param activity 用于启动 SDK activity 实现绑定操作
     * @param listener 绑定结果的回调
     */
    public static void bindPhone(Activity activity,
                                 OperateCenter.OnPhoneBindResultListener listener) {
        // A new BindPhoneApi is made on every call, so these calls share no dialog state through
        // this class.
        new BindPhoneApi().showBindDialog(activity, listener);
    }

    /**
     * 用指定账号登录
     *
     * @param activity     参与登录的 activity
     * @param loginState   待登录的账号
     * @param accountMode  登录账号的模式
     * @param loginCallback 登录结果的回调
     */
    public static void loginWithAccount(Activity activity,
                                        LoginState loginState,
                                        int accountMode,
                                        ResultCallback<LoginState> loginCallback) {
        LoginController.getInstance().startLoginWithUser(activity, loginState, accountMode, loginCallback);
    }

    /**
     * 检查手机是否已经绑定
     *
     * @param listener 查询结果的回调
     */
    public static void checkPhoneBindState(final OperateCenter.OnCheckPhoneBindStateListener listener) {
        new BindPhoneApi().checkBindState(listener);
    }

    /**
     * 切换账号
     *
     * @param openId 待切换账号的 openId
     */
    public static void setCurrentUser(String openId) {
        SdkContext.getInstance().accounts().switchTo(openId);
    }

    /**
     * Passes the flag unchanged to LogoutHelper.logoutAndNotify, so a call runs the
     * logout-and-notify path rather than only storing a setting.
     */
    public static void setAutoLoginEnabled(boolean clearRemember) {
        LogoutHelper.logoutAndNotify(clearRemember);
    }

    /**
     * 获取当前登录用户信息
     */
    public static User getCurrentUser() {
        return SdkContext.getInstance().accounts().currentUser();
    }

    /**
     * 注册
     *
     * @param activity 接受来自 SDK AuthActivity 回传数据的 activity
     * @param loginCallback  注册回调
     */
    public static void register(final Activity activity,
                                        int accountMode,
                                        ResultCallback<LoginState> loginCallback) {
        // Registration reuses LoginController's switch-account flow; the new account comes back
        // through loginCallback as a LoginState, the same way a login does.
        LoginController.getInstance().startSwitchAccount(activity, accountMode, loginCallback);
    }
}

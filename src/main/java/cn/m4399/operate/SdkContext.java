package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.coupon.CouponDelayManager;

public class SdkContext {
    public AccountManager accountManager() { throw new UnsupportedOperationException("m4399"); }
    public Accounts accounts() { throw new UnsupportedOperationException("m4399"); }
    public void clearUser() { throw new UnsupportedOperationException("m4399"); }
    public Config config() { throw new UnsupportedOperationException("m4399"); }
    public CouponDelayManager couponDelayManager() { throw new UnsupportedOperationException("m4399"); }
    public UserInfo currentUser() { throw new UnsupportedOperationException("m4399"); }
    public String device() { throw new UnsupportedOperationException("m4399"); }
    public String deviceId() { throw new UnsupportedOperationException("m4399"); }
    public String deviceInfo() { throw new UnsupportedOperationException("m4399"); }
    public Object deviceInfo(String string) { throw new UnsupportedOperationException("m4399"); }
    public GameConfig gameConfig() { throw new UnsupportedOperationException("m4399"); }
    public static SdkContext get() { throw new UnsupportedOperationException("m4399"); }
    public Activity getActivity() { throw new UnsupportedOperationException("m4399"); }
    public AuthState getAuthState() { throw new UnsupportedOperationException("m4399"); }
    public BubbleController getBubbleController() { throw new UnsupportedOperationException("m4399"); }
    public Cache getCache() { throw new UnsupportedOperationException("m4399"); }
    public Config getConfig() { throw new UnsupportedOperationException("m4399"); }
    public Context getContext() { throw new UnsupportedOperationException("m4399"); }
    public Activity getCurrentActivity() { throw new UnsupportedOperationException("m4399"); }
    public String getDevice() { throw new UnsupportedOperationException("m4399"); }
    public String getDeviceId() { throw new UnsupportedOperationException("m4399"); }
    public String getDeviceInfo() { throw new UnsupportedOperationException("m4399"); }
    public FloatController getFloatController() { throw new UnsupportedOperationException("m4399"); }
    public Game getGame() { throw new UnsupportedOperationException("m4399"); }
    public GameConfig getGameConfig() { throw new UnsupportedOperationException("m4399"); }
    public GameInfo getGameInfo() { throw new UnsupportedOperationException("m4399"); }
    public static SdkContext getInstance() { throw new UnsupportedOperationException("m4399"); }
    public LoginState getLastUser() { throw new UnsupportedOperationException("m4399"); }
    public LoginState getLoginState() { throw new UnsupportedOperationException("m4399"); }
    public OperateCenter.NameAuthSuccessListener getNameAuthListener() { throw new UnsupportedOperationException("m4399"); }
    public static String getSdkVersion() { throw new UnsupportedOperationException("m4399"); }
    public String getSuid() { throw new UnsupportedOperationException("m4399"); }
    public LoginState getUser() { throw new UnsupportedOperationException("m4399"); }
    public LoginState getUserInfo() { throw new UnsupportedOperationException("m4399"); }
    public UserManager getUserManager() { throw new UnsupportedOperationException("m4399"); }
    public static SdkContext instance() { throw new UnsupportedOperationException("m4399"); }
    public boolean isBackground() { throw new UnsupportedOperationException("m4399"); }
    public boolean isLoggedIn() { throw new UnsupportedOperationException("m4399"); }
    public void loginByRefreshToken(String string, String string2, ResultCallback<OauthModel> resultCallback) { throw new UnsupportedOperationException("m4399"); }
    public LoginState loginState() { throw new UnsupportedOperationException("m4399"); }
    public Options options() { throw new UnsupportedOperationException("m4399"); }
    public void refreshLoginState(boolean b, ResultCallback<LoginState> resultCallback) { throw new UnsupportedOperationException("m4399"); }
    public void refreshUser(boolean b, ResultCallback<LoginState> resultCallback) { throw new UnsupportedOperationException("m4399"); }
    public String resolveDevice(Object object) { throw new UnsupportedOperationException("m4399"); }
    public static String sdkVersion() { throw new UnsupportedOperationException("m4399"); }
    public void setLoginState(LoginState loginState) { throw new UnsupportedOperationException("m4399"); }
    public void setNameAuthListener(OperateCenter.NameAuthSuccessListener nameAuthSuccessListener) { throw new UnsupportedOperationException("m4399"); }
    public void setNameAuthSuccessListener(OperateCenter.NameAuthSuccessListener nameAuthSuccessListener) { throw new UnsupportedOperationException("m4399"); }
    public void setUdid(String string) { throw new UnsupportedOperationException("m4399"); }
    public void setUser(LoginState loginState) { throw new UnsupportedOperationException("m4399"); }
    public String suid() { throw new UnsupportedOperationException("m4399"); }
    public LoginState user() { throw new UnsupportedOperationException("m4399"); }
    public UserInfo userInfo() { throw new UnsupportedOperationException("m4399"); }
    public static String version() { throw new UnsupportedOperationException("m4399"); }

    public static class AccountManager {
        public void checkAccount(Activity activity, UserInfo userInfo, boolean b, ResultCallback<AccountState> resultCallback) { throw new UnsupportedOperationException("m4399"); }
        public void refreshState() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Accounts {
        public User currentUser() { throw new UnsupportedOperationException("m4399"); }
        public void switchTo(String string) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Config {
        public String couponUrl;
        public String gameBoxUrl;
        public String couponConfig;
        public boolean quickLoginEnabled;
        public boolean screenshotEnabled;
        public boolean sendSuid;
    }

    public static class AuthState {
        public boolean isAuthNeeded() { throw new UnsupportedOperationException("m4399"); }
        public void setAuthNeeded(boolean b) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class BubbleController {
        public Pair<Integer,Integer> getBubbleLocation() { throw new UnsupportedOperationException("m4399"); }
        public void hideBubble() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Cache {
        public void clear() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class FloatController {
        public void hide() { throw new UnsupportedOperationException("m4399"); }
        public void show() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Game {
        public int gameUnion;
    }

    public static class GameInfo {
        public String key;
    }

    public static class UserManager {
        public void clearUserSession() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Options {
        public boolean suidEnabled;
    }
}

package cn.m4399.operate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.m4399.operate.account.OauthModel;
import cn.m4399.operate.account.OauthUrlRequest;
import cn.m4399.operate.anti.AntiManager;
import cn.m4399.operate.coupon.CouponDelayManager;
import cn.m4399.operate.provider.AppProvider;
import cn.m4399.operate.support.network.HttpClient;

/**
 * The SDK's state: the app context and current activity, the device, the game's settings and the
 * signed-in account. The accessor spellings of the different file generations all lead here.
 */
public class SdkContext {
    public static final String SDK_VERSION = "1.0.0";
    public static final String REFRESH_URL = "https://m.sdkapi.example/openapiv2/oauth-getinfobyrefresh.html";

    private static final SdkContext INSTANCE = new SdkContext();

    private Context context;
    private Activity activity;
    private int startedActivities;
    private final List<Runnable> nextPageTasks = new ArrayList<>();
    private DeviceProvider deviceProvider;
    private GameConfig gameConfig = new GameConfig();
    private LoginState user = new LoginState();
    private LoginState lastUser;
    private final Map<String, LoginState> knownUsers = new LinkedHashMap<>();
    private OperateCenter.NameAuthSuccessListener nameAuthListener;
    private CouponDelayManager couponDelayManager;
    private final Cache cache = new Cache();
    private final AuthState authState = new AuthState();
    private final BubbleController bubbleController = new BubbleController();
    private final FloatController floatController = new FloatController();
    private final Accounts accounts = new Accounts();
    private final AccountManager accountManager = new AccountManager();
    private final UserManager userManager = new UserManager();
    private AntiManager antiManager;

    public static SdkContext getInstance() { return INSTANCE; }
    public static SdkContext get() { return INSTANCE; }
    public static SdkContext instance() { return INSTANCE; }

    public static String getSdkVersion() { return SDK_VERSION; }
    public static String sdkVersion() { return SDK_VERSION; }
    public static String version() { return SDK_VERSION; }

    /** Binds the SDK to the app of this activity: context, activity tracking and the device. */
    void init(Activity activity) {
        this.activity = activity;
        Context app = activity.getApplicationContext();
        if (context != app) {
            context = app;
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
            startedActivities = 0;
        }
        if (deviceProvider == null) {
            deviceProvider = new DeviceProvider();
            deviceProvider.init();
        }
        if (antiManager == null) {
            // anti-addiction follows each signed-in account from here on
            antiManager = new AntiManager(AppProvider.getInstance());
            antiManager.start();
        }
    }

    void setGameConfig(GameConfig config) {
        gameConfig = config;
    }

    public Context getContext() {
        return context != null ? context : ApplicationHolder.getContext();
    }

    public Activity getActivity() { return activity; }
    public Activity getCurrentActivity() { return activity; }

    /** Runs the task once the next page comes to the front, as when the current one is closing. */
    public void runOnNextPage(Runnable task) {
        nextPageTasks.add(task);
    }

    /** True while none of the SDK's own pages is started: the game alone is in front. */
    public boolean isBackground() {
        return startedActivities <= 0;
    }

    private static boolean isSdkPage(Activity a) {
        return a.getClass().getName().startsWith("cn.m4399.operate.");
    }

    private DeviceProvider deviceProvider() {
        if (deviceProvider == null) {
            deviceProvider = new DeviceProvider();
            deviceProvider.init();
        }
        return deviceProvider;
    }

    public String getDevice() { return deviceProvider().toJson(); }
    public String device() { return getDevice(); }
    public String deviceInfo() { return getDevice(); }
    public String getDeviceInfo() { return getDevice(); }
    public Object deviceInfo(String uid) { return deviceProvider().toJsonWithUid(uid); }

    /** The device JSON a session was made with, or the current one when it has none. */
    public String resolveDevice(Object device) {
        return device == null || TextUtils.isEmpty(device.toString()) ? getDevice() : device.toString();
    }

    public String getDeviceId() { return deviceProvider().getUdid(); }
    public String deviceId() { return getDeviceId(); }
    public void setUdid(String udid) { deviceProvider().setUdid(udid); }

    /** The id of the account last signed in on this device. */
    public String getSuid() {
        return lastUser != null && lastUser.uid != null ? lastUser.uid : "";
    }

    public String suid() { return getSuid(); }

    public GameConfig gameConfig() { return gameConfig; }
    public GameConfig getGameConfig() { return gameConfig; }
    public GameConfig config() { return gameConfig; }
    public GameConfig getConfig() { return gameConfig; }
    public GameConfig getGame() { return gameConfig; }
    public GameConfig options() { return gameConfig; }

    public GameInfo getGameInfo() {
        GameInfo info = new GameInfo();
        info.key = gameConfig.gameKey;
        return info;
    }

    /** The account; an empty LoginState when nobody is logged in. */
    public LoginState getUser() { return user; }
    public LoginState user() { return user; }
    public LoginState getUserInfo() { return user; }
    public LoginState userInfo() { return user; }
    public LoginState currentUser() { return user; }
    public LoginState loginState() { return user; }
    public LoginState getLoginState() { return user; }
    public LoginState getLastUser() { return lastUser; }

    public boolean isLoggedIn() {
        return user.isLogin();
    }

    public void setUser(LoginState state) {
        user = state == null ? new LoginState() : state;
        if (user.isLogin()) {
            lastUser = user;
            knownUsers.put(user.uid, user);
        }
        AppProvider.getInstance().notifyUser(user);
    }

    public void setLoginState(LoginState state) { setUser(state); }

    public void clearUser() {
        setUser(null);
    }

    /** Asks the server for the current session's account, unless one is known and force is off. */
    public void refreshUser(boolean force, final ResultCallback<LoginState> callback) {
        if (!force && isLoggedIn()) {
            callback.onResult(new ApiResult<>(ApiResult.SUCCESS, user));
            return;
        }
        new OauthUrlRequest().requestOauth(user, new ResultCallback<OauthModel>() {
            @Override
            public void onResult(ApiResult<OauthModel> result) {
                OauthModel model = result.getData();
                if (result.isSuccess() && model != null && model.isLoginSucceeded()) {
                    setUser(model.user);
                    callback.onResult(new ApiResult<>(result, user));
                } else {
                    callback.onResult(new ApiResult<LoginState>(result));
                }
            }
        });
    }

    public void refreshLoginState(boolean force, ResultCallback<LoginState> callback) {
        refreshUser(force, callback);
    }

    /** Signs the account in with a refresh token from the game box. */
    public void loginByRefreshToken(String refreshToken, String uid, ResultCallback<OauthModel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("refresh_token", refreshToken);
        params.put("device", String.valueOf(deviceInfo(uid)));
        if (gameConfig.suidEnabled) {
            params.put("suid", getSuid());
        }
        HttpClient.post().url(REFRESH_URL).params(params).request(OauthModel.class, callback);
    }

    public OperateCenter.NameAuthSuccessListener getNameAuthListener() { return nameAuthListener; }
    public void setNameAuthListener(OperateCenter.NameAuthSuccessListener listener) { nameAuthListener = listener; }
    public void setNameAuthSuccessListener(OperateCenter.NameAuthSuccessListener listener) { nameAuthListener = listener; }

    public CouponDelayManager couponDelayManager() {
        if (couponDelayManager == null) {
            couponDelayManager = new CouponDelayManager();
        }
        return couponDelayManager;
    }

    public Cache getCache() { return cache; }
    public AuthState getAuthState() { return authState; }
    public BubbleController getBubbleController() { return bubbleController; }
    public FloatController getFloatController() { return floatController; }
    public Accounts accounts() { return accounts; }
    public AccountManager accountManager() { return accountManager; }
    public UserManager getUserManager() { return userManager; }

    /** Keeps the current activity and whether the app is in the foreground. */
    private class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity a, Bundle state) { activity = a; }
        @Override public void onActivityStarted(Activity a) { if (isSdkPage(a)) startedActivities++; }
        @Override public void onActivityResumed(Activity a) {
            activity = a;
            List<Runnable> tasks = new ArrayList<>(nextPageTasks);
            nextPageTasks.clear();
            for (Runnable task : tasks) {
                task.run();
            }
        }
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityStopped(Activity a) { if (isSdkPage(a)) startedActivities = Math.max(0, startedActivities - 1); }
        @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
        @Override public void onActivityDestroyed(Activity a) {
            if (activity == a) {
                activity = null;
            }
        }
    }

    /** The signed-in account's cached data; logging out clears it. */
    public static class Cache extends HashMap<String, Object> {
    }

    public class AccountManager {
        /** Refreshes the account's session and reports whether it is still signed in. */
        public void checkAccount(Activity activity, UserInfo userInfo, boolean force, final ResultCallback<AccountState> callback) {
            refreshUser(force, new ResultCallback<LoginState>() {
                @Override
                public void onResult(ApiResult<LoginState> result) {
                    callback.onResult(new ApiResult<>(result, new AccountState()));
                }
            });
        }

        public void refreshState() {
            refreshUser(true, new ResultCallback<LoginState>() {
                @Override
                public void onResult(ApiResult<LoginState> result) {
                }
            });
        }
    }

    public class Accounts {
        /** The signed-in account, or null. */
        public User currentUser() {
            return isLoggedIn() ? user : null;
        }

        /** Makes an account signed in earlier in this run the current one. */
        public void switchTo(String uid) {
            LoginState known = knownUsers.get(uid);
            if (known != null) {
                setUser(known);
            }
        }
    }

    public static class AuthState {
        private boolean authNeeded = true;
        public boolean isAuthNeeded() { return authNeeded; }
        public void setAuthNeeded(boolean needed) { authNeeded = needed; }
    }

    /** Where the floating bubble stands; (0, 0) while none is shown. */
    public static class BubbleController {
        public int x, y;
        public Pair<Integer, Integer> getBubbleLocation() { return new Pair<>(x, y); }
        public void hideBubble() { x = 0; y = 0; }
    }

    public static class FloatController {
        public boolean shown;
        public void hide() { shown = false; }
        public void show() { shown = true; }
    }

    public static class GameInfo {
        public String key;
    }

    public class UserManager {
        public void clearUserSession() {
            cache.clear();
            clearUser();
        }
    }
}

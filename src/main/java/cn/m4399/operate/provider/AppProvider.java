package cn.m4399.operate.provider;

import android.app.Activity;

import cn.m4399.operate.ApiResult;
import cn.m4399.operate.GameConfig;
import cn.m4399.operate.LoginResult;
import cn.m4399.operate.LoginState;
import cn.m4399.operate.ResultCallback;
import cn.m4399.operate.SdkContext;
import cn.m4399.operate.comment.CommentEntity;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.Callback;
import cn.m4399.operate.support.network.HttpClient;
import cn.m4399.operate.support.network.HttpResponse2;
import java.util.Observable;
import java.util.Observer;

/**
 * SdkContext's state as the newer files read it: the account, the activity, the device and the
 * game's settings. Observers hear each change of account, with the new UserModel.
 */
public class AppProvider extends Observable {
    private static final AppProvider INSTANCE = new AppProvider();

    public final Comment comment = new Comment();
    private final Accounts accounts = new Accounts();

    public static AppProvider get() { return INSTANCE; }
    public static AppProvider getInstance() { return INSTANCE; }

    private static SdkContext sdk() { return SdkContext.getInstance(); }

    public UserModel user() { return sdk().getUser(); }
    public UserModel getUser() { return sdk().getUser(); }
    public UserModel currentUser() { return sdk().getUser(); }
    public Activity activity() { return sdk().getCurrentActivity(); }
    public Activity currentActivity() { return sdk().getCurrentActivity(); }
    public Activity getActivity() { return sdk().getCurrentActivity(); }
    public String deviceId() { return sdk().getDeviceId(); }
    public String getDeviceId() { return sdk().getDeviceId(); }
    public String getDevice() { return sdk().getDevice(); }
    public Accounts accounts() { return accounts; }

    public Config config() {
        GameConfig game = sdk().getGameConfig();
        Config config = new Config();
        config.game = new Game();
        config.game.id = game.gameId;
        config.game.clientId = game.clientId;
        config.options = new Options();
        config.options.clientId = game.clientId;
        return config;
    }

    public Settings getSettings() {
        Settings settings = new Settings();
        settings.game = config().game;
        return settings;
    }

    public Session getSession() {
        Session session = new Session();
        session.state = sdk().getUser().state;
        return session;
    }

    public void registerUserObserver(Observer observer) { addObserver(observer); }

    /** Tells the observers that the account changed. */
    public void notifyUser(UserModel user) {
        setChanged();
        notifyObservers(user);
    }

    /** Asks the server for the signed-in account again. */
    public void fetchUser(final Callback<UserModel> callback) {
        sdk().refreshUser(true, new ResultCallback<LoginState>() {
            @Override
            public void onResult(ApiResult<LoginState> result) {
                callback.onResult(new AlResult<UserModel>(result.getCode(), result.isSuccess(),
                        result.getMessage(), result.getData()));
            }
        });
    }

    public class Accounts {
        /** Tells the observers about the current account. */
        public void sync() { notifyUser(sdk().getUser()); }

        /** Makes a fetched account the signed-in one. */
        public void update(UserModel user, boolean b, boolean b2, Callback<LoginResult> callback) {
            if (user instanceof LoginState) {
                sdk().setUser((LoginState) user);
                callback.onResult(new AlResult<>(AlResult.SUCCESS, true, "success", new LoginResult()));
            } else {
                callback.onResult(new AlResult<LoginResult>(AlResult.STATE_CORRUPT, false, "no account"));
            }
        }
    }

    /** The game-review prompt: one entity is postponed at a time, cancel drops it. */
    public static class Comment {
        public static final String COMMENTED_URL = "https://m.api.example/openapiv2/comment-check.html";
        public CommentEntity postponed;

        public void cancel() { postponed = null; }
        public void postpone(CommentEntity entity) { postponed = entity; }

        /** Asks the SDK's server whether this account has reviewed the game (code 200: it has). */
        public void queryCommented(final Callback<Void> callback) {
            HttpClient.create().url(COMMENTED_URL).param("uid", sdk().getUser().uid)
                    .param("state", sdk().getUser().state).param("game_id", get().config().game.id)
                    .execute(new ResultCallback<HttpResponse2>() {
                        @Override
                        public void onResult(ApiResult<HttpResponse2> result) {
                            boolean commented = result.getCode() == 200;
                            callback.onResult(new AlResult<Void>(result.getCode(), commented, result.getMessage()));
                        }
                    });
        }
    }

    public static class Config {
        public Game game;
        public Options options;
    }

    public static class Game {
        public String id;
        public String clientId;
    }

    public static class Options {
        public String clientId;
    }

    public static class Session {
        public String state;
    }

    public static class Settings {
        public Game game;
    }
}

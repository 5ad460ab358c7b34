package cn.m4399.operate.provider;

import android.app.Activity;
import android.os.Bundle;
import cn.m4399.operate.LoginResult;
import cn.m4399.operate.comment.CommentDialogFragment;
import cn.m4399.operate.comment.CommentEntity;
import cn.m4399.operate.support.Callback;
import java.util.Observer;

public class AppProvider {
    public Comment comment;
    public Accounts accounts() { throw new UnsupportedOperationException("m4399"); }
    public Activity activity() { throw new UnsupportedOperationException("m4399"); }
    public void addObserver(CommentDialogFragment commentDialogFragment) { throw new UnsupportedOperationException("m4399"); }
    public Config config() { throw new UnsupportedOperationException("m4399"); }
    public Coupons coupons() { throw new UnsupportedOperationException("m4399"); }
    public Activity currentActivity() { throw new UnsupportedOperationException("m4399"); }
    public CurrentUser currentUser() { throw new UnsupportedOperationException("m4399"); }
    public void deleteObserver(CommentDialogFragment commentDialogFragment) { throw new UnsupportedOperationException("m4399"); }
    public Bundle deviceId() { throw new UnsupportedOperationException("m4399"); }
    public void fetchUser(Callback<UserModel> callback) { throw new UnsupportedOperationException("m4399"); }
    public static AppProvider get() { throw new UnsupportedOperationException("m4399"); }
    public Activity getActivity() { throw new UnsupportedOperationException("m4399"); }
    public String getDevice() { throw new UnsupportedOperationException("m4399"); }
    public Bundle getDeviceId() { throw new UnsupportedOperationException("m4399"); }
    public static AppProvider getInstance() { throw new UnsupportedOperationException("m4399"); }
    public GetSession getSession() { throw new UnsupportedOperationException("m4399"); }
    public GetSettings getSettings() { throw new UnsupportedOperationException("m4399"); }
    public UserModel getUser() { throw new UnsupportedOperationException("m4399"); }
    public void registerUserObserver(Observer observer) { throw new UnsupportedOperationException("m4399"); }
    public User user() { throw new UnsupportedOperationException("m4399"); }

    public static class Accounts {
        public void sync() { throw new UnsupportedOperationException("m4399"); }
        public void update(UserModel userModel, boolean b, boolean b2, Callback<LoginResult> callback) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Comment {
        public void cancel() { throw new UnsupportedOperationException("m4399"); }
        public void postpone(CommentEntity commentEntity) { throw new UnsupportedOperationException("m4399"); }
        public void queryCommented(Callback<Void> callback) { throw new UnsupportedOperationException("m4399"); }
    }

    public static class Config {
        public Game game;
        public Options options;
    }

    public static class Coupons {
        public Object renderStatus() { throw new UnsupportedOperationException("m4399"); }
    }

    public static class CurrentUser {
        public String uid;
    }

    public static class GetSession {
        public String state;
    }

    public static class GetSettings {
        public GameResult game;
    }

    public static class User {
        public Bundle accessToken;
        public Bundle uid;
    }

    public static class Game {
        public Bundle id;
    }

    public static class Options {
        public Bundle clientId;
    }

    public static class GameResult {
        public Bundle clientId;
    }
}

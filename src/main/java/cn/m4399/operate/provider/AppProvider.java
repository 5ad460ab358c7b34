package cn.m4399.operate.provider;

import android.app.Activity;
import cn.m4399.operate.LoginResult;
import cn.m4399.operate.comment.CommentEntity;
import cn.m4399.operate.support.Callback;
import java.util.Observer;

public class AppProvider {
    public Comment comment;
    public Accounts accounts() { throw new UnsupportedOperationException("m4399"); }
    public Activity activity() { throw new UnsupportedOperationException("m4399"); }
    public void addObserver(Observer observer) { throw new UnsupportedOperationException("m4399"); }
    public Config config() { throw new UnsupportedOperationException("m4399"); }
    public Activity currentActivity() { throw new UnsupportedOperationException("m4399"); }
    public UserModel currentUser() { throw new UnsupportedOperationException("m4399"); }
    public void deleteObserver(Observer observer) { throw new UnsupportedOperationException("m4399"); }
    public String deviceId() { throw new UnsupportedOperationException("m4399"); }
    public void fetchUser(Callback<UserModel> callback) { throw new UnsupportedOperationException("m4399"); }
    public static AppProvider get() { throw new UnsupportedOperationException("m4399"); }
    public Activity getActivity() { throw new UnsupportedOperationException("m4399"); }
    public String getDevice() { throw new UnsupportedOperationException("m4399"); }
    public String getDeviceId() { throw new UnsupportedOperationException("m4399"); }
    public static AppProvider getInstance() { throw new UnsupportedOperationException("m4399"); }
    public Session getSession() { throw new UnsupportedOperationException("m4399"); }
    public Settings getSettings() { throw new UnsupportedOperationException("m4399"); }
    public UserModel getUser() { throw new UnsupportedOperationException("m4399"); }
    public void registerUserObserver(Observer observer) { throw new UnsupportedOperationException("m4399"); }
    public UserModel user() { throw new UnsupportedOperationException("m4399"); }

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

package cn.m4399.operate;

/** Which account's session is open: its uid, or -1 when none is. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() { return INSTANCE; }

    public int getCurrentId() {
        LoginState user = SdkContext.getInstance().getUser();
        return user.isLogin() ? user.getUserId() : -1;
    }
}

package cn.m4399.operate;

/** The signed-in account's session. */
public class Session {
    private static final Session INSTANCE = new Session();

    public static Session getInstance() { return INSTANCE; }

    public boolean isVip() { return SdkContext.getInstance().getUser().vipLevel > 0; }
}

package cn.m4399.operate;

/** The pay channel chosen last, kept in the SDK's preferences under KEY. */
public class ChannelPrefs {
    public static final String KEY = "last_channel_id";

    public static int getLastChannelId() { return Prefs.getInt(KEY, -1); }
}

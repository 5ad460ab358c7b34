package cn.m4399.operate.support;

import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

public class NetworkUtils {
    public static boolean canHandle(Intent intent) { throw new UnsupportedOperationException("m4399"); }
    public static boolean hasPermissions(String[] strings) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isActivityAlive(FragmentActivity fragmentActivity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isAlive(FragmentActivity fragmentActivity) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isConnected() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isGameBoxInstalled() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isQQInstalled() { throw new UnsupportedOperationException("m4399"); }
    public static boolean isResolvable(Intent intent) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isWeChatInstalled() { throw new UnsupportedOperationException("m4399"); }
}

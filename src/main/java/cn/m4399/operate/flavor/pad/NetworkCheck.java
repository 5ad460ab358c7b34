package cn.m4399.operate.flavor.pad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkCheck extends BroadcastReceiver {
    public NetworkCheck(CheckFragment checkFragment) { throw new UnsupportedOperationException("m4399"); }
    @Override
    public void onReceive(Context context, Intent intent) { throw new UnsupportedOperationException("m4399"); }

    public static void openSettings(Context context) { throw new UnsupportedOperationException("m4399"); }
}

package cn.m4399.ad.support;

import android.content.Context;
import android.content.Intent;
import cn.m4399.ad.ad4399.video.GameDetailsActivity;

public class ScreenUtils {
    public static boolean canShowDialog(Context context) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isIntentResolvable(Intent intent) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isInvalidPackage(String string) { throw new UnsupportedOperationException("m4399"); }
    public static boolean isLandscape(GameDetailsActivity gameDetailsActivity) { throw new UnsupportedOperationException("m4399"); }
}

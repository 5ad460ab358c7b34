package com.umeng.sdk.impl;

import android.content.Context;

import java.util.Calendar;

public class CommonUtil {

    public static boolean isSameDay(long time1, long time2) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(time1);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(time2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}

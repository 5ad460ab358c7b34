/*
 * Decides whether the current time falls inside a restricted period. It checks the channel's
 * configured period first, then each entry of RestrictedPeriods. Each entry is two dates joined by
 * '&', covering the first day's start through the second day's end.
 */
package cn.m4399.operate;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DateRangeChecker {
    public static boolean isInRestrictedPeriod(Context context) {
        List<String> list = new ArrayList<>();
        list.add(ChannelConfig.getRestrictedPeriod(context));

        if (isInAnyPeriod(list)) {
            return true;
        }

        if (isInAnyPeriod(new RestrictedPeriods())) {
            return true;
        }

        return false;
    }

    public static boolean isInAnyPeriod(List<String> list) {
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Non-lenient parsing makes an impossible date such as month 13 throw instead of rolling
        // over, and a throw ends the whole check with false.
        formatDate.setLenient(false);

        // Random extension of the period end, up to one day in seconds.
        int delay = (int) (24 * 60 * 60 * Math.random()) * 1;

        try {
            for (String dateRange : list) {
                String[] dates = dateRange.split("&");

                // An entry that does not split into exactly two parts is skipped, for example an
                // empty string or one with two '&'.
                if (dates == null || dates.length != 2) {
                    continue;
                }

                Date now = new Date();
                Date nowRestrictedStart = formatDate.parse(dates[0] + " 00:00:00");
                Date nowRestrictedEnd = formatDate.parse(dates[1] + " 23:59:59");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(nowRestrictedEnd);
                calendar.add(Calendar.SECOND, delay);
                Date nowRestrictedRandomEnd = calendar.getTime();
                // Both bounds are exclusive, and the end is pushed later by the random delay; a
                // delay of 3600 seconds keeps the range open until 00:59:59 on the day after the
                // second date.
                if (now.after(nowRestrictedStart) && now.before(nowRestrictedRandomEnd)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }
}

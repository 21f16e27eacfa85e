package com.mivilia.e_tech.utils;

import android.content.Context;
import android.content.res.Resources;

import com.mivilia.e_tech.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The app's time helpers: those of core.utils.TimeUtils (parsing, "M-d" dates, formats) plus
 * texts relative to now and the editing of a "M-d" birthday.
 */
public class TimeUtils extends com.mivilia.e_tech.core.utils.TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final int AGO_DAYS_LIMIT = 7;

    private TimeUtils() {
    }

    /**
     * The editor for "M-d" dates (updateDate).
     */
    public static TimeUtils get(Context context) {
        return new TimeUtils();
    }

    /**
     * How long ago the date was: "Just now" under a minute, then minutes, hours and days; from a
     * week on, the date itself ("yyyy-MM-dd"). A null date gives "".
     */
    public static String getTimeAgoString2(Context context, Date date) {
        if (date == null) return "";
        Resources res = context.getResources();
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return res.getString(R.string.core_time_just_now);
        }
        if (diff < HOUR) {
            int minutes = (int) (diff / MINUTE);
            return res.getQuantityString(R.plurals.core_time_minutes_ago, minutes, minutes);
        }
        if (diff < DAY) {
            int hours = (int) (diff / HOUR);
            return res.getQuantityString(R.plurals.core_time_hours_ago, hours, hours);
        }
        int days = (int) (diff / DAY);
        if (days < AGO_DAYS_LIMIT) {
            return res.getQuantityString(R.plurals.core_time_days_ago, days, days);
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * How long until the date, in whole days, hours or minutes (rounded up), or "Expired" once it
     * has passed. A null date (no end) gives "".
     */
    public static String getTimeLeftString(Context context, Date date) {
        if (date == null) return "";
        Resources res = context.getResources();
        long left = date.getTime() - System.currentTimeMillis();
        if (left <= 0) {
            return res.getString(R.string.core_time_expired);
        }
        if (left >= DAY) {
            int days = (int) ((left + DAY - 1) / DAY);
            return res.getQuantityString(R.plurals.core_time_left_days, days, days);
        }
        if (left >= HOUR) {
            int hours = (int) ((left + HOUR - 1) / HOUR);
            return res.getQuantityString(R.plurals.core_time_left_hours, hours, hours);
        }
        int minutes = (int) ((left + MINUTE - 1) / MINUTE);
        return res.getQuantityString(R.plurals.core_time_left_minutes, minutes, minutes);
    }

    /**
     * Changes the month and/or the day of a "M-d" date; a null part stays as it is. The day is
     * kept within the month (February allows the 29th), so "1-31" with month "2" gives "2-29".
     */
    public String updateDate(String date, String month, String day) {
        int m = month != null ? Integer.parseInt(month) : getMonthInDate(date);
        int d = day != null ? Integer.parseInt(day) : getDayInDate(date);
        m = Math.max(1, Math.min(12, m));
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000, m - 1, 1); // a leap year, so 29 February exists
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        d = Math.max(1, Math.min(maxDay, d));
        return m + "-" + d;
    }
}

/*
 * Converts between dates, times and text: month-day strings, zero-padded 24-hour times,
 * comma-separated int lists and fixed SimpleDateFormat patterns.
 */
package com.mivilia.e_tech.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimeUtils {

    /**
     * Takes the part before the first dash as the month, so "03-15" gives 3; a non-numeric part
     * gives the default 1.
     */
    public static int getMonthInDate(String ldt) {
        int month = 1;
        try {
            String[] m = ldt.split("-");
            month = Integer.parseInt(m[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return month;
    }

    /**
     * Takes the part after the first dash, so "03-15" gives 15; "03-15 10:00" fails to parse and
     * gives 1.
     */
    public static int getDayInDate(String ldt) {
        int day = 1;
        try {
            String[] d = ldt.split("-");
            day = Integer.parseInt(d[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return day;
    }

    /**
     * Pads each part to two digits: (7, 5) gives "07:05" and (13, 45) gives "13:45".
     */
    public static String formatTime24(int hour, int minute) {
        String hh, min;

        if (hour < 10) {
            hh = '0' + String.valueOf(hour);
        } else {
            hh = String.valueOf(hour);
        }

        if (minute < 10) {
            min = ":0" + String.valueOf(minute);
        } else {
            min = ':' + String.valueOf(minute);
        }

        return hh + min;
    }

    /**
     * {1, 2, 3} becomes "1,2,3"; an empty array becomes an empty string.
     */
    public static String intArrayToString(int[] src) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < src.length; i++) {
            sb.append(src[i]);
            if (i < src.length - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    public static int[] stringToIntArray(String s) {
        if (s == null || s.isEmpty()) {
            return new int[0];
        }

        String[] tokens = s.split(",");
        ArrayList<Integer> values = new ArrayList<>();
        // Tokens that fail to parse are dropped, so "1,x,3" gives {1, 3}; spaces are not trimmed,
        // so " 2" is dropped too.
        for (String token : tokens) {
            try {
                values.add(Integer.parseInt(token));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        int[] ints = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
            ints[i] = values.get(i);
        }

        return ints;
    }

    public static Date fromDateString(String s) {
        // A new formatter is made per call, since SimpleDateFormat keeps mutable state; parsing
        // uses the default time zone, and any failure returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String format(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }

    public static String format2(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static Date fromStr(String date) {
        String[] segs = date.split("-");
        // Date's year argument counts from 1900 and its month from zero, so "03-15" becomes 15
        // March 1900 at local midnight.
        Date d = new Date(0, Integer.valueOf(segs[0]) - 1, Integer.valueOf(segs[1]));

        return d;
    }
}

/*
 * Formats epoch milliseconds in the default time zone, either as 24-hour "HH:mm" followed by two
 * trailing spaces or as a zero-padded year-month-day date.
 */
package com.galmeto.kkcommon.room.chat;

import java.text.SimpleDateFormat;

public class TimeFormatter {

    private static final String TAG = TimeFormatter.class.getSimpleName();

    public static String formatHourMinute(long time) {
        // A new formatter on each call means no SimpleDateFormat state is shared across threads.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm  ");
        return format.format(time);
    }

    public static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(time);
    }
}

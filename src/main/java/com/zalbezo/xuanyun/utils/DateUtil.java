package com.zalbezo.xuanyun.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts: reformatting, formatting a time, and reading a time. */
public class DateUtil {

    /** The date text in another pattern; the text itself when it does not match the first pattern. */
    public static String format(String date, String inPattern, String outPattern) {
        try {
            return format(new SimpleDateFormat(inPattern, Locale.CHINA).parse(date).getTime(), outPattern);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** The time of the date text, 0 when it does not match the pattern. */
    public static long getTimeMillis(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}

/*
 * Turns a yyyy-MM-dd HH:mm:ss timestamp into a short display label by comparing calendar days
 * through DateUtil. The same day shows HH:mm, one to seven days back shows a Chinese relative-day
 * label, and anything older shows the date.
 */
package com.zalbezo.xuanyun.utils;

public class ShowTime {

    /**
     * @param createTime time in yyyy-MM-dd HH:mm:ss format
     */
    public static String showTime(String createTime) {
        String time;
        // Null or empty input returns an empty label before any parsing.
        if (createTime == null || "".equals(createTime)) {
            return "";
        }
        String now_day = DateUtil.format(System.currentTimeMillis(), "yyyy-MM-dd");
        String record_day = DateUtil.format(createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        // Both dates are cut to midnight, so the difference counts calendar days rather than
        // elapsed hours.
        long now_time = DateUtil.getTimeMillis(now_day, "yyyy-MM-dd");
        long record_time = DateUtil.getTimeMillis(record_day, "yyyy-MM-dd");
        if (now_time == record_time) {
            time = DateUtil.format(createTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        } else {
            // whole days between the two dates
            long day = (now_time - record_time) / (60 * 60 * 24 * 1000);
            // For example, a record at 23:50 yesterday read at 00:10 gives day 1 and 昨天; a future
            // date gives a negative day and lands here too.
            if (day < 2) {
                time = "昨天";
            } else if (day < 3) {
                time = "2天前";
            } else if (day < 4) {
                time = "3天前";
            } else if (day < 5) {
                time = "4天前";
            } else if (day < 6) {
                time = "5天前";
            } else if (day < 7) {
                time = "6天前";
            } else if (day < 8) {
                time = "7天前";
            } else {
                // Eight or more days back falls back to the plain date.
                time = DateUtil.format(createTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            }
        }

        return time;
    }
}

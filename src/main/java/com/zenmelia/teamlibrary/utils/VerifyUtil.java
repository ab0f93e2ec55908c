package com.zenmelia.teamlibrary.utils;

import java.util.regex.Pattern;

/** Checks of what a user types. */
public class VerifyUtil {
    private static final Pattern MAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** a mainland mobile number: 11 digits starting 13..19 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMail(String text) {
        return text != null && MAIL.matcher(text).matches();
    }

    public static boolean isMobileNO(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }
}

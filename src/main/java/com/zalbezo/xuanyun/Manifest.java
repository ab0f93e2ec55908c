/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.zalbezo.xuanyun;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zalbezo.xuanyun.permission.JPUSH_MESSAGE";
    }
}

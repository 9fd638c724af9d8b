package com.prironor.photopicker.utils;

import android.util.Log;

/**
 * Logging for the photo picker, through android.util.Log.
 */
public class LogUtils {

    private LogUtils() {
    }

    /**
     * Debug message under {@code tag}.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}

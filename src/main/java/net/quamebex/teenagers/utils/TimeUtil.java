package net.quamebex.teenagers.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting helpers.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Formats a time in milliseconds since the epoch (e.g. a file's lastModified) as
     * "yyyy-MM-dd HH:mm" in the device's time zone.
     */
    public static String long2String(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}

// Stand-in for com.elvishew.xlog.formatter.log.DefaultLogFormatter (XLog logging library).
package com.elvishew.xlog.formatter.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats one log entry as a line of a log file: "yyyy-MM-dd HH:mm:ss.SSS L/tag: message".
 */
public class DefaultLogFormatter {
    private static final String LEVELS = "??VDIWEA";

    public String format(int logLevel, String tag, String msg) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        char level = logLevel >= 0 && logLevel < LEVELS.length() ? LEVELS.charAt(logLevel) : '?';
        return time + " " + level + "/" + tag + ": " + msg;
    }
}

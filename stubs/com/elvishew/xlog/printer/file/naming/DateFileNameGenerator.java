// Stand-in for com.elvishew.xlog.printer.file.naming.DateFileNameGenerator (XLog logging library).
package com.elvishew.xlog.printer.file.naming;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names log files by day, e.g. "2024-05-01", so each day's log goes to its own file.
 */
public class DateFileNameGenerator {

    public String generateFileName(int logLevel, long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timestamp));
    }
}

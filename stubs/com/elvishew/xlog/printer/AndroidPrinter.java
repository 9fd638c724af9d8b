// Stand-in for com.elvishew.xlog.printer.AndroidPrinter (XLog logging library): only the members this app calls.
package com.elvishew.xlog.printer;

import android.util.Log;

import com.elvishew.xlog.border.BorderConfiguration;

/**
 * Prints to logcat through android.util.Log, framed as the border configuration says.
 */
public class AndroidPrinter implements Printer {
    /** Logcat cuts longer entries, so longer lines are printed in pieces. */
    private static final int MAX_CHUNK = 4000;

    private final BorderConfiguration borderConfiguration;

    public AndroidPrinter(BorderConfiguration borderConfiguration) {
        this.borderConfiguration = borderConfiguration;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        for (String line : borderConfiguration.frame(msg)) {
            if (line.isEmpty()) {
                Log.println(logLevel, tag, " ");
            }
            for (int start = 0; start < line.length(); start += MAX_CHUNK) {
                Log.println(logLevel, tag, line.substring(start, Math.min(line.length(), start + MAX_CHUNK)));
            }
        }
    }
}

// Stand-in for com.elvishew.xlog.Logger (XLog logging library): the logger that XLog.tag returns.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.Printer;

import java.util.IllegalFormatException;

/**
 * Prints through XLog's printers with its own tag (the configured tag when it has none).
 */
public class Logger {
    private final String tag;

    Logger(String tag) {
        this.tag = tag;
    }

    public void i(String msg) {
        println(android.util.Log.INFO, msg, null);
    }

    public void e(String msg) {
        println(android.util.Log.ERROR, msg, null);
    }

    void println(int level, String msg, Throwable tr) {
        if (level < XLog.getLogLevel()) {
            return;
        }
        LogConfiguration configuration = XLog.getConfiguration();
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + "\n" + configuration.getThrowableFormatter().format(tr);
        }
        String printTag = tag != null ? tag : configuration.getTag();
        for (Printer printer : XLog.getPrinters()) {
            printer.println(level, printTag, text);
        }
    }

    /**
     * String.format, except that a message without arguments, or one that is not a valid format
     * (a '%' in an error text), is kept as it is.
     */
    static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}

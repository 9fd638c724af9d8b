// Stand-in for com.elvishew.xlog.XLog (XLog logging library): only the members this app calls.
package com.elvishew.xlog;

import com.elvishew.xlog.border.BorderConfiguration;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

/**
 * Static entry point. Messages go to every printer given to {@link #init}, with the tag of the
 * configuration (or the one given to {@link #tag}); before init they go to logcat only.
 */
public class XLog {
    private static volatile int logLevel = android.util.Log.VERBOSE;
    private static volatile LogConfiguration configuration = new LogConfiguration.Builder().build();
    private static volatile Printer[] printers = {
            new AndroidPrinter(new BorderConfiguration.Builder().build())
    };

    private XLog() {
    }

    /**
     * @param logLevel the lowest android.util.Log priority that is printed (2 = VERBOSE)
     * @param printers where messages go; logcat without border when none is given
     */
    public static void init(int logLevel, LogConfiguration configuration, Printer... printers) {
        XLog.logLevel = logLevel;
        XLog.configuration = configuration != null ? configuration : new LogConfiguration.Builder().build();
        XLog.printers = printers != null && printers.length > 0
                ? printers.clone()
                : new Printer[]{new AndroidPrinter(new BorderConfiguration.Builder().build())};
    }

    /**
     * A logger that prints with the given tag instead of the configured one.
     */
    public static Logger tag(String tag) {
        return new Logger(tag);
    }

    public static void d(String msg) {
        new Logger(null).println(android.util.Log.DEBUG, msg, null);
    }

    public static void i(String msg) {
        new Logger(null).println(android.util.Log.INFO, msg, null);
    }

    public static void e(String msg) {
        new Logger(null).println(android.util.Log.ERROR, msg, null);
    }

    public static void e(String msg, Throwable tr) {
        new Logger(null).println(android.util.Log.ERROR, msg, tr);
    }

    /**
     * Formats the message with {@link String#format}; a Throwable given as the last argument is
     * printed with its stack trace after the message.
     */
    public static void e(String format, Object... args) {
        Throwable tr = null;
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            tr = (Throwable) args[args.length - 1];
        }
        new Logger(null).println(android.util.Log.ERROR, Logger.format(format, args), tr);
    }

    static int getLogLevel() {
        return logLevel;
    }

    static LogConfiguration getConfiguration() {
        return configuration;
    }

    static Printer[] getPrinters() {
        return printers;
    }
}

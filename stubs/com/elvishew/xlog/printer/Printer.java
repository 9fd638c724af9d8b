// Stand-in for com.elvishew.xlog.printer.Printer (XLog logging library).
package com.elvishew.xlog.printer;

/**
 * Somewhere XLog writes its messages to.
 */
public interface Printer {

    /**
     * @param logLevel an android.util.Log priority
     */
    void println(int logLevel, String tag, String msg);
}

// Stand-in for com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter (XLog logging library).
package com.elvishew.xlog.formatter.message.throwable;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns a throwable into its full stack trace text.
 */
public class DefaultThrowableFormatter {

    public String format(Throwable tr) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        tr.printStackTrace(writer);
        writer.flush();
        return out.toString().trim();
    }
}

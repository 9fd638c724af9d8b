// Stand-in for com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter (XLog logging library).
package com.elvishew.xlog.formatter.message.json;

/**
 * Handed to LogConfiguration.Builder by the app's setup; the app never logs JSON through XLog,
 * so this stand-in has nothing to format.
 */
public class DefaultJsonFormatter {
}

// Stand-in for com.elvishew.xlog.formatter.message.method.DefaultMethodFormatter (XLog logging library).
package com.elvishew.xlog.formatter.message.method;

/**
 * Handed to LogConfiguration.Builder by the app's setup; the app never logs method information
 * through XLog, so this stand-in has nothing to format.
 */
public class DefaultMethodFormatter {
}

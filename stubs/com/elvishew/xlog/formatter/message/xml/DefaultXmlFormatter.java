// Stand-in for com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter (XLog logging library).
package com.elvishew.xlog.formatter.message.xml;

/**
 * Handed to LogConfiguration.Builder by the app's setup; the app never logs XML through XLog,
 * so this stand-in has nothing to format.
 */
public class DefaultXmlFormatter {
}

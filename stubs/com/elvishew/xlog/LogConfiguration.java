// Stand-in for com.elvishew.xlog.LogConfiguration (XLog logging library): only the members this app calls.
package com.elvishew.xlog;

import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.formatter.message.method.DefaultMethodFormatter;
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter;

/**
 * The tag and the throwable formatter XLog prints with.
 */
public class LogConfiguration {
    private static final String DEFAULT_TAG = "X-LOG";

    private final String tag;
    private final DefaultThrowableFormatter throwableFormatter;

    private LogConfiguration(Builder builder) {
        tag = builder.tag != null && builder.tag.length() > 0 ? builder.tag : DEFAULT_TAG;
        throwableFormatter = builder.throwableFormatter != null
                ? builder.throwableFormatter : new DefaultThrowableFormatter();
    }

    String getTag() {
        return tag;
    }

    DefaultThrowableFormatter getThrowableFormatter() {
        return throwableFormatter;
    }

    public static class Builder {
        private String tag;
        private DefaultThrowableFormatter throwableFormatter;

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Accepted for the app's setup; the app never logs JSON objects, so it is not kept.
         */
        public Builder jsonFormatter(DefaultJsonFormatter jsonFormatter) {
            return this;
        }

        /**
         * Accepted for the app's setup; the app never logs XML, so it is not kept.
         */
        public Builder xmlFormatter(DefaultXmlFormatter xmlFormatter) {
            return this;
        }

        /**
         * Accepted for the app's setup; the app never logs method information, so it is not kept.
         */
        public Builder methodFormatter(DefaultMethodFormatter methodFormatter) {
            return this;
        }

        public Builder throwableFormatter(DefaultThrowableFormatter throwableFormatter) {
            this.throwableFormatter = throwableFormatter;
            return this;
        }

        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}

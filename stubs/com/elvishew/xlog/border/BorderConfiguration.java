// Stand-in for com.elvishew.xlog.border.BorderConfiguration (XLog logging library): only the members this app calls.
package com.elvishew.xlog.border;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws a frame around the lines of a message: a top and bottom line of the horizontal char and
 * the vertical char before each line. Disabled by default.
 */
public class BorderConfiguration {
    private final boolean enabled;
    private final char horizontalBorderChar;
    private final char verticalBorderChar;
    private final int borderLength;

    private BorderConfiguration(Builder builder) {
        enabled = builder.enabled;
        horizontalBorderChar = builder.horizontalBorderChar;
        verticalBorderChar = builder.verticalBorderChar;
        borderLength = builder.borderLength;
    }

    /**
     * The lines to print for a message: the message lines, framed when the border is enabled.
     */
    public List<String> frame(String msg) {
        List<String> lines = Arrays.asList(msg.split("\n", -1));
        if (!enabled) {
            return lines;
        }
        char[] rule = new char[borderLength];
        Arrays.fill(rule, horizontalBorderChar);
        String horizontal = new String(rule);
        List<String> framed = new ArrayList<>(lines.size() + 2);
        framed.add(horizontal);
        for (String line : lines) {
            framed.add(verticalBorderChar + " " + line);
        }
        framed.add(horizontal);
        return framed;
    }

    public static class Builder {
        private boolean enabled;
        private char horizontalBorderChar = '\u2550';
        private char verticalBorderChar = '\u2551';
        private int borderLength = 100;

        public Builder enable(boolean enable) {
            this.enabled = enable;
            return this;
        }

        public Builder horizontalBorderChar(char horizontalBorderChar) {
            this.horizontalBorderChar = horizontalBorderChar;
            return this;
        }

        public Builder verticalBorderChar(char verticalBorderChar) {
            this.verticalBorderChar = verticalBorderChar;
            return this;
        }

        public Builder borderLength(int borderLength) {
            this.borderLength = Math.max(0, borderLength);
            return this;
        }

        public BorderConfiguration build() {
            return new BorderConfiguration(this);
        }
    }
}

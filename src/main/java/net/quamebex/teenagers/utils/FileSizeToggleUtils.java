package net.quamebex.teenagers.utils;

import java.text.DecimalFormat;

/**
 *@Title FileSizeToggleUtils.java
 */
public class FileSizeToggleUtils {
    public static String formetFileSize(long fileS) {
        String fileSizeString = "";
        // "#.00" always prints two decimals and no leading zero, so 0 gives ".00B" and 1536 gives
        // "1.50K".
        DecimalFormat df = new DecimalFormat("#.00");
        // Units step by 1024: 1048576 is 1024² and 1073741824 is 1024³.
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}

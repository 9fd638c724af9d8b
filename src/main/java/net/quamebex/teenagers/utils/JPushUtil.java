package net.quamebex.teenagers.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Helpers for setting the JPush alias and tags.
 */
public class JPushUtil {

    /**
     * Characters JPush accepts in an alias or tag: letters, digits, Chinese characters and
     * _ ! @ # $ & * + = . |
     */
    private static final Pattern TAG_ALIAS = Pattern.compile("^[\\u4E00-\\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

    private JPushUtil() {
    }

    /**
     * Whether the device has a network connection (or is making one).
     */
    public static boolean isConnected(Context context) {
        return NetUtils.isConnected(context);
    }

    /**
     * Whether {@code s} is a non-empty alias or tag made only of the characters JPush accepts.
     */
    public static boolean isValidTagAndAlias(String s) {
        return s != null && TAG_ALIAS.matcher(s).matches();
    }

    /**
     * Shows {@code toast} as a short toast; safe to call from any thread. Empty text shows
     * nothing.
     */
    public static void showToast(final String toast, final Context context) {
        if (context == null || toast == null || toast.length() == 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

package com.prironor.photopicker.utils;

import android.content.Context;

/**
 * Conversions between dp and px.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * Pixels to dp, rounded.
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}

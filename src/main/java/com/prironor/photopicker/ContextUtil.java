package com.prironor.photopicker;

import android.content.Context;

/**
 * Holds the application context for the photo picker. The application calls
 * {@link #getInstance(Context)} once at start-up.
 */
public class ContextUtil {

    private static ContextUtil instance;

    private final Context context;

    private ContextUtil(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /**
     * The single instance, made from {@code context} on the first call; later calls return the
     * same instance.
     */
    public static synchronized ContextUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ContextUtil(context);
        }
        return instance;
    }
}

package com.prironor.photopicker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Storage helpers for the photo picker.
 */
public class Tools {

    private Tools() {
    }

    /**
     * The folder where the picker saves files: the app's external files folder when external
     * storage is mounted, else its internal files folder. The folder is created if needed.
     */
    public static String getStorageDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

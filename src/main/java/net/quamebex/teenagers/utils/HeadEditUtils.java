package net.quamebex.teenagers.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Head-image editing for a screen: the screen subclasses it and receives the finished head
 * picture in {@link #upLoadPhoto(Bitmap, File)}.
 */
public abstract class HeadEditUtils {

    /** The screen whose head picture is edited. */
    private final Activity hostActivity;

    public HeadEditUtils(Activity activity) {
        this.hostActivity = activity;
    }

    /**
     * Called with the new head picture and the file it is stored in, ready to show and upload.
     */
    public abstract void upLoadPhoto(Bitmap bitmap, File picFile);
}

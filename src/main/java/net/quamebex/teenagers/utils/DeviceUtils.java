/*
 * Builds app directory paths on external storage and reads the screen size from an Activity. Each
 * path method picks its base by API level: below 19 it uses the shared external storage root. From
 * 19 up it uses the parent of the app's external cache directory, or the cache directory itself
 * for the web cache. It then appends a subfolder name and always ends the path with a separator.
 * The FileType enum chooses the subfolder in getFileFolderPath.
 */
package net.quamebex.teenagers.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * @Title DeviceUtils.java
 */
public class DeviceUtils {
    /**
     * 获取自定义文件夹的path
     *
     * @param mContext
     * @param root
     * @Title getExternalStoragePath
     * @Description
     */
    public static String getExternalStoragePath(Context mContext, String root) {
        StringBuilder stringBuilder = new StringBuilder();
        String storage;
        // The branch splits at API 19: below it the base is shared external storage, otherwise it
        // is a directory obtained from the app's context.
        if (Build.VERSION.SDK_INT < 19) {
            storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            storage = mContext.getExternalCacheDir().getParent();
        }
        stringBuilder.append(storage);
        stringBuilder.append(File.separator);
        stringBuilder.append(root);
        // The trailing separator lets callers append a file name directly; for example, root
        // "logs" gives "<storage>/logs/".
        stringBuilder.append(File.separator);

        return stringBuilder.toString();
    }

    /**
     * 获取网页缓存目录，在android4.4及以上系统中使用应用的外部缓存目录
     *
     * @param context
     * @param projectName
     * @return
     */
    public static String getWebCachePath(Context context, String
            projectName) {
        StringBuilder stringBuilder = new StringBuilder();
        // Only the pre-19 branch uses projectName; from 19 up the result is "<external cache
        // dir>/webCache/" for any projectName.
        if (Build.VERSION.SDK_INT < 19) {
            stringBuilder.append(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            stringBuilder.append(File.separator).append(projectName).append
                    (File.separator).append("webCache").append(File.separator);
        } else {
            stringBuilder.append(context.getExternalCacheDir());
            stringBuilder.append(File.separator);
            stringBuilder.append("webCache");
            stringBuilder.append(File.separator);
        }

        return stringBuilder.toString();
    }

    /**
     * 应用于该项目的文件夹 相册图片
     *
     * @return
     */
    public static String getFileFolderPath(Context context, FileType fileType) {

        StringBuilder stringBuilder = new StringBuilder();
        String storage;
        if (Build.VERSION.SDK_INT < 19) {
            storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            storage = context.getExternalCacheDir().getParent();
        }
        stringBuilder.append(storage);
        stringBuilder.append(File.separator);
        // Each FileType maps to one fixed folder name; for example, XLOG gives "<storage>/xlog/".
        if (fileType == FileType.IMG) {
            stringBuilder.append("image");
        } else if (fileType == FileType.FILE) {
            stringBuilder.append("file");
        } else if (fileType == FileType.DB) {
            stringBuilder.append("db");
        } else if (fileType == FileType.SHARE) {
            stringBuilder.append("share");
        } else if (fileType == FileType.XLOG) {
            stringBuilder.append("xlog");
        }
        stringBuilder.append(File.separator);

        return stringBuilder.toString();
    }

    /**
     * 获得屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Activity context) {
        // Width and height are read in pixels from the Activity's default display.
        return context.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * 获得屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Activity context) {
        return context.getWindowManager().getDefaultDisplay().getHeight();
    }

    public enum FileType {
        IMG, FILE, DB, SHARE, XLOG;
    }

}

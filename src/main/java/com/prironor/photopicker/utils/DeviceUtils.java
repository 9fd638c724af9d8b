/*
 * Builds folder paths on external storage and reads the screen size of an activity. From KitKat
 * on, paths start at the parent of the app's external cache folder; before that, they start at the
 * shared external storage root. Each returned path ends with a separator.
 */
package com.prironor.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * @Title: DeviceUtils.java
 * @Description: 设备相关信息
 */
public class DeviceUtils {

	/**
	 * baseRoot sits between separators, e.g. "photos" gives <base>/photos/.
	 */
	public static String getExternalStoragePath(Context context, String baseRoot){
		StringBuilder sb = new StringBuilder();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			sb.append(context.getExternalCacheDir().getParent());
		} else {
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		sb.append(File.separator).append(baseRoot).append(File.separator);
		return sb.toString();
	}

	/**
	 * From KitKat on, the folder is webCache inside the external cache folder and projectName is
	 * ignored; earlier it is <storage root>/<projectName>/webCache/.
	 */
	public static String getWebCachePath(Context context, String projectName){
		StringBuilder sb = new StringBuilder();
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			sb.append(context.getExternalCacheDir()).append(File.separator)
				.append("webCache").append(File.separator);
		} else {
			sb.append(Environment.getExternalStorageDirectory().getAbsolutePath())
				.append(File.separator).append(projectName)
				.append(File.separator).append("webCache").append(File.separator);
		}
		return sb.toString();
	}

	/**
	 * Maps each FileType to a subfolder, e.g. IMG gives <base>/image/; a null type matches no
	 * branch and yields <base>//.
	 */
	public static String getFileFolderPath(Context context, FileType fileType){
		StringBuilder sb = new StringBuilder();
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            sb.append(context.getExternalCacheDir().getParent());
        }else{
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        }
		
		sb.append(File.separator);
		if(fileType == FileType.IMG){
			sb.append("image");
		}else if(fileType == FileType.FILE){
			sb.append("file");
        }else if(fileType == FileType.DB){
        	sb.append("db");
        } else if(fileType == FileType.SHARE){
        	sb.append("share");
        }else if(fileType == FileType.XLOG){
        	sb.append("xlog");
        }
		sb.append(File.separator);
		return  sb.toString();
	}

	
	/**
	 * Both sizes are read from the default display in pixels.
	 */
	public static int getScreenWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	public static int getScreenHeight(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}
	
	public enum FileType {
		IMG, FILE, DB, SHARE, XLOG
	}
}

package net.quamebex.teenagers.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.quamebex.teenagers.R;

/**
 * Image helpers: showing network images through Universal Image Loader (set up in TeenagersApp)
 * and shrinking local pictures before upload.
 */
public class ImageUtils {

    /** Longest side, in pixels, of a picture compressed for upload. */
    private static final int MAX_SIDE = 1280;
    /** JPEG quality of a picture compressed for upload. */
    private static final int JPEG_QUALITY = 80;

    private ImageUtils() {
    }

    /**
     * Shows the image at {@code url} in {@code imageView}, with the app's loading and failure
     * pictures, cached in memory and on disk.
     */
    public static void loadImage(String url, ImageView imageView) {
        displayImage(imageView, url, R.drawable.url_image_loading, R.drawable.url_image_failed);
    }

    /**
     * Shows the image at {@code url} in {@code imageView} with the given options.
     */
    public static void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        if (imageView == null) {
            return;
        }
        getLoader(imageView.getContext()).displayImage(url, imageView, options);
    }

    /**
     * Shows the image at {@code url} in {@code imageView}: {@code loadingRes} while it loads or
     * when the url is empty, {@code failRes} when it cannot be loaded.
     */
    public static void displayImage(ImageView imageView, String url, int loadingRes, int failRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(loadingRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        loadImage(url, imageView, options);
    }

    /**
     * Decodes the picture at {@code path}, scaled down so that its longest side is at most
     * {@value #MAX_SIDE} pixels, and writes it as a JPEG into the app's cache folder. Returns the
     * new file, or null when the picture cannot be read or written.
     */
    public static File compressBmpToFile(String path, Context context) {
        if (TextUtils.isEmpty(path) || context == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
                return null;
            }
            fos.flush();
            return file;
        } catch (IOException e) {
            Log.e("ImageUtils", "compressBmpToFile", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("ImageUtils", "compressBmpToFile", e);
                }
            }
            bitmap.recycle();
        }
    }

    /**
     * The shared loader; set up with defaults if the application has not done so yet.
     */
    private static ImageLoader getLoader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return loader;
    }
}

/*
 * Checks an image path and passes it to ImageUtils.compressBmpToFile for compression. compressPic
 * returns null for a null path, for a file that does not exist (it also shows a toast) or for a
 * file the private fileSize helper measures as zero bytes.
 */
package net.quamebex.teenagers.utils;

import android.content.Context;

import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FileInputStream;

/**
 * 图片操作类
 *
 * @Title BitmapUtils.java
 */
public class BitmapUtils {
    /**
     * 压缩指定路径的图片，文件不存在或为空时返回null
     *
     * @Title compressPic
     */
    public static File compressPic(Context context, String url_pic) throws Exception {
        File file = null;
        if (url_pic != null) {
            File WEBIMGfile = new File(url_pic);
            if (!WEBIMGfile.exists()) {
                ToastUtil.showShort(context, "文件不存在，请修改文件路径");
                return null;
            }
            // Zero-length files stop here, so the compressor never receives an empty image.
            if (fileSize(WEBIMGfile) <= 0) {
                return null;
            }
            file = ImageUtils.compressBmpToFile(url_pic, context);
        }
        return file;
    }

    /**
     * 取得文件大小
     *
     * @Title fileSize
     * @param file
     * @return
     * @throws Exception
     */
    private static long fileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // The size comes from available() on a newly opened stream, so an empty file gives 0
            // and compressPic returns null.
            size = fis.available();
            fis.close();
        } else {
            XLog.i("文件夹不存在");
        }
        return size;
    }
}

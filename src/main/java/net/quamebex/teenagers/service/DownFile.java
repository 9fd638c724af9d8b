/*
 * Downloads an APK from the url extra of a start intent, shows its progress in a notification, and
 * opens the system installer only when the file's package name and signatures match the running
 * app. onHandleIntent runs the steps in a fixed order on the IntentService worker thread: showNF,
 * downloadApk, the signature check, the install, and finally cancelling the notification. The
 * fields file and downloadNM are set by earlier steps and read by later ones, so that order must
 * be kept.
 */
package net.quamebex.teenagers.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.elvishew.xlog.XLog;
import com.prironor.photopicker.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.MainActivity;
import net.quamebex.teenagers.utils.NetUtils;

/**
 * 后台下载文件Service
 */
public class DownFile extends IntentService {
    private static final String TAG = "DownFile";
    private Notification downloadNotification = null;

    /**
     * One id is used for posting, updating and cancelling, so every notify replaces the same
     * progress notification instead of adding a new one.
     */
    private static final int ID = 10243334;
    private NotificationManager downloadNM;
    /**
     * Minimum milliseconds between progress refreshes, which limits notify calls to about one per
     * second.
     */
    private static final int INTERVAL_UPDATE = 1000;
    /**
     * Assigned in downloadApk before the connection opens, and later read by the signature check
     * and the install in the same onHandleIntent call.
     */
    private File file;// 下载到本地的文件的保存位置

    public DownFile() {
        super("download");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Also assigns downloadNM, which updateProcess and the cancel in onHandleIntent use, so it
     * must run before them; the bar starts at 0 of 100 and the text at 0%.
     */
    public void showNF() {
        downloadNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        downloadNotification = new Notification();
        downloadNotification.icon = R.drawable.app_logo;
        downloadNotification.tickerText = getString(R.string.app_name);
        downloadNotification.when = System.currentTimeMillis();
        downloadNotification.contentView = new RemoteViews(getPackageName(), R.layout.nf);
        downloadNotification.contentView.setProgressBar(R.id.nf_probar, 100, 0, false);
        downloadNotification.contentView.setTextViewText(R.id.nf_name, getString(R.string.app_name));
        downloadNotification.contentView.setTextViewText(R.id.nf_tv_probar, "0%");
        downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(this,
                MainActivity.class);
        notificationIntent
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        downloadNotification.contentIntent = contentIntent;

        downloadNM.notify(ID, downloadNotification);
    }

    /**
     * Expects a percentage from 0 to 100, sets both the bar and its text, and reposts under ID;
     * for 37 the bar shows 37 of 100 and the text reads 37%. Does nothing if showNF has not yet
     * created the notification.
     */
    private void updateProcess(Integer process) {
        if (null != downloadNotification) {
            downloadNotification.contentView.setProgressBar(R.id.nf_probar, 100, process,
                    false);
            downloadNotification.contentView.setTextViewText(R.id.nf_tv_probar, process + "%");
            downloadNM.notify(ID, downloadNotification);
        }
    }

    /**
     * 安装下载好的APK
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from a Service context, not from an
        // Activity. The file lies in the app's own cache, so the installer gets a FileProvider
        // uri with a read grant.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // getUriForFile throws IllegalArgumentException if the file lies outside the paths
        // configured for this authority.
        intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * 校验下载的APK与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apk) {
        // Reads package data straight from the downloaded archive; a file that cannot be parsed,
        // has no signatures or carries another package name fails before the installed app is
        // queried.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Arrays.equals compares element by element, so both the number and the order of
            // signatures must match the installed app's.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            XLog.e("TAG", e.getMessage(), e);
            return false;
        }
    }


    /**
     * Returns true only when the stream reaches its end; any exception is logged and ends in
     * false, and the finally block closes the streams and disconnects in every case. The result is
     * never null, so unboxing it in onHandleIntent cannot throw.
     */
    private Boolean downloadApk(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream out = null;
        try {
            // Fixed path in the app's own cache, so each download overwrites the previous file and
            // no other app can swap it between the signature check and the install.
            file = new File(getCacheDir(), "TeenagersPalace.apk");
            // The return value is false when the file already exists; the FileOutputStream below
            // truncates the file either way.
            file.createNewFile();
            URL downloadUrl = new URL(url);

            conn = (HttpURLConnection) downloadUrl.openConnection();
            conn.setConnectTimeout(5000);
            // getContentLength returns -1 when the server sends no length, and the guard below
            // then skips every progress update.
            int contentlength = conn.getContentLength();
            is = conn.getInputStream();

            out = new FileOutputStream(file);

            int x = 0;
            byte[] arr = new byte[1024];
            long last = System.currentTimeMillis();
            while (true) {
                int current = is.read(arr);
                if (current == -1) {
                    out.flush();
                    is.close();
                    out.close();
                    return true;
                }
                NetUtils.isConnected(this);
                out.write(arr, 0, current);
                x += current;
                long now = System.currentTimeMillis();
                if (contentlength > 0 && now - last > INTERVAL_UPDATE) {
                    // 1秒更新一次
                    updateProcess((int) (x * 100L / contentlength));
                    last = now;
                }
            }
        } catch (Exception e) {
            XLog.e("TAG", e.getMessage(), e);

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return false;

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // showNF comes first because it assigns downloadNM, which the final cancel needs even when
        // the download fails.
        showNF();
        String downLoadUrl = intent.getStringExtra("url");
        LogUtils.d(TAG, "download start. url=" + downLoadUrl);
        // The && short-circuits, so the signature check runs only after a complete download, and
        // the installer opens only if both steps pass.
        if (downloadApk(downLoadUrl) && isSignedLikeThisApp(file)) {
            installApk();
        }
        downloadNM.cancel(ID);
    }


}

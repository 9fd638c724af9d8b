/*
 * Provides static helpers for converting display units, choosing a per-package storage directory,
 * listing mount points, checking for digit-only strings and reacting to login responses.
 * getStorageDir and getStorageDirFile choose a directory in the same way. When external storage is
 * not mounted they use an internal path. Otherwise they try the path saved under
 * "ExternalStorage_file", then scan the mount points from getSDCardPathEx and save the first
 * candidate that exists or can be created. analyzeJson clears the push alias and tags, then acts
 * on the msg keyword before it looks at the "code" field of result.
 */
package net.quamebex.teenagers.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.jpush.android.api.JPushInterface;

import com.elvishew.xlog.XLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quamebex.teenagers.activity.ActivationIPActivity;
import net.quamebex.teenagers.activity.FailedLoginActivity;

public class Tools {

    private static final String QUAMEBEX_FILES = "/quamebex_teenagersPalace_files/";

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The value is multiplied by the screen density and 0.5 is added before the int cast truncates
     * it, so positive values round to the nearest pixel. For example, 3dp at density 1.5 gives 4.5
     * + 0.5 = 5.0, which becomes 5, and 10dp gives 15.5, which becomes 15.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Home/Data/[项目名字包名]/files 文件是指Android 保存的文件，将存到此目录下
     */
    public static String getStorageDir(Context context) {
        File file = null;
        String packageName = context.getPackageName();
        // When external storage is not mounted, the directory is placed under
        // "data/data/<package>" and the result of mkdirs is not checked.
        if (!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            file = new File("data/data/" + packageName + QUAMEBEX_FILES);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // The saved preference holds the last external root that worked. The first call falls
            // back to the platform's external storage root.
            String exPath = SharedPreferencesUtils.getInstance(context)
                    .getValueString("ExternalStorage_file", Environment.getExternalStorageDirectory().getPath());
            file = new File(exPath + "/" + packageName + QUAMEBEX_FILES);
            // Mount points are scanned only when the preferred directory is missing and cannot be
            // created. If no candidate succeeds, the path of the last candidate tried is returned
            // anyway, or the preferred path if the list is empty.
            if (!file.exists() && !file.mkdirs()) {
                ArrayList<String> lstSDCard = getSDCardPathEx();

                for (int i = 0; i < lstSDCard.size(); i++) {
                    exPath = getSDCardPathEx().get(i);
                    file = new File(exPath + "/" + packageName + QUAMEBEX_FILES);
                    if (file.exists()) {
                        // The working root is saved so that later calls use it directly instead of
                        // scanning again.
                        SharedPreferencesUtils.getInstance(context).submitString("ExternalStorage_file", exPath);
                        break;
                    }
                    if (file.mkdirs()) {
                        SharedPreferencesUtils.getInstance(context).submitString("ExternalStorage_file", exPath);
                        break;
                    }
                }

            }
        }
        return file.getAbsolutePath();
    }

    /**
     * Uses the same selection as getStorageDir but returns the File itself, so the directory it
     * names may not exist when every attempt has failed.
     */
    public static File getStorageDirFile(Context context) {
        File file = null;
        String packageName = context.getPackageName();
        if (!(Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            file = new File("data/data/" + packageName + QUAMEBEX_FILES);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            String exPath = SharedPreferencesUtils.getInstance(context)
                    .getValueString("ExternalStorage_file", Environment.getExternalStorageDirectory().getPath());
            file = new File(exPath + "/" + packageName + QUAMEBEX_FILES);
            if (!file.exists() && !file.mkdirs()) {
                ArrayList<String> lstSDCard = getSDCardPathEx();

                for (int i = 0; i < lstSDCard.size(); i++) {
                    exPath = getSDCardPathEx().get(i);
                    file = new File(exPath + "/" + packageName + QUAMEBEX_FILES);
                    if (file.exists()) {
                        SharedPreferencesUtils.getInstance(context).submitString("ExternalStorage_file", exPath);
                        return file;
                    }
                    if (file.mkdirs()) {
                        SharedPreferencesUtils.getInstance(context).submitString("ExternalStorage_file", exPath);
                        return file;
                    }

                }

            }
        }
        return file;
    }

    /**
     * 从 mount 命令的输出中收集挂载点路径
     */
    public static ArrayList<String> getSDCardPathEx() {
        // Runs the "mount" command, splits each output line on spaces and takes the second column
        // as the mount point. Only lines containing "fat" or "fuse", and neither "secure" nor
        // "asec", are used. For example, "/dev/fuse /storage/emulated fuse rw" adds
        // "/storage/emulated". The checks match substrings anywhere in the line.
        ArrayList<String> lstSDCardPath = new ArrayList<String>();
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String mount = null;
            while ((mount = br.readLine()) != null) {
                if (!mount.contains("secure") && !mount.contains("asec")) {
                    if (mount.contains("fat")) {
                        String columns[] = mount.split(" ");
                        if (columns != null && columns.length > 1) {
                            lstSDCardPath.add(columns[1]);
                        }
                    } else if (mount.contains("fuse")) {
                        String columns[] = mount.split(" ");
                        if (columns != null && columns.length > 1) {
                            lstSDCardPath.add(columns[1]);
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Read errors are only logged, so the caller gets whatever paths were collected so
            // far, or an empty list.
            XLog.e("TAG", e.getMessage(), e);
        } catch (IOException e) {
            XLog.e("TAG", e.getMessage(), e);
        } finally {
            // The child process is destroyed in finally whether or not reading succeeded.
            if (proc != null) {
                proc.destroy();
            }
        }
        return lstSDCardPath;
    }

    /**
     * 获取控件的高度
     *
     * @param view :控件
     * @return 返回控件的高度
     */
    public static int getViewHigh(final View view) {
        // The height is read at once and returned. The listener only removes itself on the next
        // layout pass, so the result is the height at call time, which is 0 if the view has not
        // been laid out yet.
        final ViewTreeObserver vto2 = view.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        return view.getHeight();
    }

    // 判断手机是否有外部存储空间
    public static boolean isExernalStorageUseable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 使用正则表达式来判断字符串是否只由数字组成
     *
     * @param str :需要判断的字符串
     * @return 若全为数字，返回true，反之返回false
     */
    public static boolean isNumeric(String str) {
        // matches() requires the whole string to be ASCII digits, so an empty string or any sign,
        // space or decimal point gives false.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 解析JSON错误码
     */
    public static void analyzeJson(String result, Context mContext, String msg) {
        // The push alias and tags are cleared on every call, before any branch runs.
        JPushInterface.setAliasAndTags(mContext.getApplicationContext(), "", null, null);
        // The four msg keywords take priority. The result's "code" field is consulted only when
        // msg is none of them.
        if ("plenish".equals(msg)) {
            ToastUtil.showShort(mContext, "登陆成功，即将引导您进行账号激活和资料完善");
        } else if ("migrate".equals(msg)) {
            ToastUtil.showShort(mContext, "您使用的是旧版本，请在系统的引导下迁移信息");
        } else if ("locked".equals(msg)) {
            ToastUtil.showShort(mContext, "您的账号出现了异常，需要进行安全验证");
            Intent intent = new Intent(mContext, ActivationIPActivity.class);
            intent.putExtra("msg", msg);
            mContext.startActivity(intent);
        } else if ("forbidden".equals(msg)) {
            ToastUtil.showShort(mContext, "您的账号被禁用，请联系管理员解除");
        } else if (!TextUtils.isEmpty(JsonUtils.toString(result, "code"))) {
            // Integer.parseInt throws NumberFormatException if "code" is present but not an
            // integer.
            int code = Integer.parseInt(JsonUtils.toString(result, "code"));
            if (code == 401) {
                // Code 401 opens FailedLoginActivity and finishes the caller, so mContext must be
                // an Activity for the cast below. Code 403 opens ActivationIPActivity without
                // finishing, and any other code does nothing.
                Intent intent = new Intent(mContext, FailedLoginActivity.class);
                intent.putExtra("msg", msg);
                mContext.startActivity(intent);
                Activity activity = (Activity) mContext;
                activity.finish();
            } else if (code == 403) {
                Intent intent = new Intent(mContext, ActivationIPActivity.class);
                intent.putExtra("msg", msg);
                mContext.startActivity(intent);
            }
        } else {
            // When there is no code, msg itself is shown as the toast text.
            ToastUtil.showShort(mContext, msg);
        }
    }
}

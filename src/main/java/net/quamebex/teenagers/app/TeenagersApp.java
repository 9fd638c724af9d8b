/*
 * Application for the app: it fixes the project folder name, keeps file logging off, and in
 * onCreate starts push, the shared HTTP client, the X5 web engine, the image loader and the photo
 * picker context in that order. It also stores the signed-in user's token, id, name and account in
 * SharedPreferences, Base64-encoding the first three. getHeader reads these values back on every
 * call to build request headers.
 */
package net.quamebex.teenagers.app;

import android.content.Context;
import android.util.Base64;

import cn.jpush.android.api.JPushInterface;

import com.elvishew.xlog.XLog;
import com.prironor.photopicker.ContextUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;

/**
 * 主程序的Application
 */
public class TeenagersApp extends BaseApplication {
    private static final String TAG = "TeenagersApp";
    /**
     * Overwritten by each getUserInfo call, so it only holds the last snapshot read from
     * preferences.
     */
    private UserInfo userInfo;
    /**
     * Passed up as projectName, so it becomes the log tag and the storage folder key.
     */
    public static final String ROOT_DIR = "TeenagersPalace";// 项目根目录文件夹名

    public TeenagersApp() {
        // false means logs go only to logcat and no log files are written.
        super(ROOT_DIR, false);
    }

    @Override
    public void onCreate() {
        // Calls super first so XLog is configured before the other initialisers run and log.
        super.onCreate();
        // Push SDK debug output stays on in every build, since nothing here switches it off.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);//极光推送
        // Builds the shared client with the User-Agent interceptor; requests through OkHttpUtils
        // depend on this having run.
        initOkHttp();
        initTbs();//初始化X5浏览器
        initImageLoader(getApplicationContext());//初始化ImageLoader
        ContextUtil.getInstance(getApplicationContext()); // photopicker上下文，用于获取context参数
    }

    /**
     * 初始化腾讯浏览器
     */
    private void initTbs() {
        // Both callbacks are empty, so the result of X5 initialisation is never observed or
        // logged.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean b) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // Download, install and progress events are received but ignored.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
            }

            @Override
            public void onInstallFinish(int i) {
            }

            @Override
            public void onDownloadProgress(int i) {
            }
        });
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 初始化ImageLoader组件
     */
    private void initImageLoader(Context context) {
        // Uses 5 loader threads at priority NORM_PRIORITY - 2 = 3, processes tasks first in first
        // out, and keeps a weak-reference memory cache whose entries the garbage collector can
        // reclaim.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .denyCacheImageMultipleSizesInMemory()//拒绝缓存多个图片
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO)//图片加载顺序，先进先出
                .writeDebugLogs() // Remove for release app
                .memoryCache(new WeakMemoryCache())//定义内存缓存方式，这里采用弱引用缓存 WeakMemoryCache
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取用户信息
     */
    public UserInfo getUserInfo() {
        // Builds a fresh object on each call; token, id and name are Base64-decoded, while account
        // is read as stored.
        userInfo = new UserInfo();
        userInfo.setAppToken(new String(Base64.decode(SharedPreferencesUtils.getInstance(this).getValueString("appToken"), Base64.DEFAULT)));
        userInfo.setUser_id(new String(Base64.decode(SharedPreferencesUtils.getInstance(this).getValueString("user_id"), Base64.DEFAULT)));
        userInfo.setUser_name(new String(Base64.decode(SharedPreferencesUtils.getInstance(this).getValueString("user_name"), Base64.DEFAULT)));
        userInfo.setAccount(new String(SharedPreferencesUtils.getInstance(this).getValueString("account")));
        return userInfo;
    }

    /**
     * 保存用户信息，传入null时清除登录信息（保留账号）
     */
    public void setUserInfo(UserInfo userInfo) {

        // Logout path: stores the Base64 encoding of empty bytes for token, id and name, and
        // rewrites account with the value already stored so it survives logout.
        if (userInfo == null) {
            SharedPreferencesUtils.getInstance(this).submitString("appToken", Base64.encodeToString("".getBytes(), Base64.DEFAULT));
            SharedPreferencesUtils.getInstance(this).submitString("user_id", Base64.encodeToString("".getBytes(), Base64.DEFAULT));
            SharedPreferencesUtils.getInstance(this).submitString("user_name", Base64.encodeToString("".getBytes(), Base64.DEFAULT));
            SharedPreferencesUtils.getInstance(this).submitString("account", getUserInfo().getAccount());
        } else {
            // The writes are not atomic. If, for example, getUser_id returns null, getBytes throws
            // after appToken is already saved, so user_id, user_name and account keep their old
            // values and the error is only logged.
            try {
                SharedPreferencesUtils.getInstance(this).submitString("appToken", Base64.encodeToString(userInfo.getAppToken().getBytes(), Base64.DEFAULT));
                SharedPreferencesUtils.getInstance(this).submitString("user_id", Base64.encodeToString(userInfo.getUser_id().getBytes(), Base64.DEFAULT));
                SharedPreferencesUtils.getInstance(this).submitString("user_name", Base64.encodeToString(userInfo.getUser_name().getBytes(), Base64.DEFAULT));
                SharedPreferencesUtils.getInstance(this).submitString("account", userInfo.getAccount());
            } catch (Exception e) {
                XLog.tag(TAG).e("" + e);
            }
        }
    }

    /**
     * 网络请求 头部文件
     */
    public Map<String, String> getHeader() {
        // A new map is built per call, so callers may add their own entries without affecting
        // other requests.
        Map<String, String> head = new HashMap<>();
        // Re-reads preferences so the token reflects the latest setUserInfo call.
        userInfo = getUserInfo();
        if (userInfo != null) {
            head.put("appToken", userInfo.getAppToken());
        }
        // Sent on every request regardless of login state.
        head.put("eveapp", "android");
        return head;
    }
}

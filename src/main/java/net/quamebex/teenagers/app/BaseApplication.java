/*
 * Sets up app-wide logging and one shared HTTP client for an Application subclass. The constructor
 * stores the project name and the log-to-file flag, and initXLog then runs from both the
 * constructor and onCreate. Each run installs a bordered logcat printer and, when file saving is
 * on, also a dated file printer under the project's external storage path. initOkHttp is not
 * called here; a subclass calls it to build a client with stored cookies, a 50 MB disk cache and a
 * per-request User-Agent, which is then handed to OkHttpUtils.
 */
package net.quamebex.teenagers.app;

import android.app.Application;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.border.BorderConfiguration;
import com.elvishew.xlog.formatter.log.DefaultLogFormatter;
import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.formatter.message.method.DefaultMethodFormatter;
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter;
import com.elvishew.xlog.formatter.message.xml.DefaultXmlFormatter;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.quamebex.teenagers.utils.DeviceUtils;
import net.quamebex.teenagers.utils.PackageUtils;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基础Application
 */
public abstract class BaseApplication extends Application {
    /**
     * Tag for this class's own messages only; every other log line is tagged with projectName.
     */
    private static final String TAG = "BaseApplication";
    /**
     * Read by initXLog to decide whether a FilePrinter is added; set in the constructor before the
     * first initXLog call.
     */
    private boolean isSaveLog;
    public static final String PHOTO_PATH = "";
    /**
     * Appended to the storage path with no separator inserted, so the log folder is exactly the
     * returned path followed by xlog.
     */
    private String xlogSavePath = "xlog"; // 日志保存地址
    /**
     * Static, so the assignment in the constructor changes it for the whole process; it is the
     * XLog tag and the folder key for both the log files and the HTTP cache.
     */
    public static String projectName = ""; // 工程名称
    /**
     * Both fields are assigned before initXLog because it reads them, so logging is configured
     * from construction onward.
     */
    public BaseApplication(String projectName, boolean isSaveLog){
        this.projectName=projectName;
        this.isSaveLog=isSaveLog;
        initXLog();
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs the logger setup a second time once the Application is attached; subclasses
        // overriding onCreate must call super to keep it.
        initXLog();
    }

    /**
     * Both branches share the same level, tag and formatters and differ only in whether a
     * FilePrinter is added.
     */
    private void initXLog() {
        if (isSaveLog) {  // 日志写入xlog文件
            // Every message goes to logcat and to a file named by date; a file rolls over once it
            // reaches 1024 * 1024 = 1,048,576 bytes.
            XLog.init( // Initialize XLog
                    2,  // 日志级别：VERBOSE
                    // Specify log configuration, if not specified, will use new LogConfiguration.Builder().build()
                    new LogConfiguration.Builder()
                            .tag(projectName)                                         // 指定XLOG TAG
                            .jsonFormatter(new DefaultJsonFormatter())              // default: DefaultJsonFormatter
                            .xmlFormatter(new DefaultXmlFormatter())                // default: DefaultXmlFormatter
                            .methodFormatter(new DefaultMethodFormatter())          // default: DefaultMethodFormatter
                            .throwableFormatter(new DefaultThrowableFormatter())    // default: DefaultThrowableFormatter
                            .build(),

                    // Specify printers, if no printer is specified, AndroidPrinter(for Android)/ConsolePrinter(for java) will be used.
                    new AndroidPrinter(
                            new BorderConfiguration.Builder()
                                    .enable(true)
                                    .horizontalBorderChar('\u2550')
                                    .verticalBorderChar('\u2551')
                                    .borderLength(100)
                                    .build()),

                    new FilePrinter                 // Printer that print the log to the file system.
                            .Builder(DeviceUtils.getExternalStoragePath(this, projectName) + xlogSavePath)                  // The fold where log files are created
                            .fileNameGenerator(new DateFileNameGenerator())         // Default: ChangelessFileNameGenerator("log")
                            .backupStrategy(new FileSizeBackupStrategy(1024 * 1024))//一个文件的大小上限是 1MB
                            .logFormatter(new DefaultLogFormatter())                // default: DefaultLogFormatter
                            .build()
            );
        } else {
            // Logcat only; nothing is written to storage in this branch.
            XLog.init( // Initialize XLog
                    2,  // 日志级别：VERBOSE
                    // Specify log configuration, if not specified, will use new LogConfiguration.Builder().build()
                    new LogConfiguration.Builder()
                            .tag(projectName)                                         // 指定XLOG TAG
                            .jsonFormatter(new DefaultJsonFormatter())              // default: DefaultJsonFormatter
                            .xmlFormatter(new DefaultXmlFormatter())                // default: DefaultXmlFormatter
                            .methodFormatter(new DefaultMethodFormatter())          // default: DefaultMethodFormatter
                            .throwableFormatter(new DefaultThrowableFormatter())    // default: DefaultThrowableFormatter
                            .build(),
                    new AndroidPrinter(
                            new BorderConfiguration.Builder()
                                    .enable(true)
                                    .horizontalBorderChar('\u2550')
                                    .verticalBorderChar('\u2551')
                                    .borderLength(100)
                                    .build())
            );
        }
        // Logged after init so it passes through the printers just installed.
        XLog.tag(TAG).i("初始化XLog完毕");
    }

    /**
     * 初始化OkHttp
     */
    protected void initOkHttp() {
        // Cookies are kept in a PersistentCookieStore built on the application context rather than
        // this instance.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApplicationContext()));

        // 本地缓存50M
        int cacheSize = 50 * 1024 * 1024; // 缓存大小
        // 10 s connect timeout, 60 s read timeout, and a disk cache of 50 * 1024 * 1024 =
        // 52,428,800 bytes in the storage path followed directly by okhttp.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS) // 连接超时 10秒
                .readTimeout(60000, TimeUnit.MILLISECONDS) // 读取超时 60秒
                .cookieJar(cookieJar) // cookie管理
                .addInterceptor(new Interceptor() { // 添加User_Agent
                    // The same name is used for removal and addition, so the two calls always
                    // target the same header.
                    private static final String USER_AGENT_HEADER_NAME = "User-Agent";

                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // Removing before adding leaves exactly one User-Agent on each request,
                        // replacing any value already set; getUserAgentInfo is evaluated again for
                        // every request.
                        Request requestWithUserAgent = originalRequest.newBuilder()
                                .removeHeader(USER_AGENT_HEADER_NAME)
                                .addHeader(USER_AGENT_HEADER_NAME, getUserAgentInfo())
                                .build();
                        return chain.proceed(requestWithUserAgent);
                    }
                })
                .cache(new Cache(new File(DeviceUtils.getExternalStoragePath(getApplicationContext(), projectName) + "okhttp"), cacheSize)) // 储存路径
                .build();

        // Installs this client as the one OkHttpUtils builds its requests on.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * 获取UserAgent标签
     */
    private String getUserAgentInfo() {
        // A new PackageUtils is created on each call, for example giving android;MODEL=Pixel
        // 5;BRAND=google;SDK_VERSION=30;VERSION_NAME=1.0;VERSION_CODE=1; with every pair ending in
        // a semicolon.
        PackageUtils packageUtils = new PackageUtils(getApplicationContext());
        StringBuilder Models = new StringBuilder();
        String Model = "MODEL=" + android.os.Build.MODEL + ";";
        String Brand = "BRAND=" + android.os.Build.BRAND + ";";
        String SDK_VERSION = "SDK_VERSION=" + android.os.Build.VERSION.SDK_INT + ";";
        String VERSION_NAME = "VERSION_NAME=" + packageUtils.getLocalVersionName() + ";";
        String VERSION_CODE = "VERSION_CODE=" + packageUtils.getLocalVersionCode() + ";";
        Models.append("android;");
        Models.append(Model);
        Models.append(Brand);
        Models.append(SDK_VERSION);
        Models.append(VERSION_NAME);
        Models.append(VERSION_CODE);

        // Drops every character outside printable ASCII 0x20 to 0x7E because OkHttp rejects header
        // values containing other characters; a model name with Chinese characters loses them
        // while its spaces stay.
        return Models.toString().replaceAll("[^\\x20-\\x7E]", "");
    }
}

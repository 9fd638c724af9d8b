/*
 * Shared request plumbing over OkHttpUtils. A subclass stores a URL, an Object parameter map and a
 * completion callback in fields, then calls one request method. That method reads the URL and
 * parameters while building the request and hands the response text to whichever callback is
 * stored. The POST variants add an eveapp header and the user's app token. They differ in how
 * failures are reported, and postFile can attach one file.
 */
package net.quamebex.teenagers.net.manager;

import android.app.Activity;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class BaseManager {
    /**
     * Read when a response arrives, not when the request starts, so the callback stored at that
     * moment receives it; a null callback makes decodeJson throw NullPointerException.
     */
    protected IOnCompleteNet onCompleteNet;
    protected String url;
    /**
     * Every request method casts this to Map<String, String>, so any other type throws
     * ClassCastException as soon as a request starts.
     */
    protected Object params;

    public interface IOnCompleteNet {
        void decodeJson(Object object);
    }

    /**
     * 设置url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置参数
     */
    public void setParams(Object params) {
        this.params = params;
    }

    /**
     * 使用get方式请求
     */
    protected void getMethod() {
        Map<String, String> maps = (Map<String, String>) params;
        GetBuilder getBuilder = OkHttpUtils.get();
        // A null map sends the GET with no query parameters.
        if(maps != null) {
            for (String key : maps.keySet()) {
                getBuilder.addParams(key, maps.get(key));
            }
        }
        getBuilder.url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        XLog.tag(getClassName()).i(e.getMessage());
                        // Failure reaches the callback as null, so decodeJson must accept a null
                        // argument.
                        onCompleteNet.decodeJson(null);
                    }
                    @Override
                    public void onResponse(String json, int id) {
                        onCompleteNet.decodeJson(json);
                    }
                });
    }

    /**
     * On failure this only logs and shows a network-error toast; the callback is not called, so
     * nothing downstream learns of the failure.
     */
    protected void postMethod(final Activity activity, UserInfo userInfo) {
        Map<String, String> maps = (Map<String, String>) params;
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        // userInfo is dereferenced here, so a null userInfo throws before any request is built.
        header.put("appToken", userInfo.getAppToken());
        OkHttpUtils.post()
                .url(url)
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        XLog.tag(getClassName()).i(e.getMessage());
                        ToastUtil.showShort(activity, "网络异常，请检查您的网络是否良好！");
                    }
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        // The JSON is turned back into a string, the same type the GET path
                        // delivers, so one decodeJson implementation handles both.
                        onCompleteNet.decodeJson(jsonObject.toString());
                    }
                });
    }

    /**
     * Same as postMethod, but on failure it also calls hideLoadingDialog on the BaseActivity; on
     * success the dialog is not hidden here.
     */
    protected void postMethod2(final BaseActivity activity, UserInfo userInfo) {
        Map<String, String> maps = (Map<String, String>) params;
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", userInfo.getAppToken());
        OkHttpUtils.post()
                .url(url)
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        XLog.tag(getClassName()).i(e.getMessage());
                        activity.hideLoadingDialog();
                        ToastUtil.showShort(activity, "网络异常，请检查您的网络是否良好！");
                    }
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        onCompleteNet.decodeJson(jsonObject.toString());
                    }
                });
    }

    /**
     * Sends the form params plus, when file is non-null, one part named "file" with filename
     * headimg.png; with a null file only the params are sent.
     */
    protected void postFile(final Activity activity, UserInfo userInfo, File file) {
        Map<String, String> maps = (Map<String, String>) params;
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", userInfo.getAppToken());
        PostFormBuilder builder = OkHttpUtils.post()
                .url(url)
                .headers(header)
                .params(maps);
        if(file != null) {
            builder.addFile("file", "headimg.png", file);
        }
        builder.build()
               .execute(new JSONCallBack() {
                   @Override
                   public void onError(Call call, Exception e, int id) {
                       XLog.tag(getClassName()).i(e.getMessage());
                       ToastUtil.showShort(activity, "网络异常，请检查您的网络是否良好！");
                   }
                   @Override
                   public void onResponse(JSONObject jsonObject, int id) {
                        onCompleteNet.decodeJson(jsonObject.toString());
                   }
               });
    }

    protected void postMethodForData(final Activity activity, UserInfo userInfo) {
        Map<String, String> maps = (Map<String, String>) params;
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", userInfo.getAppToken());
        OkHttpUtils.post()
                .url(url)
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        XLog.tag(getClassName()).i(e.getMessage());
                        ToastUtil.showShort(activity, "网络异常，请检查您的网络是否良好！");
                        // Unlike postMethod, a failure both toasts and passes null to the
                        // callback.
                        onCompleteNet.decodeJson(null);
                    }
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        onCompleteNet.decodeJson(jsonObject.toString());
                    }
                });
    }

    /**
     * 设置完成的回调
     */
    protected void setOnComplete(IOnCompleteNet onComplete){
        // Subclasses register their parsing callback here before calling a request method.
        this.onCompleteNet = onComplete;
    }

    /**
     * 用于调试时表明是那个类的请求
     * @return 返回类名
     */
    protected abstract String getClassName();
}

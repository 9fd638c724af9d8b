/*
 * Issues message-related requests to the server and turns each JSON reply into a value for the UI
 * or an image load. Every public request method follows the same order: set the URL, set the
 * request parameters, install an IOnCompleteNet decoder through setOnComplete, then post with the
 * context cast to Activity. The context given to the constructor must therefore be an Activity.
 * The decoders share one check: the reply's "success" field must be the string "true", otherwise
 * the "msg" field is read for logging or display. mOnComplete is a single field, so each request
 * method replaces the decoder installed by the previous call.
 */
package net.quamebex.teenagers.net.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.request.ArticleInfo;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.AlertList;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;

import org.json.JSONException;

/**
 * 消息管理器
 */
public class MessageManager extends BaseManager {
    /**
     * Used for toasts, for starting LoginActivity and, cast to Activity, for posting each request.
     */
    private Context context;

    public MessageManager(Context context) {
        this.context = context;
    }

    /**
     * Sends the clear-tag request with the params already held by the manager, passing userInfo to
     * postMethod. A success reply leads to no further action. On failure the msg is logged and
     * toasted, and the invalid-token message also opens LoginActivity before the toast. A null
     * reply is ignored.
     */
    public void setMessageRead(UserInfo userInfo) {
        setUrl("http://203.0.113.10:80/user/clearTag");
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object json) {
                String jsonStr = (String) json;
                if (jsonStr != null) {
                    String isSucess = JsonUtils.toString(jsonStr, "success");
                    if (!TextUtils.isEmpty(isSucess) && isSucess.equals("true")) {

                        String msg = JsonUtils.toString(jsonStr, "msg");
                        if ("信息已读".equals(msg)) {
                        }
                    } else {
                        String msg = JsonUtils.toString(jsonStr, "msg");
                        XLog.e("msg: " + msg);
                        if ("您无效的token。请重新登录。".equals(msg)) {
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                        ToastUtil.showShort(context, msg);
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }

    /**
     * Requests one page of alerts for the user: dsid "100", the user id as paras, a fixed page
     * size of 10 and page as the current page, all as strings. For page 2 the parameters carry
     * pageSize "10" and currentPage "2", plus cacheable "false". Every outcome reaches updateUi:
     * the parsed list on success, and null on a parse error, a failure reply or a null reply.
     */
    public void getAlertList(UserInfo userInfo, int page) {
        setUrl("http://203.0.113.10:80/paginate");
        PageListRequest pageListRequest = new PageListRequest();
        pageListRequest.setDsid("100");
        pageListRequest.setParas(userInfo.getUser_id());
        pageListRequest.setPageSize(String.valueOf(10));
        pageListRequest.setCurrentPage(String.valueOf(page));
        // convertBean turns the request bean into the parameter map, and cacheable is added on top
        // of the bean's fields.
        Map<String, String> params = MapUtils.convertBean(pageListRequest);
        params.put("cacheable", "false");
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object json) {
                String jsonStr = (String) json;
                if (jsonStr != null) {
                    String isSucess = JsonUtils.toString(jsonStr, "success");
                    if (!TextUtils.isEmpty(isSucess) && isSucess.equals("true")) {
                        // 获取data串的内容
                        String data = JsonUtils.toString(jsonStr, "data");
                        // 从data串获取list串
                        String list = JsonUtils.toString(data, "list");
                        try {
                            // The list is read from the nested "list" field inside "data". A parse
                            // error here is logged and reported to updateUi as null.
                            ArrayList<AlertList> alertList = JsonUtils.listFromJson(list, AlertList.class);

                            mOnComplete.updateUi(alertList);
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                            mOnComplete.updateUi(null);
                        }
                    } else {
                        String msg = JsonUtils.toString(jsonStr, "msg");
                        XLog.e("msg: " + msg);
                        ToastUtil.showShort(context, msg);
                        // After the toast, Tools.analyzeJson also receives the raw reply and msg.
                        // updateUi(null) then still runs, so the receiver learns of the failure as
                        // well.
                        Tools.analyzeJson(jsonStr,
                                context, msg);
                        mOnComplete.updateUi(null);
                    }
                } else {
                    mOnComplete.updateUi(null);
                }
            }
        });
        // The cast requires an Activity; any other Context type throws ClassCastException here,
        // before anything is posted.
        Activity activity = (Activity) context;
        postMethodForData(activity, userInfo);
    }

    /**
     * Fetches one entry by msg_id with dsid "97" and copies seven string fields of data (user_id,
     * user_name, create_time, msg_title, like_count, comment_count, msg_id) into a ProfitInfo for
     * updateUi. On a failure reply only the msg is logged and updateUi is not called. A null reply
     * is dropped in the same way.
     */
    public void getLeaveInfo(final UserInfo userInfo, String msg_id) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo articleInfo = new ArticleInfo();
        articleInfo.setDsid("97");
        articleInfo.setParas(msg_id);
        Map<String, String> params = MapUtils.convertBean(articleInfo);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object json) {
                String jsonStr = (String) json;
                if (jsonStr != null) {
                    String result = JsonUtils.toString(jsonStr, "success");
                    if (!TextUtils.isEmpty(result) && result.equals("true")) {
                        // 获取data串的内容
                        String data = JsonUtils.toString(jsonStr, "data");
                        ProfitInfo profitInfo = new ProfitInfo();
                        profitInfo.setUser_id(JsonUtils.toString(data, "user_id"));
                        profitInfo.setUser_name(JsonUtils.toString(data, "user_name"));
                        profitInfo.setCreate_time(JsonUtils.toString(data, "create_time"));
                        profitInfo.setMsg_title(JsonUtils.toString(data, "msg_title"));
                        profitInfo.setLike_count(JsonUtils.toString(data, "like_count"));
                        profitInfo.setComment_count(JsonUtils.toString(data, "comment_count"));
                        profitInfo.setMsg_id(JsonUtils.toString(data, "msg_id"));

                        mOnComplete.updateUi(profitInfo);
                    } else {
                        String msg = JsonUtils.toString(jsonStr, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if ("您无效的token。请重新登录。".equals(msg)) {
                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }

    /**
     * Looks up the avatar URL of user fromUId with dsid "78" and hands the user_img string from
     * data to updateUi. Failure replies are only logged.
     */
    public void getHeadImg(UserInfo userInfo, String fromUId) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo articleInfo = new ArticleInfo();
        articleInfo.setDsid("78");
        articleInfo.setParas(fromUId);
        Map<String, String> params = MapUtils.convertBean(articleInfo);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object json) {
                String jsonStr = (String) json;
                if (jsonStr != null) {
                    String result = JsonUtils.toString(jsonStr, "success");
                    if (!TextUtils.isEmpty(result) && result.equals("true")) {
                        // 获取data串的内容
                        String data = JsonUtils.toString(jsonStr, "data");
                        String imgUrl = JsonUtils.toString(data, "user_img");

                        mOnComplete.updateUi(imgUrl);
                    } else {
                        String msg = JsonUtils.toString(jsonStr, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if ("您无效的token。请重新登录。".equals(msg)) {
                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }

    /**
     * Same lookup as the two-argument getHeadImg, but the URL is wrapped together with the list
     * position so the receiver can tell which row it belongs to. For position 3, updateUi gets a
     * map with "index" set to "3" and "user_img" set to the URL.
     */
    public void getHeadImg(UserInfo userInfo, String fromUId, final int position) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo articleInfo = new ArticleInfo();
        articleInfo.setDsid("78");
        articleInfo.setParas(fromUId);
        Map<String, String> params = MapUtils.convertBean(articleInfo);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object json) {
                String jsonStr = (String) json;
                if (jsonStr != null) {
                    String result = JsonUtils.toString(jsonStr, "success");
                    if (!TextUtils.isEmpty(result) && result.equals("true")) {
                        // 获取data串的内容
                        String data = JsonUtils.toString(jsonStr, "data");
                        String imgUrl = JsonUtils.toString(data, "user_img");

                        Map<String, String> map = new HashMap<>();
                        map.put("index", String.valueOf(position));
                        map.put("user_img", imgUrl);
                        mOnComplete.updateUi(map);
                    } else {
                        String msg = JsonUtils.toString(jsonStr, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if ("您无效的token。请重新登录。".equals(msg)) {
                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }

    /**
     * Same lookup again, but the result goes straight into iv through ImageUtils.loadImage, and
     * updateUi is not called.
     */
    public void getHeadImg(UserInfo userInfo, String fromUId, final ImageView iv) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo articleInfo = new ArticleInfo();
        articleInfo.setDsid("78");
        articleInfo.setParas(fromUId);
        Map<String, String> params = MapUtils.convertBean(articleInfo);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object json) {
                String jsonStr = (String) json;
                if (jsonStr != null) {
                    String result = JsonUtils.toString(jsonStr, "success");
                    if (!TextUtils.isEmpty(result) && result.equals("true")) {
                        // 获取data串的内容
                        String data = JsonUtils.toString(jsonStr, "data");
                        String imgUrl = JsonUtils.toString(data, "user_img");

                        ImageUtils.loadImage(imgUrl, iv);
                    } else {
                        String msg = JsonUtils.toString(jsonStr, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if ("您无效的token。请重新登录。".equals(msg)) {
                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }

    /**
     * Returns the runtime class name of the context, which is the concrete Activity subclass
     * passed to the constructor.
     */
    @Override
    public String getClassName() {
        return context.getClass().getName();
    }

    /**
     * Holds the decoder installed by the latest request method; the decoders call updateUi on this
     * field.
     */
    protected IOnComplete mOnComplete;

    public void setOnComplete(IOnComplete onComplete) {
        mOnComplete = onComplete;
    }

}

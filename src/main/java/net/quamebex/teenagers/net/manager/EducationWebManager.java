/*
 * Fetches a paged list, one message record and user avatars, each as a form POST through
 * BaseManager.postMethod. Each fetch method overwrites the shared url, params and completion
 * callback, so the callback stored when a response arrives is the one that parses it. Requests are
 * built as beans, turned into a map by MapUtils.convertBean, and tagged with a fixed dsid. paras
 * carries a fixed value for the list and the caller's message or user id otherwise. Only a success
 * field equal to "true" leads to unpacking and a call to the IOnComplete listener set through
 * setOnComplete.
 */
package net.quamebex.teenagers.net.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.request.ArticleInfo;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.WebList;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;

import org.json.JSONException;

public class EducationWebManager extends BaseManager {
    /**
     * Must be set before a response is parsed, except by the ImageView overload of getHeadImg,
     * which never uses it.
     */
    protected IOnComplete mOnComplete;
    private Context context;

    @Override
    public String getClassName() {
        // Log tag comes from the hosting context's class name.
        return context.getClass().getName();
    }

    public EducationWebManager(Context context) {
        this.context = context;
    }

    /**
     * Requests one page of ten items; currentPage is sent unchanged as a string, so 2 becomes "2".
     */
    public void getWebList(UserInfo userInfo, int currentPage) {
        setUrl("http://203.0.113.10:80/paginate");
        PageListRequest request = new PageListRequest();
        request.setDsid("87");
        request.setParas("653");
        request.setPageSize(String.valueOf(10));
        request.setCurrentPage(String.valueOf(currentPage));

        // This map becomes params, which postMethod casts back to Map<String, String>.
        Map<String, String> params = MapUtils.convertBean(request);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
        @Override
        public void decodeJson(Object object) {
            String json = (String) object;
            if(json != null) {
                String success = JsonUtils.toString(json, "success");
                if (!TextUtils.isEmpty(success) && success.equals("true")) {
                    // The list sits under data.list; it is pulled out as a string, then parsed
                    // into WebList objects.
                    String data = JsonUtils.toString(json, "data");
                    String list = JsonUtils.toString(data, "list");
                    try {
                        ArrayList<WebList> webList = JsonUtils.listFromJson(list, WebList.class);
                        mOnComplete.updateUi(webList);
                    } catch (JSONException e) {
                        XLog.e("TAG", e.getMessage(), e);
                        mOnComplete.updateUi(null);
                    }
                } else {
                    // On failure the server msg is toasted and passed to Tools.analyzeJson, and
                    // the listener still receives null.
                    String msg = JsonUtils.toString(json, "msg");
                    XLog.e("msg: " + msg);
                    ToastUtil.showShort(context, msg);
                    Tools.analyzeJson(json, context, msg);
                    mOnComplete.updateUi(null);
                }
                }else {
                    mOnComplete.updateUi(null);
                }
            }
        });
        // Sent through postMethod, whose onError only logs and toasts, so after a network failure
        // updateUi is not called at all.
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }


    /**
     * Fetches one message record by msgId and copies seven of its data fields into a ProfitInfo.
     */
    public void getLeaveInfo(UserInfo userInfo, String msgId) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo request = new ArticleInfo();
        request.setDsid("97");
        request.setParas(msgId);

        Map<String, String> params = MapUtils.convertBean(request);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object object) {
                String json = (String) object;
                if(json != null) {
                    String success = JsonUtils.toString(json, "success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = JsonUtils.toString(json, "data");
                        // Each field is copied as a string, including like_count and
                        // comment_count, so callers convert them to numbers themselves.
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
                        // The failure branch only logs; the listener gets no call.
                        String msg = JsonUtils.toString(json, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if("您无效的token。请重新登录。".equals(msg)) {

                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }


    /**
     * Passes the user_img value for one user id to the listener as a plain string.
     */
    public void getHeadImg(UserInfo userInfo, String uId) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo request = new ArticleInfo();
        request.setDsid("78");
        request.setParas(uId);

        Map<String, String> params = MapUtils.convertBean(request);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object object) {
                String json = (String) object;
                if(json != null) {
                    String success = JsonUtils.toString(json, "success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = JsonUtils.toString(json, "data");
                        String user_img = JsonUtils.toString(data, "user_img");
                        mOnComplete.updateUi(user_img);
                    } else {
                        String msg = JsonUtils.toString(json, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if("您无效的token。请重新登录。".equals(msg)) {

                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }

    /**
     * Same request as the two-argument form, but wraps the result in a map carrying the caller's
     * index as a string, so one listener can match answers to rows; for example i = 3 gives
     * {"index": "3", "user_img": value}.
     */
    public void getHeadImg(UserInfo userInfo, String uId, final int i) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo request = new ArticleInfo();
        request.setDsid("78");
        request.setParas(uId);

        Map<String, String> params = MapUtils.convertBean(request);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object object) {
                String json = (String) object;
                if(json != null) {
                    String success = JsonUtils.toString(json, "success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = JsonUtils.toString(json, "data");
                        String user_img = JsonUtils.toString(data, "user_img");
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("index", String.valueOf(i));
                        m.put("user_img", user_img);
                        mOnComplete.updateUi(m);
                    } else {
                        String msg = JsonUtils.toString(json, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if("您无效的token。请重新登录。".equals(msg)) {

                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }

    /**
     * Same request, but loads the image straight into ivUserImg through ImageUtils and never calls
     * the IOnComplete listener.
     */
    public void getHeadImg(UserInfo userInfo, String uId, final ImageView ivUserImg) {
        setUrl("http://203.0.113.10:80/map");
        ArticleInfo request = new ArticleInfo();
        request.setDsid("78");
        request.setParas(uId);

        Map<String, String> params = MapUtils.convertBean(request);
        setParams(params);
        setOnComplete(new IOnCompleteNet() {
            @Override
            public void decodeJson(Object object) {
                String json = (String) object;
                if(json != null) {
                    String success = JsonUtils.toString(json, "success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = JsonUtils.toString(json, "data");
                        String user_img = JsonUtils.toString(data, "user_img");
                        ImageUtils.loadImage(user_img, ivUserImg);
                    } else {
                        // On failure ivUserImg is left as it was; only a log line is written.
                        String msg = JsonUtils.toString(json, "msg");
                        XLog.e("--isThumb msg: " + msg);
                        if("您无效的token。请重新登录。".equals(msg)) {

                        }
                    }
                }
            }
        });
        Activity activity = (Activity) context;
        postMethod(activity, userInfo);
    }



    /**
     * Public overload for the screen's listener; the fetch methods use the inherited
     * IOnCompleteNet overload internally.
     */
    public void setOnComplete(IOnComplete listener) {
        mOnComplete = listener;
    }
}

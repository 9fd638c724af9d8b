/*
 * Posts a comment form and reports the server's msg to an IOnComplete listener. comment() fills
 * the inherited url, params and completion callback, then sends through BaseManager.postMethod
 * using the user info of the BaseActivity passed in. The listener has to be set with the public
 * setOnComplete before the response arrives.
 */
package net.quamebex.teenagers.net.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.request.CommentRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.Tools;

/**
 * 评论和回复
 */
public class CommAndReplyManager extends BaseManager {
    protected IOnComplete mOnComplete;
    private Context context;

    @Override
    public String getClassName() {
        // Log lines are tagged with the hosting context's class name.
        return context.getClass().getName();
    }

    public CommAndReplyManager(Context context) {
        this.context = context;
    }

    public void comment(CommentRequest request) {
        setUrl("http://203.0.113.10:80/msg/comment");
        Map<String, String> params = new HashMap<>();
        params.put("csrfToken", request.getCsrfToken());
        params.put("comment.ct_title", request.getCt_title());
        params.put("comment.cn_id", request.getCn_id());
        params.put("comment.cn_type", request.getCn_type());
        params.put("comment.ct_id", request.getCt_id());
        params.put("comment.content", request.getContent());
        // comment.parent_id is added only when the request carries one; otherwise the field is
        // absent from the form.
        if(request.getParent_id() != null) {
            params.put("comment.parent_id", request.getParent_id());
        }
        setParams(params);
        // The argument type picks the inherited IOnCompleteNet overload, not the public
        // IOnComplete one below.
        setOnComplete(new IOnCompleteNet() {
        @Override
        public void decodeJson(Object object) {
            String json = (String) object;
            if(json != null) {
                String success = JsonUtils.toString(json, "success");
                // Only the exact string "true" counts as success; a missing or different value
                // goes to the failure branch.
                if (!TextUtils.isEmpty(success) && success.equals("true")) {
                    String msg = JsonUtils.toString(json, "msg");
                    mOnComplete.updateUi(msg);
                } else {
                    String msg = JsonUtils.toString(json, "msg");
                    XLog.e("--isThumb msg: " + msg);
                    Tools.analyzeJson(json, context, msg);
                }
              }
            }
        });
        // context must be a BaseActivity or this cast throws ClassCastException.
        BaseActivity activity = (BaseActivity)context;
        postMethod(activity, activity.getUserInfo());
    }

    public void setOnComplete(IOnComplete listener) {
        mOnComplete = listener;
    }
}

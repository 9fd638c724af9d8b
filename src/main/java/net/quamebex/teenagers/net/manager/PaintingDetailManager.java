/*
 * Loads the detail of one content item, choosing the request's dsid and the class to decode into
 * from the column id, and delegates thumb checks to a ThumbManager. getDetail records the target
 * class name in clazzBean and posts the request. When the reply arrives, the decoder loads that
 * class by name and turns the reply's data into an object for updateUi. The context must be a
 * BaseActivity, because it is cast both to read the user info and to post.
 */
package net.quamebex.teenagers.net.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.util.Map;

import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.callback.IThumbListener;
import net.quamebex.teenagers.net.request.ArticleInfo;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClickImageView;

public class PaintingDetailManager extends BaseManager implements IThumbListener {
    /**
     * Fully qualified name of the result class for the latest getDetail call, read by the decoder
     * when the reply arrives. It stays empty until a listed column id has been requested.
     */
    private String clazzBean = "";

    private Context context;
    /**
     * Created in the constructor with the same context; both IThumbListener methods forward to it
     * unchanged.
     */
    public ThumbManager thumbManager;

    @Override
    public void isThumb(String userName, ClickImageView civThumb) {
        thumbManager.isThumb(userName, civThumb);
    }

    @Override
    public void giveThumbs(String userName) {
        thumbManager.giveThumbs(userName);
    }

    public PaintingDetailManager(Context context) {
        this.context = context;
        thumbManager = new ThumbManager(context);
    }

    /**
     * columnId chooses the dsid and result class: "1" article, "3" image, "5" video, "6" audio,
     * "7" link and "10" flash detail. For any other value no dsid is set and clazzBean keeps its
     * earlier value. id becomes paras, and cacheable is set to "false".
     */
    public void getDetail(String columnId, String id) {
        setUrl("http://203.0.113.10:80/map");
        // 获取用户信息
        UserInfo userInfo = ((BaseActivity) context).getUserInfo();
        ArticleInfo articleInfo = new ArticleInfo();
        switch (columnId) {
            case "1":
                articleInfo.setDsid("8");
                clazzBean = "net.quamebex.teenagers.net.result.ContentArticleDetail";
                break;
            case "3":
                articleInfo.setDsid("44");
                clazzBean = "net.quamebex.teenagers.net.result.ContentImageDetail";
                break;
            case "5":
                articleInfo.setDsid("11");
                clazzBean = "net.quamebex.teenagers.net.result.ContentVideoDetail";
                break;
            case "6":
                articleInfo.setDsid("46");
                clazzBean = "net.quamebex.teenagers.net.result.ContentAudioDetail";
                break;
            case "7":
                articleInfo.setDsid("87");
                clazzBean = "net.quamebex.teenagers.bean.LinkArticleInfo";
                break;
            case "10":
                articleInfo.setDsid("86");
                clazzBean = "net.quamebex.teenagers.bean.FlashArticleInfo";
                break;
        }
        articleInfo.setParas(id);
        Map<String, String> params = MapUtils.convertBean(articleInfo);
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
                        // A success reply without data produces no updateUi call.
                        if (data != null) {
                            try {
                                // The class is resolved by name at reply time, so it is whatever
                                // the most recent getDetail stored in clazzBean. Any exception
                                // from loading, instantiating or parsing is logged, and updateUi
                                // is not called.
                                Class clazz = Class.forName(clazzBean);
                                Object object = clazz.newInstance();
                                object = JsonUtils.objectFromJson(data, clazz);

                                mOnComplete.updateUi(object);
                            } catch (Exception e) {
                                XLog.e("TAG", e.getMessage(), e);
                            }
                        }
                    } else {
                        String msg = JsonUtils.toString(jsonStr, "msg");
                        // The invalid-token message shows a toast and opens login. Other failure
                        // messages are shown as a toast.
                        if ("您无效的token。请重新登录。".equals(msg)) {
                            ToastUtil.showShort(context, "您无效的token。请重新登录。");
                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else if (!TextUtils.isEmpty(msg)) {
                            ToastUtil.showShort(context, msg);
                        }
                    }
                }
            }
        });
        // userInfo was read from the same BaseActivity at the start of getDetail and is sent along
        // with the request.
        postMethod((BaseActivity) context, userInfo);
    }

    @Override
    public String getClassName() {
        return context.getClass().getName();
    }

    protected IOnComplete mOnComplete;

    public void setOnComplete(IOnComplete onComplete) {
        mOnComplete = onComplete;
    }

}

/*
 * Shows the flash articles that belong to one list item. The ArticleListItem passed as the "info"
 * extra supplies the title and the ct_id, which loadData posts with an appToken header. The data
 * array becomes FlashArticleInfo entries, each retitled with a running number, and is bound to
 * FlashArticleDetailAdapter. The adapter's playCount callback sets isPlay. Leaving through the
 * left icon or the back key then returns RESULT_OK, so the caller can tell a play happened.
 */
package net.quamebex.teenagers.activity.detail;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.adapter.FlashArticleDetailAdapter;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.FlashArticleInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.NoScrollListView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新型列表文章详情
 */
public class FlashArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollListView listVideoArticle;
    private FlashArticleDetailAdapter videoArticleDetailAdapter;
    private ImageView ivLeft;
    /**
     * Must be present in the intent. initComponent calls getCt_title on it without a null check.
     */
    private ArticleListItem info;
    private String ct_title;
    private List<FlashArticleInfo> videoList = new ArrayList<>();
    /**
     * Set true by the adapter callback and never reset. Both exit paths check it to choose the
     * result.
     */
    private boolean isPlay;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_article_detail;
    }

    @Override
    protected void initComponent() {
        info = (ArticleListItem) getIntent().getSerializableExtra("info");
        ct_title = info.getCt_title(); // the callers send the item as "info" and no "ct_title"
        setTitle(info.getCt_title());
        listVideoArticle = (NoScrollListView) findViewById(R.id.listVideoArticle);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        loadData();
    }

    private void loadData() {
        showLoadingDialog(null);
        Map<String, String> head = new HashMap<String, String>();
        // The request carries only the app token taken from the stored user info, while the
        // adapter receives the inherited header map.
        head.put("appToken", getUserInfo().getAppToken());
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "95");
        params.put("paras", info.getCt_id());
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/list").params(params).headers(head).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    XLog.i(result.toString());
                    // msg is read before success. A response without a msg key therefore goes to
                    // the catch block, and no list is shown.
                    String msg = result.getString("msg");
                    boolean success = result.getBoolean("success");
                    if (success) {
                        String array = result.getJSONArray("data").toString();
                        videoList = JsonUtils.listFromJson(array, FlashArticleInfo.class);
                        // One false flag per article, kept the same length and order as videoList
                        // for the adapter.
                        List<Boolean> isLoadings = new ArrayList<Boolean>();
                        for (int i = 0; i < videoList.size(); i++) {
                            isLoadings.add(false);
                            // Titles are numbered from 1. For a title "Flash", three items become
                            // "Flash1", "Flash2" and "Flash3".
                            videoList.get(i).setCt_title(ct_title + (i + 1));
                        }
                        //文章的适配器
                        videoArticleDetailAdapter = new FlashArticleDetailAdapter(FlashArticleDetailActivity.this, videoList, header,
                                isLoadings, info.getCt_title(), new FlashArticleDetailAdapter.RESULT_CALLBACK() {
                            @Override
                            public void playCount() {
                                isPlay = true;
                            }
                        });
                        listVideoArticle.setAdapter(videoArticleDetailAdapter);
                    } else {
                        // isNull is true when code is missing or JSON null, so the code check only
                        // runs when a code value exists.
                        boolean hasCode = result.isNull("code");
                        if (!hasCode) {
                            // Code "403" sends the user to LoginActivity and finishes every
                            // activity tracked by AppManager. Any other code, or no code, shows
                            // the message as a toast.
                            if (TextUtils.equals(result.getString("code"),
                                    "403")) {
                                Intent intent = new Intent(
                                        getApplicationContext(),
                                        LoginActivity.class);
                                startActivity(intent);
                                AppManager.getAppManager().finishAllActivity();
                            } else {
                                ToastUtil.showShort(FlashArticleDetailActivity.this, msg);
                            }
                        } else {
                            ToastUtil.showShort(FlashArticleDetailActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(FlashArticleDetailActivity.this, "json解析异常");
                    XLog.e("TAG", e.getMessage(), e);
                }
                // Closes the dialog after success, a server failure or a parse error. onError does
                // the same for network failures.
                hideLoadingDialog();
            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                ToastUtil.showShort(FlashArticleDetailActivity.this, e + "");
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void registerListener() {
        ivLeft.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // ivLeft is the only view registered with this listener. Any click therefore ends the
        // screen, with RESULT_OK only after a play.
        if (isPlay) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 acts on the first press only, so holding the key does not repeat it.
        // Returning true consumes the key, and other keys go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (isPlay) {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}

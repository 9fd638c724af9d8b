/*
 * Lists the videos that belong to one article. initComponent reads the ArticleListItem "info" and
 * the "dayType" from the intent, then sets the background and title. It then sends a browse
 * request for the article id and calls loadData. loadData posts a list query for that article with
 * the user's token. On success, it parses the "data" array into VideoArticleInfo items and gives
 * the adapter the list and a parallel list of loading flags. On failure, a 403 code sends the user
 * to login; any other failure shows the server's msg.
 */
package net.quamebex.teenagers.activity.detail;

import android.content.Intent;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.adapter.VideoArticleDetailAdapter;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.VideoArticleInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.NoScrollListView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频文章详情页
 *
 */
public class VideoArticleDetailActivity extends BaseActivity {
    private NoScrollListView listVideoArticle;
    private ArticleListItem info;
    /**
     * Replaced wholesale by the parsed list on each successful load; the adapter receives this
     * same list object.
     */
    private List<VideoArticleInfo> videoList = new ArrayList<>();
    private VideoArticleDetailAdapter videoArticleDetailAdapter;
    private String dayType;

    @Override
    protected int getLayout() {
        return R.layout.activity_video_article_detail;
    }


    @Override
    protected void initComponent() {
        info = (ArticleListItem) getIntent().getSerializableExtra("info");
        dayType = getIntent().getStringExtra("dayType");
        // The caller's dayType decides the page background.
        setPageBackgroud(dayType);
        setTitle(info.getCt_title());
        showTitleBackButton();
        listVideoArticle = (NoScrollListView) findViewById(R.id.listVideoArticle);
        // Records a browse of this article id with the shared headers. No callback is supplied, so
        // the reply is not read.
        OkHttpUtils.get().url("http://203.0.113.10:80/info/browse/" + info.getCt_id())
                .headers(header)
                .build().execute(null);
        loadData();
    }

    private void loadData() {
        showLoadingDialog(null);
        // Only the appToken header is sent with the list query, not the shared header map.
        Map<String, String> head = new HashMap<>();
        head.put("appToken", getUserInfo().getAppToken());
        Map<String, String> params = new HashMap<>();
        // The query is identified by dsid 69, with the article id as its parameter and caching
        // turned off.
        params.put("dsid", "69");
        params.put("paras", info.getCt_id());
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/list").params(params).headers(head).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                try {
                    XLog.i(result.toString());
                    String msg = result.getString("msg");
                    boolean success = result.getBoolean("success");
                    if (success) {
                        String array = result.getJSONArray("data").toString();
                        videoList = JsonUtils.listFromJson(array, VideoArticleInfo.class);
                        // One false flag per video, in the same order and of the same size as
                        // videoList; for example, three videos give [false, false, false].
                        List<Boolean> isLoadings = new ArrayList<>();
                        for (int i = 0; i < videoList.size(); i++) {
                            isLoadings.add(false);
                        }
                        videoArticleDetailAdapter = new VideoArticleDetailAdapter
                                (VideoArticleDetailActivity.this, videoList, header, isLoadings, info.getCt_title());
                        listVideoArticle.setAdapter(videoArticleDetailAdapter);
                    } else {
                        // Despite its name, hasCode is true when "code" is missing or JSON null.
                        // So the 403 check runs only when a code is actually present.
                        boolean hasCode = result.isNull("code");
                        if (!hasCode) {
                            // The code is compared as a string; org.json's getString also turns a
                            // numeric 403 into "403".
                            if (TextUtils.equals(result.getString("code"), "403")) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                                // Starts login and then closes every activity tracked by
                                // AppManager, this one included.
                                AppManager.getAppManager().finishAllActivity();
                            } else {
                                ToastUtil.showShort(VideoArticleDetailActivity.this, msg);
                            }
                        } else {
                            ToastUtil.showShort(VideoArticleDetailActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(VideoArticleDetailActivity.this, "json解析异常");
                    XLog.e("TAG", e.getMessage(), e);
                }
                // Runs after both the success and failure branches and after a caught JSON error,
                // so the dialog opened in loadData is closed.
                hideLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The toast shows the exception's toString text.
                ToastUtil.showShort(VideoArticleDetailActivity.this, e + "");
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void registerListener() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

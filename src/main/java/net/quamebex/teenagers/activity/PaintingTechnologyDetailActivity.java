/*
 * Shows the detail of one content item passed in the launching intent: a header with title,
 * author, date, description and like and comment counts, above a paged list of comments.
 * initComponent reads the item, makes PaintingDetailManager and calls refreshView, which registers
 * a callback that fills the header by content type, requests the detail and loads comment page 1;
 * only after that are the header views found and the list built, so both callbacks rely on
 * arriving after initComponent returns. Comments come from a paged POST request, with page and
 * lastPageFlag gating load-more, and pull-to-refresh reruns refreshView. The like and comment
 * buttons send users without an app token to LoginActivity; otherwise they like through the
 * manager or open ReplyActivity.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.constants.ConstantValues;
import net.quamebex.teenagers.fragment.adapter.CommentAdapter;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.manager.PaintingDetailManager;
import net.quamebex.teenagers.net.manager.ThumbManager;
import net.quamebex.teenagers.net.request.CommentRequest;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.net.result.CommentInfo;
import net.quamebex.teenagers.net.result.ContentArticleDetail;
import net.quamebex.teenagers.net.result.ContentAudioDetail;
import net.quamebex.teenagers.net.result.ContentImageDetail;
import net.quamebex.teenagers.net.result.ContentVideoDetail;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.ViewUtil;
import net.quamebex.teenagers.widget.form.ClickImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//绘画技巧详情
public class PaintingTechnologyDetailActivity extends BaseActivity {

    /**
     * Detail header, attached to the list with addHeaderView so it scrolls with the comments.
     */
    private LinearLayout headView;
    private PullToRefreshView pull_to_refresh;

    /**
     * Backing list shared with the adapter: cleared when page 1 arrives, appended for later pages,
     * and followed by notifyDataSetChanged.
     */
    private List<CommentInfo> mList = new ArrayList<>();

    private CommentAdapter adapter;
    private ListViewMore listview;

    /**
     * Item from the intent extras; its ct_id, type_id and text fields feed every request and most
     * of the header.
     */
    private ArtAppreciateList appreciateList;


    /**
     * Tag for XLog errors raised while parsing comment JSON.
     */
    private static final String TAG = "PaintingTechnologyDetailActivity";

    private TextView tv_title;
    private TextView tv_author;
    private TextView tv_date;
    private TextView tv_describe;


    //点赞按钮
    private ClickImageView civ_thumb;
    //评论按钮
    private ClickImageView civ_comment;

    //点赞数
    private TextView tv_thumbs_count;
    //评论数
    private TextView tv_comment_count;

    //图片，音频，视频 详情
    private PaintingDetailManager paintingDetailManager;
    //点赞业务
    private ThumbManager thumbManager;

    protected static final int REQUEST_PREVIEW_CODE = 1;

    @Override
    protected int getLayout() {

        // Content layout; listview and pull_to_refresh are looked up in it, while the header comes
        // from a separate layout.
        return R.layout.activity_appreciate_detail;
    }

    @Override
    protected void initComponent() {

        setTitle("绘画技巧详情");
        showTitleBackButton();

        //接收传递来的数据，根据type_id去获取详情
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry an ArtAppreciateList under the key "appreciateList",
        // since every later request reads from it.
        appreciateList = (ArtAppreciateList) bundle.getSerializable("appreciateList");

        //根据type_id请求详情内容并且设置
        paintingDetailManager = new PaintingDetailManager(this);

        //填充详情数据
        refreshView();

        // Inflated with no parent, so the header joins the screen only through addHeaderView
        // below.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_details_head, null);

        headView = (LinearLayout) view.findViewById(R.id.ll_detail_head);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_author = (TextView) view.findViewById(R.id.tv_author);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        civ_thumb = (ClickImageView) view.findViewById(R.id.civ_thumb);
        // Hands the content id and the like button to the manager's isThumb check.
        paintingDetailManager.isThumb(appreciateList.getCt_id(), civ_thumb);
        civ_comment = (ClickImageView) view.findViewById(R.id.civ_comment);
        tv_thumbs_count = (TextView) view.findViewById(R.id.tv_thumbs_count);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);


        listview = (ListViewMore) findViewById(R.id.listview);
        adapter = new CommentAdapter(this, mList);
        listview.setAdapter(adapter);
        // Load-more view starts normal and its footer is removed; getComments adds the footer back
        // only when more pages remain.
        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listview.removeFooterView();//默认移除

        listview.addHeaderView(headView);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

    }

    /**
     * Shared by the first load and pull-to-refresh: re-registers the detail callback, requests the
     * detail, then reloads comments from page 1.
     */
    private void refreshView() {
        //详情请求完成后填充内容
        paintingDetailManager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object object) {

                //根据type选择详情页显示类型
                switch (appreciateList.getType_id()) {
                    case "1":
                        ContentArticleDetail articleContent = (ContentArticleDetail) object;

                        //填充内容
                        ViewUtil viewUtil = new ViewUtil();
                        // Unlike the other cases, the article passes its own type_id and title_img
                        // rather than the list item's type_id and an empty string.
                        viewUtil.initWidget(PaintingTechnologyDetailActivity.this, articleContent.getType_id(), articleContent.getContent(), articleContent.getTitle_img());

                        //填充评论数量
                        if (!TextUtils.isEmpty(articleContent.getComment_count())) {
                            // Non-empty text that isn't a number makes parseInt throw; a negative
                            // count shows "0", so "-1" shows "0" and "12" shows "12".
                            int commentCount = Integer.parseInt(articleContent.getComment_count());
                            if (commentCount >= 0) {
                                tv_comment_count.setText(articleContent.getComment_count());
                            } else {
                                tv_comment_count.setText("0");
                            }
                        } else {
                            tv_comment_count.setText("0");
                        }

                        //填充点赞数量
                        tv_thumbs_count.setText(articleContent.getLike_count());
                        break;
                    //图片
                    case "3":
                        ContentImageDetail imgContent = (ContentImageDetail) object;

                        //填充内容
                        ViewUtil viewUtil3 = new ViewUtil();
                        // The image path is passed as the content, with no title image.
                        viewUtil3.initWidget(PaintingTechnologyDetailActivity.this, appreciateList.getType_id(), imgContent.getPath(), "");
                        //填充评论数量
                        if (!TextUtils.isEmpty(imgContent.getComment_count())) {

                            // Same rule as the article count: empty or negative shows "0",
                            // otherwise the text is shown as it is.
                            int commentCount3 = Integer.parseInt(imgContent.getComment_count());
                            if (commentCount3 >= 0) {
                                tv_comment_count.setText(imgContent.getComment_count());
                            } else {
                                tv_comment_count.setText("0");
                            }
                        } else {
                            tv_comment_count.setText("0");
                        }

                        //填充点赞数量
                        tv_thumbs_count.setText(imgContent.getLike_count());
                        break;
                    case "5":
                        ContentVideoDetail videoContent = (ContentVideoDetail) object;

                        //填充内容
                        ViewUtil viewUtil5 = new ViewUtil();
                        viewUtil5.initWidget(PaintingTechnologyDetailActivity.this, appreciateList.getType_id(), videoContent.getPath(), "");
                        // Looked up in the activity's views, not the header, and filled with the
                        // list item's title image.
                        ImageView ivVedioIcon = (ImageView) findViewById(R.id.ivVedioIcon);
                        ImageUtils.loadImage(appreciateList.getTitle_img(), ivVedioIcon);
                        //填充评论数量
                        String commentCnt5 = videoContent.getComment_count();
                        if (!TextUtils.isEmpty(commentCnt5)) {

                            // Same count rule, applied to the video's comment count.
                            int commentCount5 = Integer.parseInt(commentCnt5);
                            if (commentCount5 >= 0) {
                                tv_comment_count.setText(videoContent.getComment_count());
                            } else {
                                tv_comment_count.setText("0");
                            }
                        } else {
                            tv_comment_count.setText("0");
                        }

                        //填充点赞数量
                        tv_thumbs_count.setText(videoContent.getLike_count());
                        break;
                    case "6":
                        ContentAudioDetail audioContent = (ContentAudioDetail) object;

                        //填充内容
                        ViewUtil viewUtil6 = new ViewUtil();
                        // Audio takes its comment count straight from the list item, without the
                        // empty or negative check, and leaves the like count as it was.
                        viewUtil6.initWidget(PaintingTechnologyDetailActivity.this, appreciateList.getType_id(), audioContent.getPath(), "");
                        //填充评论数量
                        tv_comment_count.setText(appreciateList.getComment_count());
                        break;
                    // Types "7" and "10" set no content or counts; only the title, author, date
                    // and description below are filled.
                    case "7":
                        break;
                    case "10":
                        break;
                }

                //填充标题
                tv_title.setText(appreciateList.getCt_title());

                //作者
                String author = appreciateList.getAuthor();
                // Author, date and description are set only when non-empty, so otherwise the
                // layout's text remains.
                if (!TextUtils.isEmpty(author)) {
                    tv_author.setText(appreciateList.getAuthor());
                }

                //创建时间
                String time = appreciateList.getRelease_time();
                if (!TextUtils.isEmpty(time)) {
                    tv_date.setText(appreciateList.getRelease_time());
                }

                //描述
                String describe = appreciateList.getCt_desc();
                if (!TextUtils.isEmpty(describe)) {
                    tv_describe.setText(appreciateList.getCt_desc());
                }
            }
        });

        // Runs after the callback is registered so the result is handled by the switch above.
        paintingDetailManager.getDetail(appreciateList.getType_id(), appreciateList.getCt_id());

        //再加载评论数据
        page = 1;
        // Post-increment asks for page 1 and leaves page at 2 for the next load-more.
        getComments(page++);
    }

    /**
     * page holds the next page to request; lastPageFlag turns true once the last page has loaded
     * and blocks load-more.
     */
    private int page = 1;
    private boolean lastPageFlag = false;

    /**
     * 发布请求获取评论数据
     */
    private void getComments(final int page) {
        // Shown for each request and hidden in both the response and error callbacks.
        showLoadingDialog(null);
        PageListRequest commentRequest = new PageListRequest();
        // The query id and the content id select the comments; page size is fixed at 10.
        commentRequest.setDsid("66");
        commentRequest.setParas(appreciateList.getCt_id());
        commentRequest.setCurrentPage(String.valueOf(page));
        commentRequest.setPageSize(String.valueOf(10));
        Map<String, String> params = MapUtils.convertBean(commentRequest);
        // Added after bean conversion so it is sent alongside the request fields.
        params.put("cacheable", "false");
        Map<String, String> headers = new HashMap<>();
        headers.put("eveapp", "android");
        // Token comes from the base activity's userInfo and is sent as a header with the platform
        // name.
        headers.put("appToken", userInfo.getAppToken());
        OkHttpUtils.post()
                .url("http://203.0.113.10:80/paginate")
                .headers(headers)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        Log.d("shq", "onresponse: " + response);
                        // Refresh spinner, dialog and footer state are reset before the success
                        // check, so a failed reply still clears them.
                        pull_to_refresh.setRefreshing(false);
                        hideLoadingDialog();
                        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        try {
                            String success = response.getString("success");
                            // Only the exact text "true" continues; anything else returns with the
                            // list unchanged.
                            if (TextUtils.isEmpty(success) || !success.equals("true")) {
                                return;
                            }
                            // Page 1 replaces the list, later pages append, which is how refresh
                            // and load-more share this path.
                            if (page == 1) {
                                mList.clear();
                            }
                            String data;
                            try {
                                data = response.getString("data");
                                String totalPage = JsonUtils.toString(data, "totalPage");
                                String dataList = JsonUtils.toString(data, "list");
                                ArrayList<CommentInfo> commentInfoList = JsonUtils
                                        .listFromJson(dataList, CommentInfo.class);
                                mList.addAll(commentInfoList);
                                // With totalPage "3", pages 1 and 2 keep the footer and leave
                                // lastPageFlag false; page 3 removes it and sets lastPageFlag
                                // true.
                                if (page < Integer.valueOf(totalPage)) {
                                    listview.addFooterView();
                                    lastPageFlag = false;
                                    listview.onLoadMoreComplete(false);
                                } else {
                                    listview.removeFooterView();
                                    lastPageFlag = true;
                                    listview.onLoadMoreComplete(true);
                                }
                                // Notified only after a parsed page, whether it was appended or
                                // replaced the list.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                XLog.e(TAG, e.getMessage(), e);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        pull_to_refresh.setRefreshing(false);
                        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        // Restores the counter to the failed page so the next load-more asks
                        // again: a failed page 2 had left the counter at 3, and this sets it back
                        // to 2.
                        PaintingTechnologyDetailActivity.this.page = page;
                        ToastUtil.showShort(getBaseContext(), "请求失败");
                    }
                });
    }

    /**
     * Wires the like and comment buttons, load-more and pull-to-refresh; it needs the views
     * initComponent assigned.
     */
    @Override
    protected void registerListener() {
        //点赞
        civ_thumb.setOnClickListener(new ClickImageView.OnClickListener() {

            @Override
            public void onClick() {
                giveThumbs();
            }
        });

        //评论
        civ_comment.setOnClickListener(new ClickImageView.OnClickListener() {

            @Override
            public void onClick() {
                comment();
            }
        });


        //设置加载监听
        listview.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {

            @Override
            public void onLoadMore() {
                // Once the last page has loaded, further load-more events do nothing.
                if (!lastPageFlag) {
                    listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    // Passes the current page and advances the counter; onError moves it back on
                    // failure.
                    getComments(page++);
                }
            }
        });

        //下拉刷新
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Posting defers refreshView to a later pass of the UI message queue instead of
                // running it inside the refresh listener.
                pull_to_refresh.post(new Runnable() {

                    @Override
                    public void run() {
                        refreshView();
                    }
                });
            }
        });

    }


    /**
     * 0 until a like succeeds in this screen; the like callback sets it to 1 to block a second
     * like.
     */
    private int isThumb = 0;

    private void giveThumbs() {

        // A null or empty app token counts as logged out and leads to the login screen.
        String token = getUserInfo().getAppToken();
        if (token == null || "".equals(token)) {
            ToastUtil.showShort(getBaseContext(), "请先登录");

            //跳转到登录页面
            Intent intent = new Intent();
            intent.setClass(PaintingTechnologyDetailActivity.this, LoginActivity.class);
            startActivity(intent);

        } else if ("1".equals(ConstantValues.appreciateIsThumb)) {
            ToastUtil.showShort(getBaseContext(), "不能重复点赞");
        } else {

            //已点赞则提示不能重复点赞
            if (isThumb != 0) {
                ToastUtil.showShort(getBaseContext(), "不能重复点赞");

                //未点赞时点赞
            } else {
                // The callback is set on the manager's thumbManager before the like is sent; a
                // null like count leaves the button, the count and isThumb unchanged.
                paintingDetailManager.thumbManager.setOnComplete(new IOnComplete() {

                    @Override
                    public void updateUi(Object object) {
                        String likeCount = (String) object;
                        if (likeCount != null) {
                            //赞变灰色
                            civ_thumb.setImageResource(R.drawable.ic_agree_alreadly);
                            //点赞数量加一
                            tv_thumbs_count.setText(likeCount);

                            isThumb = 1;
                        }
                    }
                });
                //设置点赞
                paintingDetailManager.giveThumbs(appreciateList.getCt_id());

            }
        }
    }

    /**
     * 评论
     */
    private void comment() {

        //跳转到评论页面，传递数据
        Intent intent = new Intent();

        // Same login check as liking: a null or empty token sends the user to LoginActivity
        // instead of the reply screen.
        String token = getUserInfo().getAppToken();
        if (token == null || "".equals(token)) {
            ToastUtil.showShort(getBaseContext(), "请先登录");
            //跳转到登录页面
            intent.setClass(PaintingTechnologyDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        } else {
            //创建评论对象，供评论传输数据
            CommentRequest commentRequest = new CommentRequest();
            // Request carries the item's cn_id, ct_id and title with cn_type "1" and no parent_id.
            commentRequest.setCn_id(appreciateList.getCn_id());
            commentRequest.setCn_type("1");
            commentRequest.setCt_id(appreciateList.getCt_id());
            commentRequest.setCt_title(appreciateList.getCt_title());
            commentRequest.setParent_id(null);
            // The app token is reused as the request's csrfToken.
            commentRequest.setCsrfToken(token);
            Bundle bundle = new Bundle();
            bundle.putSerializable("commentRequest", commentRequest);
            intent.putExtras(bundle);
            // ReplyActivity receives the request in its extras under the key "commentRequest".
            intent.setClass(PaintingTechnologyDetailActivity.this, ReplyActivity.class);
            startActivity(intent);

        }

    }
}

/*
 * Shows one painting-technique item passed in through the launching Intent, with its detail
 * content, like and comment counts, and a paged comment list below it. refreshView registers a
 * callback on PaintingDetailManager and then asks it for the detail. It also restarts the comment
 * paging at page 1. getComments posts one page request and merges the JSON result into mList, the
 * list the CommentAdapter displays; the page and lastPageFlag fields carry paging state between
 * pull-to-refresh, load-more and error callbacks. The like and comment actions first require a
 * non-empty app token, otherwise they open LoginActivity.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import net.quamebex.teenagers.net.request.CommentRequest;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.CommentInfo;
import net.quamebex.teenagers.net.result.ContentArticleDetail;
import net.quamebex.teenagers.net.result.ContentAudioDetail;
import net.quamebex.teenagers.net.result.ContentImageDetail;
import net.quamebex.teenagers.net.result.ContentVideoDetail;
import net.quamebex.teenagers.net.result.PaintingList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.ViewUtil;
import net.quamebex.teenagers.widget.form.ClickImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绘画技巧详情
 */
public class PaintingDetailActivity extends BaseActivity {
    private static final String TAG = "PaintingDetailActivity";
    /**
     * 文件浏览页面请求码
     */
    protected static final int REQUEST_PREVIEW_CODE = 1;
    /**
     * Item read from the Intent extra "paintingList"; its ids drive every request and its title,
     * author, time and description fill the header.
     */
    private PaintingList paintingList;
    private TextView tv_title;
    private TextView tv_author;
    private TextView tv_date;
    private TextView tv_describe;
    private ClickImageView civ_thumb;
    private ClickImageView civ_comment;
    private TextView tv_thumbs_count;
    private TextView tv_comment_count;
    private LinearLayout headView;
    private ListViewMore listview;
    private PullToRefreshView pull_to_refresh;
    private CommentAdapter adapter;
    /**
     * Backing list shared with the adapter: page 1 clears it, later pages append to it, and the
     * adapter is notified after each merge.
     */
    private List<CommentInfo> mList = new ArrayList<>();
    /**
     * Number of the next page to request; callers pass page++ so the field is already one ahead
     * while a request is in flight.
     */
    private int page = 1;
    /**
     * Set from the last response: true once the fetched page reaches totalPage, which stops
     * further load-more requests.
     */
    private boolean lastPageFlag = false;
    private PaintingDetailManager paintingDetailManager;
    /**
     * Becomes 1 only after a like request in this screen returns a non-null count, blocking a
     * second like from here.
     */
    private int isThumb = 0;


    @Override
    protected int getLayout() {

        return R.layout.activity_appreciate_detail;
    }

    @Override
    protected void initComponent() {
        // Assumes the launching Intent carries extras with a serialized PaintingList under this
        // key.
        paintingList = (PaintingList) getIntent().getExtras().getSerializable("paintingList");
        setTitle("绘画技巧详情");
        showTitleBackButton();
        paintingDetailManager = new PaintingDetailManager(this);
        // Header is inflated without a parent and later attached to the list, so the content
        // scrolls together with the comments.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_details_head, null);
        headView = (LinearLayout) view.findViewById(R.id.ll_detail_head);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_author = (TextView) view.findViewById(R.id.tv_author);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_describe = (TextView) view.findViewById(R.id.tv_describe);

        civ_thumb = (ClickImageView) view.findViewById(R.id.civ_thumb);
        // Hands the content id and the thumb view to the manager when the screen is built.
        paintingDetailManager.isThumb(paintingList.getCt_id(), civ_thumb);

        civ_comment = (ClickImageView) view.findViewById(R.id.civ_comment);

        tv_thumbs_count = (TextView) view.findViewById(R.id.tv_thumbs_count);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);

        listview = (ListViewMore) findViewById(R.id.listview);
        adapter = new CommentAdapter(PaintingDetailActivity.this, mList);
        listview.setAdapter(adapter);
        // The footer stays off until a comment response reports that more pages exist.
        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listview.removeFooterView();
        listview.addHeaderView(headView);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        refreshView();
    }

    /**
     * 刷新视图
     */
    private void refreshView() {

        // The callback is registered before getDetail below; the runtime type of data depends on
        // type_id and is cast to match.
        paintingDetailManager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                //显示内容
                tv_thumbs_count.setText(paintingList.getLike_count());
                tv_comment_count.setText(paintingList.getComment_count());
                // Type ids are compared as strings. Types "7" and "10", and any other id, keep the
                // list-item counts and build no content widget.
                switch (paintingList.getType_id()) {
                    case "1"://文章
                        ContentArticleDetail articleContent = (ContentArticleDetail) data;
                        // Only the article case passes the detail's own type id and a title image;
                        // the others pass the list item's type id and an empty string.
                        new ViewUtil().initWidget(PaintingDetailActivity.this, articleContent.getType_id(), articleContent.getContent(), articleContent.getTitle_img());
                        tv_comment_count.setText(articleContent.getComment_count());
                        tv_thumbs_count.setText(articleContent.getLike_count());
                        break;
                    case "3": //图片
                        ContentImageDetail imgContent = (ContentImageDetail) data;
                        new ViewUtil().initWidget(PaintingDetailActivity.this, paintingList.getType_id(), imgContent.getPath(), "");
                        // An empty comment count is shown as "0", e.g. an image detail with
                        // comment_count "" displays 0 rather than blank text.
                        if (!TextUtils.isEmpty(imgContent.getComment_count())) {
                            tv_comment_count.setText(imgContent.getComment_count());
                        } else {
                            tv_comment_count.setText("0");
                        }
                        tv_thumbs_count.setText(imgContent.getLike_count());
                        break;
                    case "5":  //视频
                        ContentVideoDetail videoContent = (ContentVideoDetail) data;
                        new ViewUtil().initWidget(PaintingDetailActivity.this, paintingList.getType_id(), videoContent.getPath(), "");
                        tv_comment_count.setText(videoContent.getComment_count());
                        tv_thumbs_count.setText(videoContent.getLike_count());
                        break;
                    case "6":  //音频
                        ContentAudioDetail audioContent = (ContentAudioDetail) data;
                        new ViewUtil().initWidget(PaintingDetailActivity.this, paintingList.getType_id(), audioContent.getPath(), "");
                        // Audio keeps the like count from the list item and takes the comment
                        // count from it as well.
                        tv_comment_count.setText(paintingList.getComment_count());
                        break;
                    case "7":
                        break;
                    case "10":
                        break;

                }

                // Header text always comes from the list item, not from the fetched detail.
                tv_title.setText(paintingList.getCt_title());
                tv_author.setText(paintingList.getAuthor());
                tv_date.setText(paintingList.getRelease_time());
                tv_describe.setText(paintingList.getCt_desc());
            }
        });
        // Detail and first comment page are requested back to back. After this, page is 2, so the
        // next load-more asks for page 2.
        pull_to_refresh.setRefreshing(true);
        showLoadingDialog(null);
        paintingDetailManager.getDetail(paintingList.getType_id(), paintingList.getCt_id());
        page = 1;
        getComments(page++);

    }

    /**
     * 获取评论信息
     *
     * @param page
     */
    private void getComments(final int page) {
        // The data set id "66" plus the content id select this item's comments, 10 per page.
        PageListRequest request = new PageListRequest();
        request.setDsid("66");
        request.setParas(paintingList.getCt_id());
        request.setCurrentPage(String.valueOf(page));
        request.setPageSize(String.valueOf(10));
        Map<String, String> maps = MapUtils.convertBean(request);
        Map<String, String> header = new HashMap<>();
        // Every comment request carries the platform marker and the user's app token as headers.
        header.put("eveapp", "android");
        header.put("appToken", userInfo.getAppToken());
        OkHttpUtils
                .post()//
                .url("http://203.0.113.1:80/paginate")
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject data, int id) {
                        Log.d("shq", "onresponse: " + data);
                        // The refresh spinner and load-more state are reset on every response,
                        // whether or not it reports success.
                        pull_to_refresh.setRefreshing(false);
                        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        try {
                            String result = data.getString("success");
                            // Only the literal "true" is accepted; any other value leaves mList
                            // and the footer unchanged.
                            if (!TextUtils.isEmpty(result) && result.equals("true")) {
                                // Uses the requested page, not the field, so only a first-page
                                // response replaces the list.
                                if (page == 1) {
                                    mList.clear();
                                }
                                try {
                                    String dataStr = data.getString("data");
                                    String totalPage = JsonUtils.toString(dataStr, "totalPage");
                                    String list = JsonUtils.toString(dataStr, "list");
                                    List<CommentInfo> listInfo = JsonUtils.listFromJson(list, CommentInfo.class);
                                    mList.addAll(listInfo);
                                    // totalPage must be numeric text. With totalPage "3", page 2
                                    // keeps the footer and allows more; page 3 sets lastPageFlag
                                    // and removes it.
                                    if (page < Integer.valueOf(totalPage)) {
                                        //说明有数据,显示正在加载更多
                                        listview.addFooterView();
                                        lastPageFlag = false;
                                        listview.onLoadMoreComplete(false);
                                    } else {
                                        //说明全部数据加载完毕,没有更多的数据
                                        listview.removeFooterView();
                                        lastPageFlag = true;
                                        listview.onLoadMoreComplete(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    XLog.e(TAG, e.getMessage(), e);
                                }
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }


                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        hideLoadingDialog();
                        pull_to_refresh.setRefreshing(false);
                        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        // Restores the field to the page that failed, e.g. a failed page 2 request
                        // sets page back from 3 to 2 so the next load-more retries it.
                        PaintingDetailActivity.this.page = page;
                        ToastUtil.showShort(getBaseContext(), "请求失败");
                    }
                });
    }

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
        //加载更多
        listview.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                getComments(page++);
            }
        });
        // Requests the next page only while lastPageFlag is false, and shows the loading state
        // before the call.
        listview.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                if (!lastPageFlag) {
                    listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getComments(page++);
                }
            }
        });
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshView is posted to the view's queue rather than called inside the refresh
                // callback.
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
     * 点赞
     */
    private void giveThumbs() {
        // A null or empty token counts as logged out and sends the user to LoginActivity instead
        // of liking.
        String token = getUserInfo().getAppToken();
        if (token == null || "".equals(token)) {//未登陆状态
            ToastUtil.showShort(getBaseContext(), "请先登录");
            Intent intent = new Intent();
            intent.setClass(PaintingDetailActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        // A "1" in the shared static ConstantValues.appreciateIsThumb blocks liking regardless of
        // this screen's isThumb.
        if ("1".equals(ConstantValues.appreciateIsThumb)) {
            ToastUtil.showShort(getBaseContext(), "不能重复点赞");
        } else {
            if (isThumb == 0) {
                // The callback is set before giveThumbs so the result reaches it. data is the new
                // like count as a String; on null nothing changes, so the user can tap again.
                paintingDetailManager.thumbManager.setOnComplete(new IOnComplete() {
                    @Override
                    public void updateUi(Object data) {
                        String likeCount = (String) data;
                        if (likeCount != null) {
                            civ_thumb.setImageResource(R.drawable.ic_agree_alreadly);
                            tv_thumbs_count.setText(likeCount);
                            isThumb = 1;
                        }
                    }
                });
                paintingDetailManager.giveThumbs(paintingList.getCt_id());
            } else {
                ToastUtil.showShort(getBaseContext(), "不能重复点赞");
            }


        }
    }

    /**
     * 评论
     */
    private void comment() {
        // The same Intent is reused for either the login screen or the reply screen, depending on
        // the token check.
        Intent intent = new Intent();
        String token = getUserInfo().getAppToken();
        if (token == null || "".equals(token)) {//未登陆状态
            ToastUtil.showShort(getBaseContext(), "请先登录");
            intent.setClass(PaintingDetailActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        } else {
            // Builds a top-level comment request with no parent id and comment type "1", carrying
            // the item's ids and title. The app token goes in as the csrf token.
            CommentRequest commentRequest = new CommentRequest();
            commentRequest.setCn_id(paintingList.getCn_id());
            commentRequest.setCn_type("1");
            commentRequest.setCt_id(paintingList.getCt_id());
            commentRequest.setCt_title(paintingList.getCt_title());

            commentRequest.setParent_id(null);
            commentRequest.setCsrfToken(token);


            Bundle bundle = new Bundle();
            // ReplyActivity receives the request as a Serializable under "commentRequest".
            bundle.putSerializable("commentRequest", commentRequest);

            intent.putExtras(bundle);

            intent.setClass(PaintingDetailActivity.this, ReplyActivity.class);
            startActivity(intent);
        }
    }


}

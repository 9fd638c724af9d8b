/*
 * Shows one art item passed in the intent, with a detail header, like and comment counts, and a
 * paged list of comments. refreshView registers a handler on PaintingDetailManager that fills the
 * header according to the content type, then requests the detail and loads comment page 1.
 * Pull-to-refresh repeats that, and reaching the end of the list loads the next page. getComments
 * and the load-more listener share the page field and lastPageFlag to track where paging stands.
 * Liking and commenting need an app token; without one the user is sent to LoginActivity.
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

public class ArtAppreciateDetailActivity extends BaseActivity {

    private static final String TAG = "ArtAppreciateDetailActivity";

    /**
     * Item passed in the intent under "appreciateList". Its ct_id, type_id and text fields drive
     * every request and the header text.
     */
    private ArtAppreciateList appreciateList;
    private PullToRefreshView pull_to_refresh;
    private TextView tv_title, tv_author, tv_date, tv_describe, tv_thumbs_count,
            tv_comment_count;
    private ClickImageView civ_thumb, civ_comment;
    private LinearLayout headView;
    private ListViewMore listview;
    private CommentAdapter adapter;
    /**
     * Backing list of the CommentAdapter. getComments appends to it in place and clears it for
     * page 1, so the adapter always holds the same list object.
     */
    private List<CommentInfo> mList = new ArrayList<CommentInfo>();

    private ThumbManager thumbManager;
    protected static final int REQUEST_PREVIEW_CODE = 0x001;
    /**
     * Next comment page to request. Every call site passes page++, so after a refresh requests
     * page 1 this holds 2; a load-more then asks for 2 and leaves 3.
     */
    private int page = 1;
    /**
     * Set once the latest response reaches totalPage. While it is true, the load-more listener
     * requests nothing.
     */
    private boolean lastPageFlag = false;
    private PaintingDetailManager paintingDetailManager;
    /**
     * 0 until a like succeeds on this screen, then 1, which makes giveThumbs refuse a second like.
     */
    private int isThumb = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_appreciate_detail;
    }

    @Override
    protected void initComponent() {
        setTitle("艺术欣赏详情");
        showTitleBackButton();
        getIntent().getExtras();
        // Precondition: the launching intent carries a Serializable ArtAppreciateList under
        // "appreciateList". Without it a NullPointerException follows here or in refreshView.
        appreciateList = (ArtAppreciateList) getIntent().getExtras().getSerializable("appreciateList");
        paintingDetailManager = new PaintingDetailManager(this);
        refreshView();
        // The header is inflated with no parent and added to the list as a header view, so it
        // scrolls together with the comments.
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_details_head, null);
        headView = (LinearLayout) view.findViewById(R.id.ll_detail_head);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_author = (TextView) view.findViewById(R.id.tv_author);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_describe = (TextView) view.findViewById(R.id.tv_describe);
        civ_thumb = (ClickImageView) view.findViewById(R.id.civ_thumb);
        paintingDetailManager.isThumb(appreciateList.getCt_id(), civ_thumb);
        civ_comment = (ClickImageView) view.findViewById(R.id.civ_comment);
        tv_thumbs_count = (TextView) view.findViewById(R.id.tv_thumbs_count);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);

        listview = (ListViewMore) findViewById(R.id.listview);
        adapter = new CommentAdapter(this, mList);
        listview.setAdapter(adapter);
        // The load-more footer starts idle and removed. getComments adds it back only when more
        // pages exist.
        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listview.removeFooterView();
        listview.addHeaderView(headView);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);

    }

    private void refreshView() {
        // 根据不同的type_id展示不同的视图
        paintingDetailManager.setOnComplete(new IOnComplete() {

            @Override
            public void updateUi(Object obj) {
                // type_id picks the class the detail is cast to: "1" ContentArticleDetail, "3"
                // ContentImageDetail, "5" ContentVideoDetail, "6" ContentAudioDetail. "7", "10"
                // and any other value only get the shared text fields below.
                switch (appreciateList.getType_id()) {
                    case "1":
                        ContentArticleDetail articleContent = (ContentArticleDetail) obj;
                        // For articles, the type id and title image come from the detail result.
                        // The other cases take the type id from appreciateList and pass an empty
                        // string in that slot.
                        new ViewUtil().initWidget(ArtAppreciateDetailActivity.this, articleContent.getType_id(), articleContent.getContent(), articleContent.getTitle_img());
                        // An empty or negative count is shown as 0. For example, "" or "-1" shows
                        // 0, while "12" shows 12.
                        if (!TextUtils.isEmpty(articleContent.getComment_count()) && Integer.parseInt(articleContent.getComment_count()) >= 0) {
                            tv_comment_count.setText(articleContent.getComment_count());
                        } else {
                            tv_comment_count.setText("0");
                        }
                        tv_thumbs_count.setText(articleContent.getLike_count());
                        break;
                    case "3":
                        ContentImageDetail imgContent = (ContentImageDetail) obj;

                        new ViewUtil().initWidget(ArtAppreciateDetailActivity.this, appreciateList.getType_id(), imgContent.getPath(),
                                "");
                        if (!TextUtils.isEmpty(imgContent.getComment_count())) {
                            if (Integer.parseInt(imgContent.getComment_count()) >= 0) {
                                tv_comment_count.setText(imgContent.getComment_count());
                            } else {
                                tv_comment_count.setText("0");
                            }
                        } else {
                            tv_comment_count.setText("0");
                        }
                        tv_thumbs_count.setText(imgContent.getLike_count());
                        break;
                    case "5":
                        ContentVideoDetail videoContent = (ContentVideoDetail) obj;
                        new ViewUtil().initWidget(ArtAppreciateDetailActivity.this, appreciateList.getType_id(),
                                videoContent.getPath(), "");
                        // ivVedioIcon is looked up in the activity's views. It gets the list
                        // item's title image rather than anything from the detail result.
                        ImageView ivVedioIcon = (ImageView) findViewById(R.id.ivVedioIcon);
                        ImageUtils.loadImage(appreciateList.getTitle_img(), ivVedioIcon);
                        if (!TextUtils.isEmpty(videoContent.getComment_count()) && Integer.parseInt(videoContent.getComment_count()) >= 0) {
                            tv_comment_count.setText(videoContent.getComment_count());
                        } else {
                            tv_comment_count.setText("0");
                        }
                        tv_thumbs_count.setText(videoContent.getLike_count());
                        break;
                    case "6":
                        ContentAudioDetail audioContent = (ContentAudioDetail) obj;
                        new ViewUtil().initWidget(ArtAppreciateDetailActivity.this, appreciateList.getType_id(),
                                audioContent.getPath(), "");
                        // Audio takes its comment count straight from appreciateList, without the
                        // 0 fallback, and leaves the like count untouched.
                        tv_comment_count.setText(appreciateList.getComment_count());
                        break;
                    case "7":

                        break;
                    case "10":
                        break;
                    default:
                        break;
                }

                // Runs for every type, including those the switch ignores.
                tv_title.setText(appreciateList.getCt_title());
                tv_author.setText(appreciateList.getAuthor());
                tv_date.setText(appreciateList.getRelease_time());
                tv_describe.setText(appreciateList.getCt_desc());
            }
        });
        // The handler is registered above before this request, so the result has a place to go.
        paintingDetailManager.getDetail(appreciateList.getType_id(),
                appreciateList.getCt_id());
        // Refresh restarts paging: page 1 is requested and the field moves on to 2.
        page = 1;
        getComments(page++);
    }

    /**
     * The parameter shadows the page field, so the error path writes the field through
     * ArtAppreciateDetailActivity.this.
     */
    private void getComments(final int page) {
        showLoadingDialog(null);
        final PageListRequest request = new PageListRequest();
        // Sends this query id with the item's ct_id as its parameter and 10 comments per page. The
        // request is converted to form params with caching turned off.
        request.setDsid("66");
        request.setParas(appreciateList.getCt_id());
        request.setCurrentPage(String.valueOf(page));
        request.setPageSize(String.valueOf(10));
        Map<String, String> maps = MapUtils.convertBean(request);
        maps.put("cacheable", "false");
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        header.put("appToken", userInfo.getAppToken());
        OkHttpUtils.post().url("http://203.0.113.10:80/paginate")
                .headers(header).params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        // Resetting the field to the failed page makes the next load-more retry
                        // it. For example, a failed page 3 leaves page at 3 instead of 4.
                        ArtAppreciateDetailActivity.this.page = page;
                        pull_to_refresh.setRefreshing(false);
                        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        ToastUtil.showShort(getBaseContext(), "请求失败");

                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        Log.d("shq", "onresponse: " + response);
                        // Loading indicators are cleared first, so they stop even if parsing fails
                        // below.
                        pull_to_refresh.setRefreshing(false);
                        hideLoadingDialog();
                        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        try {
                            String flag = response.getString("success");
                            // success is read as a string and compared with "true". Any other
                            // value leaves the list unchanged.
                            if (!TextUtils.isEmpty(flag) && flag.equals("true")) {
                                // Page 1 replaces the list contents, so a refresh does not
                                // duplicate comments.
                                if (page == 1) {
                                    mList.clear();
                                }
                                try {
                                    String result = response.getString("data");
                                    // totalPage is parsed with Integer.valueOf below. With
                                    // totalPage 3, pages 1 and 2 add the footer and clear
                                    // lastPageFlag, and page 3 removes it and sets the flag.
                                    String totalPageResult = JsonUtils.toString(result, "totalPage");
                                    String list = JsonUtils.toString(result, "list");
                                    List<CommentInfo> tempList = JsonUtils.listFromJson(list, CommentInfo.class);
                                    mList.addAll(tempList);
                                    // 判断是不是最后一页
                                    if (page < Integer.valueOf(totalPageResult)) {
                                        listview.addFooterView();
                                        lastPageFlag = false;
                                        listview.onLoadMoreComplete(false);
                                    } else {
                                        // 没有更多了 隐藏底部区域
                                        listview.removeFooterView();
                                        lastPageFlag = true;
                                        listview.onLoadMoreComplete(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    // A malformed data payload is only logged. The loading
                                    // indicators were already cleared above.
                                    XLog.e(TAG, e.getMessage(), e);
                                }
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }

                    }

                });
    }

    @Override
    protected void registerListener() {
        civ_thumb.setOnClickListener(new ClickImageView.OnClickListener() {

            @Override
            public void onClick() {
                giveThumbs();
            }
        });
        civ_comment.setOnClickListener(new ClickImageView.OnClickListener() {

            @Override
            public void onClick() {
                comment();
            }
        });
        listview.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {

            @Override
            public void onLoadMore() {
                // 不是最后一页则执行加载更多
                if (!lastPageFlag) {
                    // The footer switches to its loading state before the next page is requested.
                    listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getComments(page++);
                }
            }
        });
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // refreshView is posted to run on the UI thread after this callback returns,
                // rather than inside it.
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
        // Liking requires a non-empty app token; otherwise the user is sent to login.
        String token = getUserInfo().getAppToken();
        if (token != null && !"".equals(token)) {
            // A shared flag in ConstantValues can refuse the like before the local isThumb check
            // runs.
            if ("1".equals(ConstantValues.appreciateIsThumb)) {
                ToastUtil.showShort(getBaseContext(), "不能重复点赞");
                return;
            }
            if (isThumb == 0) {
                // The completion handler is attached to the manager's thumbManager before
                // giveThumbs starts the request. A null like count leaves the icon and isThumb as
                // they were.
                paintingDetailManager.thumbManager
                        .setOnComplete(new IOnComplete() {

                            @Override
                            public void updateUi(Object obj) {
                                String likeCount = (String) obj;
                                if (likeCount != null) {
                                    civ_thumb
                                            .setImageResource(R.drawable.ic_agree_alreadly);
                                    tv_thumbs_count.setText(likeCount);
                                    isThumb = 1;
                                }
                            }
                        });
                paintingDetailManager.giveThumbs(appreciateList.getCt_id());

            } else {
                ToastUtil.showShort(getBaseContext(), "不能重复点赞");
            }

        } else {
            // 跳到登录界面
            ToastUtil.showShort(getBaseContext(), "请先登录");
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 评论
     */
    private void comment() {
        Intent intent = new Intent();
        // 判断用户是否已经登录，未登录跳到登录界面
        String token = getUserInfo().getAppToken();
        if (token != null && !"".equals(token)) {
            // The request carries the item's cn_id, ct_id and title, cn_type "1", no parent_id,
            // and the app token as csrfToken. It reaches ReplyActivity as a Serializable extra.
            CommentRequest commentRequest = new CommentRequest();
            commentRequest.setCn_id(appreciateList.getCn_id());
            commentRequest.setCn_type("1");
            commentRequest.setCt_id(appreciateList.getCt_id());
            commentRequest.setCt_title(appreciateList.getCt_title());
            commentRequest.setParent_id(null);
            commentRequest.setCsrfToken(token);
            Bundle bundle = new Bundle();
            bundle.putSerializable("commentRequest", commentRequest);
            intent.putExtras(bundle);
            intent.setClass(this, ReplyActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getBaseContext(), "请先登录");
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        }

    }

}

/*
 * Shows one art-appreciation item passed in through the intent, with its like count and a paged
 * list of comments below it. initComponent reads the item, fills the views and requests the first
 * comment page. registerListener then wires the like button, the comment button and load-more. The
 * field page always holds the next page to fetch. giveThumbs updates the count on screen at once
 * and lets ThumbManager replace it with the server's value, while comment hands a prepared
 * CommentRequest to ReplyActivity, or sends the user to LoginActivity if there is no token.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.LoadMoreListView;
import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.constants.ConstantValues;
import net.quamebex.teenagers.fragment.adapter.CommentAdapter;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.manager.ThumbManager;
import net.quamebex.teenagers.net.request.CommentRequest;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.net.result.CommentInfo;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ListScrollUtil;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClickImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtAppreciateDetailActivity1 extends BaseActivity {
    /**
     * The item on display. Its ct_id keys the like lookup, the comment query and the comment
     * request.
     */
    private ArtAppreciateList appreciateList;
    private ClickImageView civ_thumb, civ_comment;
    private TextView tv_title, tv_author, tv_date, tv_describe, tv_thumbs_count, tv_comment_count;
    private ImageView iv_img;
    private LoadMoreListView listview;
    private CommentAdapter adapter;
    /**
     * Backing list that the adapter also holds. Responses change it in place, so each change must
     * be followed by notifyDataSetChanged.
     */
    private List<CommentInfo> mList = new ArrayList<>();
    /**
     * Next page to request. Callers pass page++, so the field moves ahead before the response
     * arrives; the first call sends 1 and leaves 2.
     */
    private int page = 1;
    /**
     * Starts at 0 and becomes 1 after the first tap in this screen. A second tap is then refused
     * even before the server answers.
     */
    private int isThumb = 0;
    private ThumbManager thumbManager;

    @Override
    protected int getLayout() {
        return R.layout.activity_appreciate_detail;
    }

    @Override
    protected void initComponent() {
        setTitle("艺术欣赏详情");
        showTitleBackButton();
        // The activity must be started with extras holding a serializable ArtAppreciateList under
        // "appreciateList", because every later step reads from it.
        appreciateList = (ArtAppreciateList) getIntent().getExtras().getSerializable("appreciateList");
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        civ_thumb = (ClickImageView) findViewById(R.id.civ_thumb);
        // Created here, before any listener exists, because giveThumbs reuses this same manager
        // for the like request.
        thumbManager = new ThumbManager(this);
        thumbManager.isThumb(appreciateList.getCt_id(), civ_thumb);
        civ_comment = (ClickImageView) findViewById(R.id.civ_comment);
        tv_thumbs_count = (TextView) findViewById(R.id.tv_thumbs_count);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        listview = (LoadMoreListView) findViewById(R.id.listview);
        adapter = new CommentAdapter(this, mList);
        listview.setAdapter(adapter);
        //根据子项重新计算ListView的高度
        ListScrollUtil.setListViewHeightBasedOnChildren(listview, this);
        tv_title.setText(appreciateList.getCt_title());
        ImageUtils.loadImage(appreciateList.getTitle_img(), iv_img);
        tv_author.setText(appreciateList.getAuthor());
        tv_date.setText(appreciateList.getRelease_time());
        tv_describe.setText(appreciateList.getCt_desc());
        // giveThumbs later parses this text back as an int, so the clicks value must be a plain
        // integer string.
        tv_thumbs_count.setText(appreciateList.getClicks());
        tv_comment_count.setText(appreciateList.getComment_count());
        // Sends page 1 and leaves the field at 2, so the first load-more asks for page 2.
        getComments(page++);
    }

    /**
     * 获取评论列表
     */
    private void getComments(final int page) {
        // Every branch of the callback hides this dialog again.
        showLoadingDialog(null);
        PageListRequest request = new PageListRequest();
        // The fixed dsid plus this item's ct_id select its comments, five per page.
        request.setDsid("66");
        request.setParas(appreciateList.getCt_id());
        request.setCurrentPage(String.valueOf(page));
        request.setPageSize("5");
        Map<String, String> maps = MapUtils.convertBean(request);
        // 创建请求对象
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://203.0.113.10:80/paginate");
        postFormBuilder.params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject object, int i) {
                Log.d("shq", "onresponse: " + object);
                hideLoadingDialog();
                String success;
                try {
                    success = object.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // Only page 1 replaces the list; later pages append to it. A retried page
                        // 1 therefore also drops stale rows.
                        if (page == 1) {
                            mList.clear();
                        }
                        try {
                            String result = object.getString("data");
                            String totalPage = JsonUtils.toString(result, "totalPage");
                            String list = JsonUtils.toString(result, "list");
                            ArrayList<CommentInfo> commentList = JsonUtils.listFromJson(list, CommentInfo.class);
                            mList.addAll(commentList);
                            // With totalPage "3", pages 1 and 2 keep the footer so the user can
                            // load more, and page 3 removes it.
                            if (page < Integer.valueOf(totalPage)) {
                                listview.addFooterView();
                            } else {
                                listview.removeFooterView();
                            }
                            adapter.notifyDataSetChanged();
                            // The height is recomputed here because the one set in initComponent
                            // was measured while the list was still empty.
                            ListScrollUtil.setListViewHeightBasedOnChildren(listview, ArtAppreciateDetailActivity1.this);
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                        }
                    } else {
                        // When the server reports failure, the field goes back to the page that
                        // failed so the next load-more retries it. For example, a failed page 2
                        // moves the field from 3 back to 2.
                        ArtAppreciateDetailActivity1.this.page = page;
                    }
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                // Same rollback as above, for transport errors, so no page is skipped.
                ArtAppreciateDetailActivity1.this.page = page;
                ToastUtil.showShort(getBaseContext(), "请求失败");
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
        listview.setOnRefreshLoadingMoreListener(new LoadMoreListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // There is no guard here, so each load-more event sends a request even after the
                // footer has been removed.
                getComments(page++);
            }
        });
    }

    /**
     * 点赞
     */
    private void giveThumbs() {
        // A "1" in the shared ConstantValues.appreciateIsThumb refuses the like before the local
        // isThumb flag is checked.
        if ("1".equals(ConstantValues.appreciateIsThumb)) {
            ToastUtil.showShort(getBaseContext(), "不能重复点赞");
        } else {
            if (isThumb == 0) {
                civ_thumb.setImageResource(R.drawable.ic_agree_alreadly);
                // This is an optimistic update: a shown count of "12" becomes 13 at once, before
                // the server replies.
                int clickCount = Integer.parseInt(tv_thumbs_count.getText().toString()) + 1;
                tv_thumbs_count.setText(String.valueOf(clickCount));
                isThumb = 1;
                // The callback is registered before the request starts, so the server's count can
                // overwrite the local guess. A null result leaves the guess in place.
                thumbManager.setOnComplete(new IOnComplete() {
                    @Override
                    public void updateUi(Object obj) {
                        String likeCount = (String) obj;
                        if (likeCount != null) {
                            civ_thumb.setImageResource(R.drawable.ic_agree_alreadly);
                            tv_thumbs_count.setText(likeCount);
                        }
                    }
                });
                thumbManager.giveThumbs(appreciateList.getCt_id());
            } else {
                ToastUtil.showShort(getBaseContext(), "不能重复点赞");
            }
        }
    }

    /**
     * 评论
     */
    private void comment() {
        CommentRequest request;
        Bundle bundle;
        Intent intent = new Intent();
        String appToken = getUserInfo().getAppToken();
        // Only a null token sends the user to log in; an empty string goes on to build the
        // request.
        if (appToken == null) {
            ToastUtil.showShort(getBaseContext(), "请先登录");
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // The request carries the item's cn_id, ct_id and title, type "1", a null parent id
            // and the token as csrfToken. ReplyActivity receives it under "commentRequest".
            request = new CommentRequest();
            request.setCn_id(appreciateList.getCn_id());
            request.setCn_type("1");
            request.setCt_id(appreciateList.getCt_id());
            request.setCt_title(appreciateList.getCt_title());
            request.setParent_id(null);
            request.setCsrfToken(appToken);

            bundle = new Bundle();
            bundle.putSerializable("commentRequest", request);
            intent.putExtras(bundle);
            intent.setClass(ArtAppreciateDetailActivity1.this, ReplyActivity.class);
            startActivity(intent);
        }
    }
}

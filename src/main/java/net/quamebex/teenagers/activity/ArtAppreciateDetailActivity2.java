/*
 * Shows one art-appreciation item from the intent together with its comments, loaded two per page
 * into a ListViewMore. initComponent fills the views, adds the load-more footer and fetches page
 * 1. registerListener wires liking, commenting, load-more and a full-size preview of the title
 * image. The field page holds the next page to fetch, and lastPageFlag stops load-more once a
 * successful response reports the last page. Liking and commenting both need a non-empty app token
 * and otherwise open LoginActivity.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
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
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClickImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtAppreciateDetailActivity2 extends BaseActivity {
    /**
     * Request code passed with the photo preview intent when the title image is tapped.
     */
    protected static final int REQUEST_PREVIEW_CODE = 1;
    private ArtAppreciateList appreciateList;
    private ClickImageView civ_thumb, civ_comment;
    private TextView tv_title, tv_author, tv_date, tv_describe, tv_thumbs_count, tv_comment_count;
    private ImageView iv_img;
    private ListViewMore listview;
    private CommentAdapter adapter;
    /**
     * Shared with the adapter and changed in place. Page 1 clears it, and later pages append to
     * it.
     */
    private List<CommentInfo> mList = new ArrayList<>();
    /**
     * Next page to request. Each call passes page++, so after the first call the field holds 2.
     */
    private int page = 1;
    /**
     * Set only by a successful response: true when the page just loaded is the last one. While it
     * is true, onLoadMore sends nothing.
     */
    private boolean lastPageFlag = false;
    /**
     * Becomes 1 after the first accepted tap in this screen, which blocks repeat likes even before
     * the server answers.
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
        // Requires a serializable ArtAppreciateList under "appreciateList" in the extras, because
        // every view and request below reads from it.
        appreciateList = (ArtAppreciateList) getIntent().getExtras().getSerializable("appreciateList");
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_describe = (TextView) findViewById(R.id.tv_describe);
        civ_thumb = (ClickImageView) findViewById(R.id.civ_thumb);
        // Built before the listeners are registered, because giveThumbs uses this same instance.
        thumbManager = new ThumbManager(this);
        thumbManager.isThumb(appreciateList.getCt_id(), civ_thumb);
        civ_comment = (ClickImageView) findViewById(R.id.civ_comment);
        tv_thumbs_count = (TextView) findViewById(R.id.tv_thumbs_count);
        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        listview = (ListViewMore) findViewById(R.id.listview);
        adapter = new CommentAdapter(this, mList);
        listview.setAdapter(adapter);
        // The footer is added once, up front, and set to its normal state, so the load-more view
        // exists before any response arrives.
        listview.addFooterView();
        listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        tv_title.setText(appreciateList.getCt_title());
        ImageUtils.loadImage(appreciateList.getTitle_img(), iv_img);
        tv_author.setText(appreciateList.getAuthor());
        tv_date.setText(appreciateList.getRelease_time());
        tv_describe.setText(appreciateList.getCt_desc());
        // giveThumbs later parses this text as an int, so the clicks value must be a plain integer
        // string.
        tv_thumbs_count.setText(appreciateList.getClicks());
        tv_comment_count.setText(appreciateList.getComment_count());
        // Requests page 1 and leaves the field at 2.
        getComments(page++);

    }

    /**
     * 获取评论列表
     */
    private void getComments(final int page) {
        showLoadingDialog(null);
        PageListRequest request = new PageListRequest();
        // The fixed dsid plus this item's ct_id select its comments, two per page.
        request.setDsid("66");
        request.setParas(appreciateList.getCt_id());
        request.setCurrentPage(String.valueOf(page));
        request.setPageSize("2");
        Map<String, String> maps = MapUtils.convertBean(request);
        // 创建请求对象
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://203.0.113.10:80/paginate");
        postFormBuilder.params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject object, int i) {
                Log.d("shq", "onresponse: " + object);
                hideLoadingDialog();
                // Resets the footer from LV_LOADING on every response, whether it succeeds or not.
                listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                String success;
                try {
                    success = object.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // Only page 1 clears the list, so load-more pages build on the rows
                        // already shown.
                        if (page == 1) {
                            mList.clear();
                        }
                        try {
                            String result = object.getString("data");
                            String totalPage = JsonUtils.toString(result, "totalPage");
                            String list = JsonUtils.toString(result, "list");
                            ArrayList<CommentInfo> commentList = JsonUtils.listFromJson(list, CommentInfo.class);
                            mList.addAll(commentList);
                            // With totalPage "3", page 2 leaves lastPageFlag false and calls
                            // onLoadMoreComplete(false), while page 3 sets the flag and passes
                            // true.
                            if (page < Integer.valueOf(totalPage)) {
                                lastPageFlag = false;
                                listview.onLoadMoreComplete(false);
                            } else {
                                lastPageFlag = true;
                                listview.onLoadMoreComplete(true);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                        }
                    }
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                // Winds the field back to the failed page so the next load-more asks for it again.
                // For example, a failed page 2 turns the field from 3 back to 2.
                ArtAppreciateDetailActivity2.this.page = page;
                listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                // Passing false keeps load-more available after an error.
                listview.onLoadMoreComplete(false);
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
        listview.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Once the last page is known, scrolling to the end issues no further requests.
                if (!lastPageFlag) {
                    // Shows the loading state before the call; the response or error handler puts
                    // it back to LV_NORMAL.
                    listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getComments(page++);
                }
            }
        });
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview gets a single-item list holding the title image URL, opened at index
                // 0.
                ArrayList<String> big_pics = new ArrayList<String>();
                big_pics.add(appreciateList.getTitle_img());
                PhotoPreviewIntent intent = new PhotoPreviewIntent(ArtAppreciateDetailActivity2.this);
                intent.setCurrentItem(0);
                intent.setPhotoPaths(big_pics);
                startActivityForResult(intent, REQUEST_PREVIEW_CODE);
            }
        });
    }

    /**
     * 点赞
     */
    private void giveThumbs() {
        String token = getUserInfo().getAppToken();
        // Both a null and an empty token count as logged out.
        if (token == null || "".equals(token)) {
            //如果未登录 点赞 就跳转登陆页面
            ToastUtil.showShort(getBaseContext(), "请先登录");
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // token 存在
            if ("1".equals(ConstantValues.appreciateIsThumb)) {
                //已点赞 给出提示信息
                ToastUtil.showShort(getBaseContext(), "不能重复点赞");
            } else {
                if (isThumb == 0) {
                    civ_thumb.setImageResource(R.drawable.ic_agree_alreadly);
                    // This is an optimistic update: a shown count of "12" becomes 13 immediately.
                    int clickCount = Integer.parseInt(tv_thumbs_count.getText().toString()) + 1;
                    tv_thumbs_count.setText(String.valueOf(clickCount));
                    isThumb = 1;
                    // The callback is set before the request, so the server's count can replace
                    // the local guess. A null result leaves the guess shown.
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
                    // The request is keyed by the same ct_id that initComponent passed to isThumb.
                    thumbManager.giveThumbs(appreciateList.getCt_id());
                } else {
                    ToastUtil.showShort(getBaseContext(), "不能重复点赞");
                }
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
        // Same logged-out rule as giveThumbs: a null or empty token opens LoginActivity.
        if (appToken == null || "".equals(appToken)) {
            // 如果未登录 点击评论 跳转至 登陆界面
            ToastUtil.showShort(getBaseContext(), "请先登录");
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Carries the item's cn_id, ct_id and title, type "1", a null parent id and the token
            // as csrfToken. ReplyActivity reads it from "commentRequest".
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
            intent.setClass(ArtAppreciateDetailActivity2.this, ReplyActivity.class);
            startActivity(intent);
        }

    }
}

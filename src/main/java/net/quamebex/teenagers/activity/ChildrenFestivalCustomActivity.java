/*
 * Shows a paged, pull-to-refresh list of festival custom articles fetched from a remote endpoint,
 * and opens a matching detail screen when an item is tapped. initComponent loads page 1.
 * Pull-to-refresh and the no-data view both reset to page 1, while load-more asks for the next
 * page. Every request goes through getNewYearsCustomsList, whose callback clears mList on page 1,
 * appends the results and sets lastPageFlag from totalPage, so load-more stops after the last
 * page. The adapter holds the same list instance, so each change to mList ends with
 * notifyDataSetChanged.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.fragment.adapter.DayCustomsAdapter;
import net.quamebex.teenagers.fragment.bean.DayCustomsInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenFestivalCustomActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChildrenFestivalCustomActivity";

    private PullToRefreshView pull_to_refresh;
    private ListViewMore listView;
    private RippleView rvNoData;

    private DataInfoRequest dataRequest = null;
    private DayCustomsAdapter mAdapter = null;
    /**
     * The adapter gets this list by reference, and it is only changed in place and never
     * reassigned, so the adapter sees every update.
     */
    private List<DayCustomsInfo> mList = new ArrayList<DayCustomsInfo>();
    private Intent intent = null;

    /**
     * Last page requested, 1-based. onLoadMore increments it before the request, and onError
     * decrements it again if a later page fails.
     */
    private int page = 0;
    /**
     * Set once a response shows the requested page has reached totalPage. onLoadMore checks it and
     * sends no further requests until a later response clears it.
     */
    private boolean lastPageFlag = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_children_festival_custom;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日风俗");
        setStatusBackgroud(R.drawable.children_top_head);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView = (ListViewMore) findViewById(R.id.listView);
        mAdapter = new DayCustomsAdapter(this, mList);
        listView.setAdapter(mAdapter);
        // The footer starts hidden and is only added once a response reports more pages.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listView.removeFooterView();

        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        // Page 1 also tells the callback to clear the old entries before adding new ones.
        page = 1;
        showLoadingDialog(null);
        getNewYearsCustomsList(page);
    }

    @Override
    protected void registerListener() {


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes mList directly.
                DayCustomsInfo customsInfo = mList.get(position);

                // The detail screens are given an ArticleListItem, so the fields are copied one by
                // one from the list's own item type.
                ArticleListItem info = new ArticleListItem();
                info.setAuthor(customsInfo.getAuthor());
                info.setClicks(customsInfo.getClicks());
                info.setCn_id(customsInfo.getCn_id());
                info.setComment_count(customsInfo.getComment_count());
                info.setCt_desc(customsInfo.getCt_desc());
                info.setCt_id(customsInfo.getCt_id());
                info.setCt_subtitle(customsInfo.getCt_subtitle());
                info.setCt_title(customsInfo.getCt_title());
                info.setEditor_name(customsInfo.getEditor_name());
                info.setType_id(customsInfo.getType_id());

                String typeId = info.getType_id();

                Intent intent = new Intent();
                intent.putExtra("info", info);
                intent.putExtra("dayType", "6");

                // type_id picks the detail screen: "1" normal, "3" picture, "7" link, "5" video.
                // Any other value, including null, opens nothing.
                if (TextUtils.equals(typeId, "1")) { // 普通文章
                    intent.setClass(ChildrenFestivalCustomActivity.this, NormalArticleDetailActivity.class);
                    startActivity(intent);

                } else if (TextUtils.equals(typeId, "3")) { // 图片
                    intent.setClass(ChildrenFestivalCustomActivity.this, PictureArticleDetailActivity.class);
                    startActivity(intent);

                } else if (TextUtils.equals(typeId, "7")) { // 网页
                    intent.setClass(ChildrenFestivalCustomActivity.this, LinkArticleDetailActivity.class);
                    startActivity(intent);

                } else if (TextUtils.equals(typeId, "5")) { // 视频
                    intent.setClass(ChildrenFestivalCustomActivity.this, VideoArticleDetailActivity.class);
                    startActivity(intent);
                }

            }
        });

        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting runs the reload from the view's message queue after the refresh callback
                // returns, instead of inside it.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.removeFooterView();
                        page = 1;
                        getNewYearsCustomsList(page);
                    }
                });
            }
        });

        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // While lastPageFlag is true, load-more gestures do nothing until a page-1 reload
                // returns with more pages.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    // Pre-increment: with page 2 shown, page becomes 3 and page 3 is requested. If
                    // that request fails, onError rolls it back to 2.
                    getNewYearsCustomsList(++page);
                }
            }
        });

        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retry from the empty view. It does the same reset as pull-to-refresh but also
                // shows the loading dialog.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getNewYearsCustomsList(page);
            }
        });
    }

    /**
     * The page parameter shadows the field. The callback uses the parameter for its page-1 and
     * later-page checks, and uses the field only to roll back after an error.
     */
    public void getNewYearsCustomsList(final int page) {
        // 获取请求参数
        Map<String, String> map = (Map<String, String>) getParams(page);
        // getParams sets dsid to "3". Here it is replaced with "98", and the other parameters are
        // kept.
        map.remove("dsid");
        map.put("dsid", "98");

        Map<String, String> headers = new HashMap<>();
        headers.put("eveapp", "android");
        // The token is read from the current user info on every request.
        headers.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder builder = OkHttpUtils.post().url(getUrl());
        builder.headers(headers).params(map).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        Log.d("shq", "BaseFestivalCustomFragment onResponse: " + jsonObject);
                        // The footer state and loading dialog are reset first, so this happens
                        // whatever the success flag says.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();

                        try {
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {

                                // The list is cleared only after a successful response, so the old
                                // entries stay visible if a refresh fails.
                                if (page == 1) {
                                    mList.clear(); // 清空原有数据
                                }

                                try {

                                    String data = jsonObject.getString("data");
                                    String totalPage = JsonUtils.toString(data, "totalPage");
                                    String list = JsonUtils.toString(data, "list");

                                    // 解析列表
                                    ArrayList<DayCustomsInfo> daycusAry = JsonUtils.listFromJson(list, DayCustomsInfo.class);

                                    // 判断是否无数据
                                    if ((daycusAry == null || daycusAry.size() <= 0)
                                            && (mList == null || mList.size() <= 0)) {
                                        showNoData();
                                        return;
                                    }
                                    rvNoData.setVisibility(View.GONE);

                                    // 解析完成后添加数据
                                    mList.addAll(daycusAry);

                                    // Example with totalPage "3": pages 1 and 2 add the footer and
                                    // allow more loading, while page 3 removes it and sets
                                    // lastPageFlag.
                                    if (page < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        lastPageFlag = false;
                                        listView.onLoadMoreComplete(false);

                                    } else {
                                        listView.removeFooterView();
                                        lastPageFlag = true;
                                        listView.onLoadMoreComplete(true);
                                    }

                                    mAdapter.notifyDataSetChanged();

                                } catch (JSONException e) {
                                    XLog.e(TAG, e.getMessage(), e);
                                }

                                // 下拉刷新
                                if (pull_to_refresh.isShown()) {
                                    pull_to_refresh.setRefreshing(false);
                                }
                            } else {
                                // The server reported failure, so the spinner stops and
                                // analyzeJson is given the response and its msg.
                                pull_to_refresh.setRefreshing(false);
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, ChildrenFestivalCustomActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            pull_to_refresh.setRefreshing(false);
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(ChildrenFestivalCustomActivity.this, "请求失败");

                        pull_to_refresh.setRefreshing(false);
                        // A failed load-more rolls the field back, so the next attempt asks for
                        // the same page again. A failed first page shows the empty view instead.
                        if (page > 1) {
                            ChildrenFestivalCustomActivity.this.page--;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        } else {
                            showNoData();
                        }
                    }
                });
    }

    /**
     * Empties the list, shows the tappable retry view and stops the refresh spinner. It is used
     * for an empty first result and for a failed request with page at 1 or below.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {

    }

    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    /**
     * Builds the request bean with a fixed page size of 10 and the page as a string.
     * MapUtils.convertBean turns it into the object the caller casts to a Map of strings.
     */
    public Object getParams(int page) {

        DataInfoRequest dataRequest = new DataInfoRequest();

        dataRequest.setDsid("3");

        dataRequest.setParas("551");

        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));

        return MapUtils.convertBean(dataRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

/*
 * Shows a paged, pull-to-refresh list of festival custom articles fetched from a remote paginate
 * endpoint, and opens a detail screen chosen by article type when an item is tapped. initComponent
 * builds the adapter over the shared mList and requests page 1. registerListener wires
 * pull-to-refresh, load-more and the no-data retry view, and each of them calls
 * getNewYearsCustomsList. The page counter, lastPageFlag and mList are shared between these
 * listeners and the asynchronous response callback. A page-1 response replaces the list, a later
 * page appends to it, and the server's totalPage decides whether more pages can still be loaded.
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

/**
 * 清明节节日习俗
 */
public class ChingMingFestivalCustomActivity extends BaseActivity implements View.OnClickListener{
    protected static final String TAG = ChingMingFestivalCustomActivity.class.getSimpleName();
    private DataInfoRequest dataRequest = null;
    private PullToRefreshView pull_to_refresh;
    private ListViewMore listView;
    private RippleView rvNoData;
    private DayCustomsAdapter mAdapter = null;
    /**
     * Backing list handed to the adapter; responses clear or append to this same instance, then
     * notifyDataSetChanged refreshes the view.
     */
    private List<DayCustomsInfo> mList = new ArrayList<DayCustomsInfo>();
    private Intent intent = null;
    /**
     * Current page number, starting at 1 once the screen loads. Load-more pre-increments it before
     * requesting, and onError rolls it back if that request fails.
     */
    private int page = 0;
    /**
     * Set true when a response's page has reached totalPage; while true, onLoadMore sends no
     * request.
     */
    private boolean lastPageFlag = false;
    @Override
    protected int getLayout() {
        return R.layout.activity_chingming_festival_custom;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日风俗");
        setStatusBackgroud(R.drawable.chingming_top_head);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView = (ListViewMore) findViewById(R.id.listView);
        mAdapter = new DayCustomsAdapter(ChingMingFestivalCustomActivity.this, mList);
        listView.setAdapter(mAdapter);
        // The load-more footer starts in its normal state and is removed until a response shows
        // that more pages exist.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        // The loading dialog shown here is hidden by both onResponse and onError.
        page = 1;
        showLoadingDialog(null);
        getNewYearsCustomsList(page);
    }

    @Override
    protected void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DayCustomsInfo customsInfo = mList.get(position);
                // Copies the list bean's fields into an ArticleListItem, which is passed as the
                // "info" extra together with dayType "4".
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
                intent.putExtra("dayType", "4");
                // The type id picks the detail screen: "1" normal, "3" picture, "7" link, "5"
                // video. Any other value, including null, starts nothing.
                if (TextUtils.equals(typeId, "1")) {
                    intent.setClass(ChingMingFestivalCustomActivity.this, NormalArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "3")) {
                    intent.setClass(ChingMingFestivalCustomActivity.this, PictureArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "7")) {
                    intent.setClass(ChingMingFestivalCustomActivity.this, LinkArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "5")) {
                    intent.setClass(ChingMingFestivalCustomActivity.this, VideoArticleDetailActivity.class);
                    startActivity(intent);
                }

            }
        });
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Deferred with post so the reset and reload run on the UI thread after this
                // callback returns; page 1 makes the response replace the list instead of
                // appending.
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
                // After the last page nothing is requested. Otherwise page is incremented first,
                // so with page 2 the request is for page 3; onError restores 2 if it fails.
                if(!lastPageFlag){
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getNewYearsCustomsList(++page);
                }
            }
        });

        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Tapping the no-data view retries from page 1, with the loading dialog shown
                // again.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getNewYearsCustomsList(page);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取节日习俗列表数据
     */
    public void getNewYearsCustomsList(final int page) {
        // getParams sets dsid to "3"; the entry is then replaced with "98", so the request
        // actually sends "98".
        Map<String, String> maps = (Map<String, String>) this.getParams(page);
        maps.remove("dsid");
        maps.put("dsid", "98");
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        // The app token is taken from getUserInfo and sent as a header with every page request.
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils.post()
                .url(getUrl())
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    // The page used in this callback is the final parameter captured when the
                    // request was made, not the field, so each response is judged by the page it
                    // asked for.
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        Log.d("shq","BaseFestivalCustomFragment onResponse: " + jsonObject);
                        // The footer state and dialog are reset before parsing, so they clear even
                        // when the JSON handling below throws.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        try {
                            String success = jsonObject.getString("success");
                            // Only the literal string "true" counts as success; anything else
                            // hands the server's msg to analyzeJson.
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                // A page-1 response clears the list so a refresh replaces the old
                                // items rather than adding to them.
                                if (page == 1) {
                                    mList.clear();
                                }
                                try {
                                    String data = jsonObject.getString("data");
                                    String totalPage = JsonUtils.toString(data, "totalPage");
                                    String list = JsonUtils.toString(data, "list");
                                    ArrayList<DayCustomsInfo> listFromJson = JsonUtils.listFromJson(list, DayCustomsInfo.class);
                                    // Continues when new items arrived or earlier items are still
                                    // shown. An empty page 1 fails both checks, because the list
                                    // was just cleared, and shows the no-data view.
                                    if ((listFromJson != null && listFromJson.size() > 0) || (mList != null && mList.size() > 0)) {
                                        rvNoData.setVisibility(View.GONE);
                                        mList.addAll(listFromJson);
                                        // Example: with totalPage "5", page 2 keeps the footer and
                                        // allows more loading, while page 5 removes the footer and
                                        // sets lastPageFlag.
                                        if(page < Integer.valueOf(totalPage)){
                                            listView.addFooterView();
                                            lastPageFlag = false;
                                            listView.onLoadMoreComplete(false);
                                        }else{
                                            listView.removeFooterView();
                                            lastPageFlag = true;
                                            listView.onLoadMoreComplete(true);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        showNoData();
                                        // Returning skips the refresh stop below, but showNoData
                                        // already stops the spinner itself.
                                        return;
                                    }
                                } catch (JSONException e) {
                                    XLog.e(TAG, e.getMessage(), e);
                                }
                                // Ends the pull-to-refresh spinner only while that view is shown.
                                if (pull_to_refresh.isShown()) {
                                    pull_to_refresh.setRefreshing(false);
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, ChingMingFestivalCustomActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(ChingMingFestivalCustomActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);
                        // A failed later page rolls the field back, so a request for page 3 that
                        // fails leaves page at 2 and the next load-more asks for 3 again. A failed
                        // page 1 clears the list and shows the no-data view.
                        if (page > 1) {
                            ChingMingFestivalCustomActivity.this.page = page - 1;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        } else {
                            showNoData();
                        }
                    }
                });
    }

    /**
     * 当没有数据的时候调用
     */
    protected void showNoData() {
        // Shows the retry view, empties the shared list and stops the refresh spinner, so no stale
        // rows stay on screen.
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    /**
     * 获取请求参数
     *
     */
    public Object getParams(int page) {
        // Builds a fresh request bean with a fixed page size of 10, then converts it to the string
        // map that the caller edits and posts.
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("549");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

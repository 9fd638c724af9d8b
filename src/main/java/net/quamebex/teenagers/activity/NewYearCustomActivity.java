/*
 * Shows a paged list of festival custom articles fetched by form POST, with pull-to-refresh,
 * load-more and a tap-to-retry empty view. initComponent connects the adapter to mList and
 * requests page 1. The listeners set up in registerListener reset or advance the shared page field
 * and call getNewYearsCustomsList. That method's callback replaces or extends mList, sets
 * lastPageFlag and the footer, and notifies the adapter. Tapping a row copies its fields into an
 * ArticleListItem and opens a detail screen chosen by the row's type id.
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

/**
 *      描述: 节日风俗
 */


public class NewYearCustomActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "NewYearCustomActivity";
    private DataInfoRequest dataRequest = null;
    private DayCustomsAdapter mAdapter = null;
    /**
     * Backing list shared with mAdapter: it is cleared on page 1 responses and in showNoData and
     * appended to for later pages, so the adapter must be notified after each change.
     */
    private List<DayCustomsInfo> mList = new ArrayList<>();
    private Intent intent = null;
    /**
     * Last page requested: reset to 1 on refresh or retry, incremented on load-more, and stepped
     * back in onError when a later page fails.
     */
    private int page = 0;
    private PullToRefreshView pull_to_refresh;
    private ListViewMore listView;
    private RippleView rvNoData;
    /**
     * Set true once a response shows page is not below totalPage; while it is true, onLoadMore
     * does nothing.
     */
    private boolean lastPageFlag = false;


    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_custom;
    }


    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日风俗");
        setStatusBackgroud(R.drawable.new_year_top3);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView = (ListViewMore) findViewById(R.id.listView);
        mAdapter = new DayCustomsAdapter(this, mList);
        listView.setAdapter(mAdapter);
        // The footer stays hidden until the first response shows whether more pages exist.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        page = 1;
        showLoadingDialog(null);
        getNewYearsCustomsList(page);
    }

    @Override
    protected void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final DayCustomsInfo info = mList.get(position);
                // The detail screens get the row as an ArticleListItem in the "info" extra, so the
                // row's fields are copied across; "dayType" is always "0" here.
                ArticleListItem bean = new ArticleListItem();
                bean.setAuthor(info.getAuthor());
                bean.setClicks(info.getClicks());
                bean.setCn_id(info.getCn_id());
                bean.setComment_count(info.getComment_count());
                bean.setCt_desc(info.getCt_desc());
                bean.setCt_id(info.getCt_id());
                bean.setCt_subtitle(info.getCt_subtitle());
                bean.setCt_title(info.getCt_title());
                bean.setEditor_name(info.getEditor_name());
                bean.setType_id(info.getType_id());
                String typeId = bean.getType_id();
                Intent intent = new Intent();
                intent.putExtra("info", bean);
                intent.putExtra("dayType", "0");
                // Only four type ids open a screen: "1" opens NormalArticleDetailActivity, "3"
                // PictureArticleDetailActivity, "7" LinkArticleDetailActivity and "5"
                // VideoArticleDetailActivity; any other value, or null, leaves the tap without
                // effect.
                if (TextUtils.equals(typeId, "1")) {
                    intent.setClass(NewYearCustomActivity.this, NormalArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "3")) {
                    intent.setClass(NewYearCustomActivity.this, PictureArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "7")) {
                    intent.setClass(NewYearCustomActivity.this, LinkArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "5")) {
                    intent.setClass(NewYearCustomActivity.this, VideoArticleDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted to the view's message queue rather than run inside the
                // refresh callback itself.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        //remove 加载更多按钮
                        listView.removeFooterView();
                        // Starting again at page 1 makes the response clear mList before it adds
                        // the new rows.
                        page = 1;
                        getNewYearsCustomsList(page);
                    }
                });
            }
        });
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                //执行加载更多的操作
                if (!lastPageFlag) {
                    // Advances page after showing the loading state; if this request fails,
                    // onError steps page back so the next load-more asks for the same page.
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    page = page + 1;
                    getNewYearsCustomsList(page);
                }
            }
        });
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retry from the empty view does what a pull-to-refresh does, and also shows the
                // loading dialog.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getNewYearsCustomsList(page);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    /**
     * Builds the paging parameters, with page as currentPage and a fixed page size of 10, and
     * turns them into a map through MapUtils.convertBean.
     */
    public Object getParams(int page) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("545");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * The page parameter shadows the field, so the callbacks see the page this request was made
     * for even if the field changes in the meantime.
     */
    public void getNewYearsCustomsList(final int page) {
        // The cast relies on convertBean giving a map of strings; the dsid set in getParams is
        // then replaced before sending.
        Map<String, String> maps = (Map<String, String>) getParams(page);
        maps.remove("dsid");
        maps.put("dsid", "98");
        Map<String, String> header = new HashMap<>();
        // Every request carries the platform tag and the app token of the signed-in user.
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder builder = OkHttpUtils.post().url(getUrl());
        builder.headers(header).params(maps).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        Log.d("shq", "BaseFestivalCustomFragment onResponse: " + jsonObject);
                        // The load-more view and the loading dialog are reset first, so the screen
                        // leaves its busy state whatever the reply holds.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        try {
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                //设置数据
                                if (page == 1) {
                                    // A page 1 reply replaces the list, so a refresh drops the
                                    // earlier rows before the new ones arrive.
                                    mList.clear();
                                }
                                try {
                                    String data = jsonObject.getString("data");
                                    String totalPage = JsonUtils.toString(data, "totalPage");
                                    String str = JsonUtils.toString(data, "list");
                                    ArrayList<DayCustomsInfo> dayCustomsList =
                                            JsonUtils.listFromJson(str, DayCustomsInfo.class);
                                    // The empty view appears only when this page brought no rows
                                    // and mList is also empty; on page 1 mList was just cleared,
                                    // so an empty first page ends in showNoData.
                                    if ((dayCustomsList != null && dayCustomsList.size() > 0)
                                            || (mList != null && mList.size() > 0)) {
                                        rvNoData.setVisibility(View.GONE);
                                        if (dayCustomsList != null) {
                                            mList.addAll(dayCustomsList);
                                        }
                                        // With totalPage "3", page 2 keeps the footer and leaves
                                        // lastPageFlag false, while page 3 removes the footer and
                                        // sets lastPageFlag, which stops further load-more.
                                        if (page
                                                < Integer.valueOf(totalPage)) {
                                            listView.addFooterView();
                                            lastPageFlag = false;
                                            listView.onLoadMoreComplete(false);
                                        } else {
                                            listView.removeFooterView();
                                            lastPageFlag = true;
                                            listView.onLoadMoreComplete(true);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        showNoData();
                                        // Returning here skips the setRefreshing call below,
                                        // because showNoData already stops the refresh indicator.
                                        return;
                                    }
                                } catch (JSONException e) {
                                    XLog.e(TAG,
                                            e.getMessage(), e);
                                }
                                if (pull_to_refresh.isShown()) {
                                    pull_to_refresh.setRefreshing(false);
                                }
                            } else {
                                // On a failure reply, the server message goes to analyzeJson and
                                // the refresh indicator is stopped.
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, NewYearCustomActivity.this, msg);
                                pull_to_refresh.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(),
                                    e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(NewYearCustomActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);
                        // If page 3 fails, the field goes back to 2, so the next load-more asks
                        // for 3 again; a failed first page shows the empty view and clears any
                        // rows already listed.
                        if (page > 1) {
                            NewYearCustomActivity.this.page = page - 1;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        } else {
                            showNoData();
                        }
                    }

                });
    }

    /**
     * Shows the retry view, empties the list and stops the refresh indicator.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }

}

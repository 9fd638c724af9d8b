/*
 * Shows a paged list of festival messages that it fetches by form POST, 10 items per page.
 * initComponent loads page 1. Pull-to-refresh and the empty-view retry reload page 1, and
 * scrolling to the end asks for the next page while lastPageFlag is false. Each response goes into
 * mList, which the adapter shares: page 1 replaces its contents, later pages append, and totalPage
 * decides whether the load-more footer stays. A failed later page rolls the page counter back,
 * while a failed page 1 shows the empty view. Tapping tvLeave opens FestivalLeaveActivity for this
 * board.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import net.quamebex.teenagers.fragment.adapter.LeaveMessageAdapter;
import net.quamebex.teenagers.fragment.bean.LeaveInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringFestivalLeaveListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SpringFestivalLeaveListActivity";
    private TextView tvLeave;
    private PullToRefreshView pull_to_refresh;
    private Intent intent = null;

    private ListViewMore listView;
    /**
     * Last page requested, counting from 1. onLoadMore raises it before it sends the request, and
     * onError lowers it again if that request fails.
     */
    private int page = 1;
    /**
     * The same list object is handed to LeaveMessageAdapter, so it is changed in place and then
     * followed by notifyDataSetChanged rather than replaced.
     */
    private List<LeaveInfo> mList = new ArrayList<LeaveInfo>();
    private LeaveMessageAdapter adapter;
    private List<LeaveInfo> listAdd = new ArrayList<LeaveInfo>();
    /**
     * Set in onResponse by comparing the page with totalPage. While it is true, onLoadMore sends
     * nothing.
     */
    private boolean lastPageFlag = false;//最后一页标识

    private DataInfoRequest atRequst;

    private RippleView rvNoData;

    @Override
    protected int getLayout() {
        return R.layout.activity_spring_festival_leave;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日留言");
        tvLeave = (TextView) findViewById(R.id.tvLeave);
        listView = (ListViewMore) findViewById(R.id.listView);
        setStatusBackgroud(R.drawable.spring_top_head);
        adapter = new LeaveMessageAdapter(this, mList);
        listView.setAdapter(adapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // The footer stays hidden until a response reports more pages than the one just loaded.
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        page = 1;
        showLoadingDialog(null);
        getArticleData(page);

    }


    @Override
    protected void registerListener() {
        tvLeave.setOnClickListener(this);
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting to the view runs the reload as a separate task after the refresh
                // callback returns. Resetting page to 1 makes onResponse clear mList before it
                // adds the new items.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getArticleData(page);
                    }
                });
            }
        });
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    // Pre-increment sends the next page, for example 2 becomes 3, and it keeps the
                    // field in step with the request that is in flight.
                    getArticleData(++page);
                }
            }
        });
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retry from the empty view hides the footer and starts again from page 1 with the
                // loading dialog, the same as the first load.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);
            }
        });
    }

    /**
     * Adds six default-constructed LeaveInfo entries straight into mList without notifying the
     * adapter.
     */
    public void initData() {
        LeaveInfo leaveInfo1 = new LeaveInfo();
        mList.add(leaveInfo1);
        LeaveInfo leaveInfo2 = new LeaveInfo();
        mList.add(leaveInfo2);
        LeaveInfo leaveInfo3 = new LeaveInfo();
        mList.add(leaveInfo3);
        LeaveInfo leaveInfo4 = new LeaveInfo();
        mList.add(leaveInfo4);
        LeaveInfo leaveInfo5 = new LeaveInfo();
        mList.add(leaveInfo5);
        LeaveInfo leaveInfo6 = new LeaveInfo();
        mList.add(leaveInfo6);
    }

    /**
     * The page parameter hides the field. The callbacks capture this requested value, which
     * decides whether to clear or append and what to roll back to, even if the field changes
     * meanwhile.
     */
    public void getArticleData(final int page) {
        Map<String, String> maps = (Map<String, String>) getParams(page);
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        // Every request carries the platform marker and the current user's app token as headers.
        header.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder url = post.url(getUrl());
        PostFormBuilder builder = url.headers(header);
        builder.params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(SpringFestivalLeaveListActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);
                        // Example: a failed load-more of page 3 sets the field back to 2, so the
                        // next scroll asks for page 3 again.
                        if (page > 1) {
                            SpringFestivalLeaveListActivity.this.page = page - 1;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        } else {
                            // A failed page-1 load clears the list through showNoData instead of
                            // leaving stale items.
                            showNoData();
                        }
                    }

                    @Override
                    public void onResponse(JSONObject res, int ide) {
                        Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + res);
                        // The footer goes back to its normal state on every response, before the
                        // success check.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        try {
                            String success = res.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                // Page 1 replaces the contents, and any other page is appended.
                                if (1 == page) {
                                    mList.clear();
                                }
                                String data = res.getString("data");
                                String totalPage = JsonUtils.toString(data, "totalPage");
                                String list = JsonUtils.toString(data, "list");

                                ArrayList<LeaveInfo> infoList = JsonUtils.listFromJson(list, LeaveInfo.class);
                                // The list stays visible if this page brought items or earlier
                                // items are still held. For example, an empty page 2 after a full
                                // page 1 keeps the page-1 items. For page 1 mList has just been
                                // cleared, so only infoList counts.
                                if ((infoList != null && infoList.size() > 0) || (mList != null && mList.size() > 0)) {
                                    rvNoData.setVisibility(View.GONE);
                                    mList.addAll(infoList);

                                    // totalPage arrives as a string. Example with totalPage "3":
                                    // page 2 adds the footer and keeps load-more enabled, while
                                    // page 3 removes it and sets lastPageFlag.
                                    if (page < Integer.valueOf(totalPage).intValue()) {
                                        listView.addFooterView();
                                        lastPageFlag = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        lastPageFlag = true;
                                        listView.onLoadMoreComplete(true);
                                    }
                                    adapter.notifyDataSetChanged();

                                    // The refresh spinner is only stopped when the pull-to-refresh
                                    // view is on screen.
                                    if (pull_to_refresh.isShown()) {
                                        pull_to_refresh.setRefreshing(false);
                                    }
                                } else {
                                    // Neither new nor existing items, so the empty view is shown.
                                    showNoData();
                                }
                            } else {
                                // The server answered without success "true". The response and its
                                // msg go to analyzeJson, and the list is left as it was.
                                pull_to_refresh.setRefreshing(false);
                                String msg = res.getString("msg");
                                analyzeJson(res, SpringFestivalLeaveListActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            pull_to_refresh.setRefreshing(false);
                            XLog.e(TAG, e.getMessage(), e);
                        }


                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeave:
                // dayType "1" and the board id from getBoardId are passed to the message-posting
                // screen.
                intent = new Intent(this, FestivalLeaveActivity.class);
                intent.putExtra("boardId", getBoardId());
                intent.putExtra("dayType", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Clears mList as well as showing the empty view, so no old rows stay under it.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        adapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    /**
     * Builds the request bean and flattens it to a form map with MapUtils. currentPage and
     * pageSize are sent as strings, for example "2" and "10".
     */
    public Object getParams(int page) {
        DataInfoRequest req = new DataInfoRequest();
        req.setDsid("40");
        req.setParas("24");
        req.setCurrentPage(String.valueOf(page));
        req.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(req);
    }

    public String getBoardId() {
        // Same value as the paras field sent in getParams.
        return "24";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, releasing the background that setStatusBackgroud set.
        recycleBgResource();
    }
}

/*
 * Shows a paged list of festival messages fetched from the server, with pull-to-refresh, load-more
 * and a retry view, and a button that opens the message-writing screen. initComponent binds the
 * adapter to mList and requests page 1. registerListener makes pull-to-refresh, load-more and the
 * retry view all call getArticleData. That method posts the page parameters with token headers.
 * Its callback either replaces mList (page 1) or appends to it, and sets the footer and
 * lastPageFlag from totalPage, or shows the empty view. The page field holds the last requested
 * page and is rolled back when a later page fails.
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

public class NationalFestivalLeaveListActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLeave;

    private static final String TAG = "NationalFestivalLeaveListActivity";
    private DataInfoRequest atRequst;

    private PullToRefreshView pull_to_refresh;
    private Intent intent = null;
    private ListViewMore listView;
    /**
     * 1-based page last requested: reset to 1 on refresh or retry, and incremented before each
     * load-more request.
     */
    private int page = 1;
    /**
     * Shared with the adapter and changed in place followed by notifyDataSetChanged, so the
     * reference must stay the same for the list view to see updates.
     */
    private List<LeaveInfo> mList = new ArrayList<>();
    private List<LeaveInfo> listAdd = new ArrayList<>();
    private LeaveMessageAdapter adapter;
    /**
     * Becomes true once a response's page reaches totalPage, and then load-more stops sending
     * requests.
     */
    private boolean lastPageFlag = false;
    /**
     * Empty-state view; finishing its ripple reloads page 1.
     */
    private RippleView rvNoData;

    @Override
    protected int getLayout() {
        return R.layout.activity_naitonal_festival_leave;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日留言");
        setStatusBackgroud(R.drawable.new_year_top);
        tvLeave = (TextView) findViewById(R.id.tvLeave);
        listView = (ListViewMore) findViewById(R.id.listView);
        adapter = new LeaveMessageAdapter(NationalFestivalLeaveListActivity.this, mList);
        listView.setAdapter(adapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // The footer stays hidden until a response reports that more pages exist.
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);


        page = 1;
        // The loading dialog is hidden in both callbacks of getArticleData.
        showLoadingDialog(null);
        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        tvLeave.setOnClickListener(this);
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the reload to the view's message queue, so it runs after
                // onRefresh returns.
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

                // ++page updates the field before the request. For example, after page 2 has
                // loaded the field becomes 3 and page 3 is requested.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getArticleData(++page);
                }
            }

        });
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retry starts over: the footer is hidden and the list is reloaded from page 1.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);
            }
        });
    }

    public void initData() {
        LeaveInfo info = new LeaveInfo();
        mList.add(info);

        LeaveInfo info1 = new LeaveInfo();
        mList.add(info1);

        LeaveInfo info2 = new LeaveInfo();
        mList.add(info2);

        LeaveInfo info3 = new LeaveInfo();
        mList.add(info3);

        LeaveInfo info4 = new LeaveInfo();
        mList.add(info4);

        LeaveInfo info5 = new LeaveInfo();
        mList.add(info5);
    }


    /**
     * The page parameter shadows the field. The callback uses this captured value, so it knows
     * which page answered even if the field changed while the request was in flight.
     */
    public void getArticleData(final int page) {

        Map<String, String> params = (Map<String, String>) getParams(page);
        Map<String, String> headers = new HashMap<>();
        headers.put("eveapp", "android");
        headers.put("appToken", getUserInfo().getAppToken());
        PostFormBuilder taskPostFormBuilder = OkHttpUtils.post().url(getUrl());
        taskPostFormBuilder.headers(headers)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject data, int id) {
                        Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + data);
                        // The footer returns to its normal state before parsing, so a failed parse
                        // doesn't leave it showing the loading state.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        try {
                            String state = data.getString("success");
                            // success is read as a string and must equal "true"; any other value
                            // takes the failure branch.
                            if (!TextUtils.isEmpty(state) && state.equals("true")) {
                                // A page-1 response replaces the list instead of appending, so a
                                // refresh doesn't duplicate entries.
                                if (1 == page) {
                                    mList.clear();
                                }

                                // data is a nested JSON string, and totalPage and list are pulled
                                // out of that string.
                                String dat = data.getString("data");
                                String totalPage = JsonUtils.toString(dat, "totalPage");
                                String list = JsonUtils.toString(dat, "list");

                                ArrayList<LeaveInfo> listFromJson = JsonUtils.listFromJson(list, LeaveInfo.class);
                                // The list stays visible if this page brought items or earlier
                                // items remain. An empty later page therefore keeps the current
                                // list, while an empty page 1 (mList was just cleared) shows the
                                // empty view.
                                if (listFromJson != null && listFromJson.size() > 0 || (mList != null && mList.size() > 0)) {
                                    rvNoData.setVisibility(View.GONE);
                                    mList.addAll(listFromJson);

                                    // Example with totalPage "3": pages 1 and 2 keep the footer
                                    // and lastPageFlag false; page 3 removes the footer and sets
                                    // the flag, so further load-more calls do nothing.
                                    if (page < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        lastPageFlag = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        lastPageFlag = true;
                                        listView.onLoadMoreComplete(true);
                                    }

                                    adapter.notifyDataSetChanged();
                                    // The refresh spinner is stopped only while the refresh view
                                    // is on screen.
                                    if (pull_to_refresh.isShown()) {
                                        pull_to_refresh.setRefreshing(false);
                                    }


                                } else {
                                    showNoData();
                                }


                            } else {

                                // Server-reported failure: the response and its msg are handed to
                                // analyzeJson, and the list is left as it was.
                                String failInfo = data.getString("msg");
                                pull_to_refresh.setRefreshing(false);
                                analyzeJson(data, NationalFestivalLeaveListActivity.this, failInfo);

                            }
                        } catch (JSONException e) {
                            // A parse error only stops the spinner and logs; the list and the page
                            // field are unchanged.
                            pull_to_refresh.setRefreshing(false);
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(NationalFestivalLeaveListActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);
                        // A failed page 1 shows the empty view. A failed later page rolls the
                        // field back by one: ++page had made it 3, it returns to 2, and the next
                        // load-more asks for page 3 again.
                        if (1 == page) {
                            showNoData();
                        } else {
                            NationalFestivalLeaveListActivity.this.page = page - 1;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeave:
                // Opens the writing screen with this list's board id and a fixed dayType extra.
                intent = new Intent(this, FestivalLeaveActivity.class);
                intent.putExtra("boardId", getBoardId());
                intent.putExtra("dayType", "8");
                startActivity(intent);
                break;
        }
    }

    /**
     * Clears the list as well as showing the empty view, so the next successful page-1 load starts
     * from nothing.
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
     * Builds the paging request with fixed dsid and paras values, the 1-based page as currentPage
     * and a page size of 10, then flattens it into a map with MapUtils.convertBean. The caller
     * casts the result to Map.
     */
    public Object getParams(int pageIndex) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("40");
        dataRequest.setParas("33");
        dataRequest.setCurrentPage(String.valueOf(pageIndex));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * Same value as the paras sent in getParams.
     */
    public String getBoardId() {
        return "33";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();

    }
}

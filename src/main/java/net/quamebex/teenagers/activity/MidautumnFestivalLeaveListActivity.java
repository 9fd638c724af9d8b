/*
 * Shows the Mid-Autumn festival message list with paged loading, pull-to-refresh, load-more at the
 * bottom and a tap-to-retry empty view, plus a button that opens the screen for writing a new
 * message. Every load goes through getArticleData, which posts the page built by getParams and
 * then updates the shared state: mList (the adapter's backing list), page and lastPageFlag. Page 1
 * loads replace the list and later pages append to it; a failed later page rolls page back, so the
 * next scroll asks for the same page again.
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

/**
 * 节日留言-中秋节
 */
public class MidautumnFestivalLeaveListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MidautumnFestivalLeaveListActivity";
    private DataInfoRequest atRequst;
    private Intent intent = null;

    private TextView tvLeave;
    private ListViewMore listView;
    private PullToRefreshView
            pull_to_refresh;// 下拉刷新
    private RippleView rvNoData;
    /**
     * Number of the last page requested; set back to 1 by refresh and retry, raised by load-more
     * and lowered again when a load-more fails.
     */
    private int page = 1;// 切换下一页
    /**
     * Shared with the adapter by reference, so it is changed in place and then
     * notifyDataSetChanged is called, rather than being replaced.
     */
    private List<LeaveInfo> mList = new ArrayList<LeaveInfo>(); // 底部列表数据
    private List<LeaveInfo> listAdd = new ArrayList<LeaveInfo>(); // 底部列表数据
    private LeaveMessageAdapter adapter; // 底部列表适配器

    @Override
    protected int getLayout() {
        return R.layout.activity_midautumn_festival_leave;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日留言");
        setStatusBackgroud(R.drawable.midautumn_top_head);

        tvLeave = (TextView) findViewById(R.id.tvLeave);

        listView = (ListViewMore) findViewById(R.id.listView);
        adapter = new LeaveMessageAdapter(this, mList);
        listView.setAdapter(adapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView.removeFooterView();

        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        // 获取后台数据
        page = 1;
        showLoadingDialog(null);
        // Requests page 1, so the response handler clears mList before filling it and uses
        // totalPage to decide whether to show the footer.
        getArticleData(page); //进入 加载数据
    }

    @Override
    protected void registerListener() {
        tvLeave.setOnClickListener(this);

        // 下拉刷新
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting runs the reload from the view's message queue after the refresh callback
                // returns; resetting page to 1 makes the reply replace the list instead of
                // extending it.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1; //初始化listview
                        getArticleData(page);
                    }
                });
            }
        });

        //上拉加载更多
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Once a reply reports the last page, no more requests are sent until a later
                // reply says more pages exist. Example: with totalPage 3, scrolling requests pages
                // 2 and 3 and then stops.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    page++;
                    getArticleData(page);
                }
            }

        });

        //无数据界面-点击重新加载数据
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The footer is removed so the retry starts like a fresh first load; the reply
                // adds it back if more pages remain.
                listView.removeFooterView(); //删除底部
                page = 1; //初始化listview
                showLoadingDialog(null);
                getArticleData(page);
            }
        });
    }

    public void initData() {
        LeaveInfo bean1 = new LeaveInfo();
        mList.add(bean1);
        LeaveInfo bean2 = new LeaveInfo();
        mList.add(bean2);
        LeaveInfo bean3 = new LeaveInfo();
        mList.add(bean3);
        LeaveInfo bean4 = new LeaveInfo();
        mList.add(bean4);
        LeaveInfo bean5 = new LeaveInfo();
        mList.add(bean5);
        LeaveInfo bean6 = new LeaveInfo();
        mList.add(bean6);
    }

    /**
     * Set from each successful reply by comparing the page number with totalPage; read by the
     * load-more listener.
     */
    private boolean lastPageFlag = false;

    // 获取服务器数据
    public void getArticleData(final int pPage) {
        Map<String, String> maps = (Map<String, String>) getParams(pPage);
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils.post().url(getUrl()).headers(header).params(maps).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + response);
                        // Runs before the success check, so the footer leaves its loading state
                        // whatever the reply contains.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        try {
                            String success = response.getString("success");
                            // Only the exact string "true" counts as success; a reply without a
                            // success key throws JSONException and lands in the catch below, which
                            // only stops the refresh animation.
                            if (TextUtils.isEmpty(success) || !success.equals("true")) {
                                String msg = response.getString("msg");
                                pull_to_refresh.setRefreshing(false);// 刷新动画关闭
                                analyzeJson(response,MidautumnFestivalLeaveListActivity.this,msg);
                            } else {
                                if (1 == pPage) { // 第一页刷新清空mList
                                    mList.clear();
                                }
                                String data = response.getString("data");
                                String totalPage = JsonUtils.toString(data, "totalPage");
                                String posts = JsonUtils.toString(data, "list");
                                List<LeaveInfo> listAdd = JsonUtils.listFromJson(posts,
                                        LeaveInfo.class);
                                // The list stays visible if this page brought items or earlier
                                // pages are already shown; only an empty first page, where mList
                                // was just cleared, falls through to the empty view.
                                if ((listAdd != null && listAdd.size() > 0) || (mList != null && mList.size() > 0)) {
                                    rvNoData.setVisibility(View.GONE);

                                    mList.addAll(listAdd);
                                    // Example: totalPage "3" and pPage 2 gives 2 < 3, so the
                                    // footer stays and loading more is allowed; pPage 3 gives 3 <
                                    // 3 false, so the footer goes and lastPageFlag becomes true.
                                    if (pPage < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        lastPageFlag = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        lastPageFlag = true;
                                        listView.onLoadMoreComplete(true);
                                    }
                                    adapter.notifyDataSetChanged();// 数据集变化后,通知adapter
                                    if (pull_to_refresh.isShown()) {
                                        pull_to_refresh.setRefreshing(false);
                                    }
                                } else {// 没有数据时显示
                                    showNoData();
                                }
                            }
                        } catch (JSONException e) {
                            pull_to_refresh.setRefreshing(false);
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(MidautumnFestivalLeaveListActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);// 刷新动画关闭
                        // A failed first page leaves nothing to show, so the retry view appears; a
                        // failed later page keeps the loaded rows and undoes the increment from
                        // onLoadMore.
                        if (1 == pPage) {
                            showNoData(); //页面没有数据
                        } else {
                            page--;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeave: // 我要留言
                intent = new Intent(this, FestivalLeaveActivity.class);
                // The board id sent on is the same literal that getParams sends as paras; dayType
                // is passed on as given.
                intent.putExtra("boardId", getBoardId());
                intent.putExtra("dayType","7");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Also empties mList and refreshes the adapter, so no stale rows remain behind the retry view.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        adapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);// 刷新动画关闭
    }

    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    public Object getParams(int pPage) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("40");
        dataRequest.setParas("32");
        dataRequest.setCurrentPage(String.valueOf(pPage));
        // Ten items per page; the bean is turned into the string map that getArticleData posts as
        // form fields.
        dataRequest.setPageSize(String.valueOf(10));
        Map<String, String> maps = MapUtils
                .convertBean(dataRequest);
        return maps;
    }

    public String getBoardId() {
        return "32";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }

}

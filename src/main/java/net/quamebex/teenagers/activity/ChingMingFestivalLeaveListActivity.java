/*
 * Shows a paged list of festival messages fetched from the server, with pull-to-refresh,
 * scroll-to-load-more and a tap-to-retry view. initComponent binds the adapter to mList and
 * requests page 1. The listeners set up in registerListener either reset the page counter to 1 or
 * advance it, then call getArticleData. The response callback clears mList on page 1, appends the
 * new items, and uses totalPage to set the footer and lastPageFlag. The page field, mList and
 * lastPageFlag are shared by the listeners and the asynchronous callbacks, so their updates must
 * stay paired.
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

public class ChingMingFestivalLeaveListActivity extends BaseActivity implements View.OnClickListener{
    protected static final String TAG = "ChingMingFestivalLeaveListActivity";
    private TextView tvLeave;
    private ListViewMore listView;
    private Intent intent=null;
    /**
     * 1-based number of the page last requested; initComponent, refresh and retry set it to 1,
     * load-more increments it before the request, and a failed later page decrements it again.
     */
    private int page = 1;   //当前页
    /**
     * Backing list shared by reference with the adapter; it is only mutated in place
     * (clear/addAll), so the adapter sees the rows after notifyDataSetChanged, and replacing the
     * reference would leave the adapter showing the old list.
     */
    private List<LeaveInfo> mList = new ArrayList<>();
    private List<LeaveInfo> listAdd = new ArrayList<>();
    private LeaveMessageAdapter adapter;
    private PullToRefreshView pull_to_refresh;
    /**
     * Set true once a response's page reaches totalPage; while true, load-more events are ignored,
     * and a page-1 response that reports further pages sets it back to false.
     */
    private boolean lastPageFlag = false;
    private RippleView rvNoData;//重新加载
    private DataInfoRequest atRequst;

    @Override
    protected int getLayout() {
        return R.layout.activity_chingming_festival_leave;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日留言");
        setStatusBackgroud(R.drawable.chingming_top_head);
        tvLeave = (TextView) findViewById(R.id.tvLeave);

        listView = (ListViewMore) findViewById(R.id.listView);
        adapter = new LeaveMessageAdapter(this, mList);
        listView.setAdapter(adapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // The load-more footer stays hidden until a response shows that another page exists.
        listView.removeFooterView();

        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        page = 1;
        showLoadingDialog(null);
        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        tvLeave.setOnClickListener(this);

         /**
         * 下拉刷新
         */
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the reload to the view's message queue instead of running it
                // inside the refresh listener's callback.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getArticleData(page);
                    }
                });
            }
        });

        /**
         * 上拉加载
         */
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);   //加载中
                    // Pre-increment advances the field before the request, e.g. with page 2 loaded
                    // the next scroll asks for page 3; the error callback undoes this if the
                    // request fails.
                    getArticleData(++page);
                }
            }
        });


        /**
         * 点击重新加载数据
         */
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retry always starts over from page 1 with the footer hidden, as on first load.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);
            }
        });

    }

    /**
     * Appends six default-constructed LeaveInfo entries to mList without notifying the adapter.
     */
    public void initData(){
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
     * The page parameter shadows the field, so each callback compares against the page it actually
     * requested, even if the field changes before the response arrives.
     */
    public void getArticleData(final int page){
        // getParams returns Object, so the map from MapUtils.convertBean is cast back to a String
        // map here.
        Map<String,String> maps = (Map<String,String>) getParams(page);
        Map<String,String> header = new HashMap<>();
        header.put("eveapp","android");
        header.put("appToken",getUserInfo().getAppToken());
        OkHttpUtils.post().url(getUrl())
                .headers(header)
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int arg1) {
                        Log.d("shq", "BaseFestivalLeaveFragment onResponse: "+jsonObject);
                        // The footer leaves its loading state before parsing, so it resets even
                        // when the JSON turns out to be malformed.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);//返回正常状态
                        hideLoadingDialog();
                        try {
                            String str = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(str) && str.equals("true")) {
                                // Only a page-1 response clears the list; later pages append, so a
                                // refresh replaces the rows instead of duplicating them.
                                if (1==page) {
                                    mList.clear();
                                }
                                String data = jsonObject.getString("data");
                                String totalPage = JsonUtils.toString(data, "totalPage");
                                String list = JsonUtils.toString(data, "list");
                                ArrayList<LeaveInfo> listAdd = JsonUtils.listFromJson(list, LeaveInfo.class);
                                // True if this page brought items or earlier rows remain, so an
                                // empty later page keeps the existing list, while an empty page 1
                                // (mList just cleared) falls through to showNoData.
                                if ((listAdd != null && listAdd.size() > 0) || (mList!=null && mList.size()>0)) {
                                    rvNoData.setVisibility(View.GONE);
                                    mList.addAll(listAdd);
                                    // With totalPage "3", pages 1 and 2 keep the footer and allow
                                    // more loading; page 3 removes the footer and sets
                                    // lastPageFlag so scrolling stops requesting.
                                    if (page<Integer.valueOf(totalPage)) {  //当前页小于总页数
                                        listView.addFooterView();
                                        lastPageFlag=false;
                                        listView.onLoadMoreComplete(false);    //本次数据接收完毕,还有更多
                                    }else{
                                        listView.removeFooterView();
                                        lastPageFlag=true;
                                        listView.onLoadMoreComplete(true);     //全部数据接收完毕
                                    }
                                    adapter.notifyDataSetChanged();
                                    // The refresh indicator is stopped only while the
                                    // pull-to-refresh view is visible.
                                    if(pull_to_refresh.isShown()){
                                        pull_to_refresh.setRefreshing(false);
                                    }
                                } else {
                                    showNoData();
                                }

                            } else {
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, ChingMingFestivalLeaveListActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            // A parse failure only stops the refresh indicator; mList keeps
                            // whatever it held before.
                            pull_to_refresh.setRefreshing(false);
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hideLoadingDialog();
                        ToastUtil.showShort(ChingMingFestivalLeaveListActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);
                        // Here page is the requested page, while the field is rolled back by one.
                        // For example, a failed request for page 3 sets the field back to 2, so
                        // the next scroll asks for page 3 again.
                        if (page > 1) {
                            ChingMingFestivalLeaveListActivity.this.page--;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                            listView.onLoadMoreComplete(false);
                        } else {
                            // A failed first page empties the list and shows the retry view
                            // instead of leaving stale rows.
                            showNoData();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeave:
                intent = new Intent(this, FestivalLeaveActivity.class);
                // Passes the value from getBoardId, which matches the paras value that getParams
                // sends for this list.
                intent.putExtra("boardId", getBoardId());
                intent.putExtra("dayType", "4");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike a failed later page, this clears mList, so the retry view never appears over old
     * rows.
     */
    protected void showNoData(){
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        adapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    public String getUrl(){
        return "http://203.0.113.10:80/paginate";
    }

    /**
     * Builds the request for one page of 10 entries; currentPage carries the 1-based page number
     * as text.
     */
    public Object getParams(int page){
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("40");
        dataRequest.setParas("27");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    public String getBoardId(){
        return "27";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, once the base class has finished its own teardown.
        recycleBgResource();
    }
}

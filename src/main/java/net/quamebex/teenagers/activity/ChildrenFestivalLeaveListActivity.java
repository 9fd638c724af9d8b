/*
 * Shows a paged list of festival messages fetched from a paging endpoint, and opens a form for
 * writing a new one. Every load goes through getArticleData: the first load and the no-data retry
 * both show a dialog and request page 1, pull-to-refresh requests page 1 without the dialog, and
 * load-more requests the next page unless lastPageFlag is set. The response callback fills mList,
 * the list shared with the adapter, clearing it on page 1 and appending otherwise. It then sets
 * lastPageFlag by comparing the page with totalPage, and on a network error it moves the page
 * counter back. The tvLeave click starts FestivalLeaveActivity with a board id and a day type.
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
 * 小朋友节日留言板
 */

public class ChildrenFestivalLeaveListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ChildrenFestivalLeaveListActivity";
    private PullToRefreshView pull_to_refresh;
    private DataInfoRequest atRequst;
    private RippleView rvNoData;
    /**
     * UI
     */
    private ListViewMore listView;
    private LeaveMessageAdapter adapter;
    private TextView tvLeave;
    private Intent intent = null;
    /**
     * Variable
     */
    private int page = 1;//资讯数据源分页参数
    /**
     * The adapter holds this same list instance, so it is only changed in place and then followed
     * by notifyDataSetChanged; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<LeaveInfo> mList = new ArrayList<>();
    private List<LeaveInfo> listAdd = new ArrayList<LeaveInfo>();
    /**
     * Set true once a response reaches totalPage; while it is true, onLoadMore sends no request.
     */
    private boolean lastPageFlag = false;
    @Override
    protected int getLayout() {
        return R.layout.activity_children_festival_leave;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日留言");
        setStatusBackgroud(R.drawable.children_top_head);
        /**
         * 获取Views
         */
        tvLeave = (TextView) findViewById(R.id.tvLeave);
        listView = (ListViewMore) findViewById(R.id.listView);
        /**
         * 初始化适配器
         */
        adapter = new LeaveMessageAdapter(this,mList);
        listView.setAdapter(adapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        pull_to_refresh = (PullToRefreshView)findViewById(R.id.pull_to_refresh);
        // The footer stays hidden until a response shows that more pages remain.
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);

        /**
         * 获取数据源
         */
        page = 1;
        showLoadingDialog(null);
        getArticleData(page);

    }

    @Override
    protected void registerListener() {
        tvLeave.setOnClickListener(this);
        /**
         * 设置刷新
         */
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the request to the view's message queue, so it runs after the
                // refresh callback has returned.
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
         * 设置加载更多
         */
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // The pre-increment updates the field before the call: with page 2 this requests
                // page 3, and if that request fails, onError sets the field back to 2.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getArticleData(++page);
                }
            }
        });
        /**
         * 点击响应没有数据的回调
         */
        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Hides the footer before retrying, because the retry starts again from page 1.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);

            }
        });
    }

    /**
     * test数据
     */
    public void initData(){
        // Appends six default-constructed LeaveInfo items to mList and does not notify the
        // adapter.
        LeaveInfo info = null;
        info = new LeaveInfo();
        mList.add(info);
        info = new LeaveInfo();
        mList.add(info);
        info = new LeaveInfo();
        mList.add(info);
        info = new LeaveInfo();
        mList.add(info);
        info = new LeaveInfo();
        mList.add(info);
        info = new LeaveInfo();
        mList.add(info);
    }

    /**
     * 请求后台数据
     *
     * @param page 当前第几页
     */
    public void getArticleData(final int page) {
        // getParams turns a DataInfoRequest into a string map holding the page number and a page
        // size of 10.
        Map<String, String> maps = (Map<String, String>) getParams(page);
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        // The request runs asynchronously; both callbacks update the views, and they read the
        // final parameter page, not the field.
        OkHttpUtils.post().url(getUrl()).headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject json, int id) {
                Log.d("shq","BaseFestivalLeaveFragment onResponse: "+json);
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                hideLoadingDialog();

                try {
                    String success = json.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // Only a page-1 response replaces the list; responses for later pages are
                        // appended to what is already shown.
                        if (1 == page) {
                            mList.clear();
                        }
                        String data = json.getString("data");
                        String totalPage = JsonUtils.toString(data, "totalPage");
                        String list = JsonUtils.toString(data,"list");
                        ArrayList<LeaveInfo> listAdd = JsonUtils.listFromJson(list, LeaveInfo.class);
                        // Continues when the new page has items or items are already shown; only
                        // when both are empty does the empty view appear.
                        if ((listAdd != null && listAdd.size() > 0) || mList != null && mList.size() > 0) {
                            rvNoData.setVisibility(View.GONE);
                            mList.addAll(listAdd);
                            // With totalPage "3", pages 1 and 2 keep the footer and allow more
                            // loading, while page 3 removes the footer and sets lastPageFlag so no
                            // further request is sent.
                            if (page < Integer.valueOf(totalPage)) {
                                listView.addFooterView();
                                lastPageFlag = false;
                                listView.onLoadMoreComplete(false);
                            } else {// 页面已经加载完毕，不再进行分页请求

                                listView.removeFooterView();
                                lastPageFlag = true;
                                listView.onLoadMoreComplete(true);
                            }
                            adapter.notifyDataSetChanged();

                            if (pull_to_refresh.isShown()) {
                                pull_to_refresh.setRefreshing(false);
                            }
                        } else {
                            showNoData();
                        }
                    } else {
                        // When success is not "true", the server's msg and the whole JSON are
                        // handed to analyzeJson, and the list is left unchanged.
                        String msg = json.getString("msg");
                        pull_to_refresh.setRefreshing(false);
                        analyzeJson(json,ChildrenFestivalLeaveListActivity.this, msg);
                    }


                } catch (JSONException e) {
                    // A parse failure only stops the refresh spinner; the rows shown so far stay
                    // in place.
                    pull_to_refresh.setRefreshing(false);
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(ChildrenFestivalLeaveListActivity.this, "请求失败");
                pull_to_refresh.setRefreshing(false);
                // A failed later page puts the counter back so the next load-more asks for the
                // same page again; a failed first page shows the empty view instead.
                if (page > 1) {
                    ChildrenFestivalLeaveListActivity.this.page = page - 1;
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                    listView.onLoadMoreComplete(false);
                } else {
                    showNoData();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeave:
                intent = new Intent(ChildrenFestivalLeaveListActivity.this,FestivalLeaveActivity.class);
                // The board id matches the value getParams sends as paras, so the form posts to
                // the same board this list reads.
                intent.putExtra("boardId",getBoardId());
                intent.putExtra("dayType","6");
                startActivity(intent);
                break;
        }
    }

    /**
     * Clears the list as well as showing the empty view, so stale rows are not kept in the
     * adapter.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        adapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    public String getUrl(){
        return "http://203.0.113.10:80/paginate";
    }

    /**
     * Besides the page, the request carries fixed dsid and paras values.
     */
    public Object getParams(int currentPage){
        DataInfoRequest atRequst = new DataInfoRequest();
        atRequst.setDsid("40");
        atRequst.setParas("29");
        atRequst.setCurrentPage(String.valueOf(currentPage));
        atRequst.setPageSize(String.valueOf(10));

        return MapUtils.convertBean(atRequst);
    }
    public String getBoardId(){
        return "29";
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

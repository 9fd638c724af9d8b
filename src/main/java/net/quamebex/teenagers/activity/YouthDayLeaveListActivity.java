/*
 * Shows a paged list of festival messages with pull-to-refresh, load-more and a no-data view that
 * retries when tapped. Each path sets the page counter and calls getArticleData, which sends the
 * page number, the page size and the user's app token. Page 1 replaces the list and later pages
 * append to it. The reported total page count sets whether a load-more footer is shown and whether
 * more loads are allowed. A failed load-more rolls the counter back; a failed first page shows the
 * no-data view. The message label opens FestivalLeaveActivity with this board's id.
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

/**
 * @Description: 青年节留言列表
 */
public class YouthDayLeaveListActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "YouthDayLeaveListActivity";
    private Intent intent = null;
    /**
     * 1-based page last requested; load-more raises it before the request and a failure lowers it
     * again.
     */
    private int page = 1;
    private TextView tvLeave;
    private ListViewMore listView;
    private LeaveMessageAdapter adapter;
    private PullToRefreshView pull_to_refresh;
    private DataInfoRequest atRequst;
    private List<LeaveInfo> mList = new ArrayList<LeaveInfo>();
    private List<LeaveInfo> listAdd = new ArrayList<LeaveInfo>();
    private RippleView rvNoData;
    /**
     * Set once the last page has loaded; while true, load-more sends no request.
     */
    private boolean lastPageFlag = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_lantern_festival_leave;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日留言");
        setStatusBackgroud(R.drawable.lantern_top_head);
        tvLeave = (TextView) findViewById(R.id.tvLeave);
        listView = (ListViewMore) findViewById(R.id.listView);
        adapter = new LeaveMessageAdapter(this, mList);
        listView.setAdapter(adapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // No footer until a response shows that more pages exist.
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
                // Posting runs the reload on the view's message queue after the refresh callback
                // returns.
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
                    // Pre-increment: with page at 2 this requests page 3 and leaves the field at
                    // 3.
                    getArticleData(++page);
                }
            }
        });

        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retrying from the no-data view restarts at page 1 with the loading dialog.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);
            }
        });
    }

    /**
     * Adds six empty LeaveInfo entries to the shared list.
     */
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
     * The final page parameter is the page this request asked for, which the callback checks
     * instead of the field, since the field may change before the response arrives.
     */
    public void getArticleData(final int page) {
        PostFormBuilder builder = OkHttpUtils.post().url(getUrl());
        Map<String, String> maps = (Map<String, String>) getParams(page);
        builder.params(maps);
        //添加header
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        header.put("appToken", getUserInfo().getAppToken());
        builder.headers(header);
        //最后调用build().execute()
        builder.build().execute(new JSONCallBack() {

            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                Log.d("shq", "BaseFestivalLeaveFragment onResponse: " + jsonObject);
                // The load-more state and loading dialog are reset on every response, whatever it
                // holds.
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                hideLoadingDialog();
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // Only page 1 clears the list; later pages append.
                        if (1 == page) {
                            mList.clear();
                        }
                        String data = jsonObject.getString("data");
                        String totalPage = JsonUtils.toString(data, "totalPage");
                        String list = JsonUtils.toString(data, "list");
                        ArrayList<LeaveInfo> listFromJson = JsonUtils.listFromJson(list, LeaveInfo.class);
                        // The no-data view appears only when this page is empty and the list is
                        // empty too: an empty first page after the clear shows it, while an empty
                        // page 3 with 20 rows already loaded goes to the else branch.
                        if (!(listFromJson != null && listFromJson.size() > 0)
                                && !((mList != null) && (mList.size() > 0))) {
                            showNoData();
                        } else {
                            rvNoData.setVisibility(View.GONE);
                            mList.addAll(listFromJson);
                            // With totalPage "3", page 2 adds the footer and allows more loads;
                            // page 3 removes the footer and sets lastPageFlag.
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
                            // The refresh spinner is stopped only when the refresh view is on
                            // screen.
                            if (pull_to_refresh.isShown()) {
                                pull_to_refresh.setRefreshing(false);
                            }
                        }

                    } else {
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, YouthDayLeaveListActivity.this, msg);
                    }


                } catch (JSONException e) {
                    pull_to_refresh.setRefreshing(false);
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtil.showShort(YouthDayLeaveListActivity.this, "请求失败");
                pull_to_refresh.setRefreshing(false);
                // A failed later page moves the counter back, so the next load-more asks for the
                // same page again: a failed request for page 3 leaves page at 2.
                if (page > 1) {
                    YouthDayLeaveListActivity.this.page = page - 1;
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                } else {
                    // A failed first page empties the list and shows the retry view.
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
                intent.putExtra("boardId", getBoardId());
                intent.putExtra("dayType", "2");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the retry view, empties the shared list and stops the refresh spinner.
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
     * Page size is fixed at 10; the page number is sent as a string.
     */
    public Object getParams(int currentPage) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("40");
        dataRequest.setParas("28");
        dataRequest.setCurrentPage(String.valueOf(currentPage));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * Returns the same value that getParams sends as paras.
     */
    public String getBoardId() {
        return "28";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

/*
 * Shows a paged list of festival messages fetched by form POST, with pull-to-refresh, load-more on
 * scroll, a retry view when nothing can be shown, and a button that opens the posting screen.
 * Every trigger goes through getArticleData with a page number. Its callback either replaces or
 * extends mList, which the adapter renders, and decides from totalPage whether more pages remain.
 * The page counter and lastPageFlag are shared by the refresh, load-more, retry and error paths,
 * so each path resets or rolls them back to keep the next request aligned with what is already
 * loaded.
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
 * 留言列表
 */
public class StubbornineFestivalLeaveListActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StubbornineFestivalLeaveListActivity";

    private Intent intent = null;

    private PullToRefreshView pull_to_refresh;//下拉刷新
    private ListViewMore listView;//列表
    private LeaveMessageAdapter adapter;

    /**
     * Number of the most recently requested page: 1 after a refresh or retry, incremented before
     * each load-more request, and decremented again if that request fails.
     */
    private int page = 1;
    /**
     * Backing list owned by the adapter; it is mutated in place and followed by
     * notifyDataSetChanged, so it must never be replaced with a new list.
     */
    private List<LeaveInfo> mList = new ArrayList<LeaveInfo>();
    private List<LeaveInfo> listAdd = new ArrayList<LeaveInfo>();  // 新增数据的列表

    /**
     * Set from the last successful response; while true, scrolling to the end sends no further
     * requests.
     */
    private boolean lastPageFlag = false;
    private DataInfoRequest atRequst;

    private TextView tvLeave;
    private RippleView rvNoData;//重新请求数据

    @Override
    protected int getLayout() {
        return R.layout.activity_stubbornine_festival_leave;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日留言");
        tvLeave = (TextView) findViewById(R.id.tvLeave);
        listView = (ListViewMore) findViewById(R.id.listView);
        setStatusBackgroud(R.drawable.stubbornine_top_head);
        adapter = new LeaveMessageAdapter(this, mList);
        listView.setAdapter(adapter);

        // Starts the load-more view in its idle state and hides the footer until a response
        // reports that more pages exist.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);

        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        page = 1;
        showLoadingDialog(null);
        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        tvLeave.setOnClickListener(this);
        // 下拉刷新
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posts the reload to the view's message queue, so it runs after the refresh
                // callback has returned.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下拉刷新时重置数据并获取数据
                        page = 1;
                        getArticleData(page);
                    }
                });
            }
        });

        // 滚动翻页
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {

                // With totalPage 3 and page 3 already loaded, the flag is true and no request for
                // page 4 is made; otherwise page is incremented before the request is sent.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getArticleData(++page);
                }
            }
        });

        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Resets the footer and the paging state, as a pull-to-refresh does, but also
                // shows the loading dialog because no refresh indicator is visible.
                listView.removeFooterView();
                page = 1;
                showLoadingDialog(null);
                getArticleData(page);
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        LeaveInfo bean = new LeaveInfo();
        mList.add(bean);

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
     * 获取留言列表
     *
     * @param pageNum 页码
     */
    public void getArticleData(final int pageNum) {

        // The cast relies on getParams returning the String map built by MapUtils.convertBean.
        Map<String, String> paramsMap = (Map<String, String>) getParams(pageNum);
        PostFormBuilder post = OkHttpUtils.post().url(getUrl());
        // Sends the inherited header map together with the paging form fields; the callback
        // captures pageNum, so replies that arrive late still act on the page they asked for.
        post.headers(header).params(paramsMap).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {

                Log.d("devlog", "BaseFestivalLeaveFragment onResponse: " + jsonObject);

                // Clears the loading state for every response, including those whose success flag
                // is not "true".
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                hideLoadingDialog();
                try {
                    // The success field is read and compared as the string "true".
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        //如果重新加载，则删除所有数据
                        if (1 == pageNum) {
                            // Only a first-page response replaces the list; later pages are
                            // appended to it.
                            mList.clear();
                        }
                        String articleData = jsonObject.getString("data");
                        String totalPage = JsonUtils.toString(articleData, "totalPage");
                        String list = JsonUtils.toString(articleData, "list");
                        ArrayList<LeaveInfo> dynamicArticleEntities = JsonUtils.listFromJson(list, LeaveInfo.class);
                        // On page 1 the list has just been cleared, so an empty result leads to
                        // the no-data view. On later pages the already loaded items keep the list
                        // visible.
                        if (dynamicArticleEntities != null && dynamicArticleEntities.size() > 0 || mList != null && mList.size() > 0) {
                            rvNoData.setVisibility(View.GONE);
                            mList.addAll(dynamicArticleEntities);
                            //判断是否是最后一页
                            if (pageNum < Integer.valueOf(totalPage)) {
                                listView.addFooterView();
                                lastPageFlag = false;
                                listView.onLoadMoreComplete(false);
                            } else {
                                listView.removeFooterView();
                                lastPageFlag = true;
                                listView.onLoadMoreComplete(true);
                            }
                            adapter.notifyDataSetChanged();
                            //刷新ＵＩ隐藏进度
                            if (pull_to_refresh.isShown()) {
                                pull_to_refresh.setRefreshing(false);
                            }
                        } else {
                            //加载数据为空，显示无数据页面
                            showNoData();
                        }
                    } else {
                        //服务异常
                        pull_to_refresh.setRefreshing(false);
                        String msg = jsonObject.getString("msg");
                        // Hands the server's msg text to the base activity's analyzeJson to handle
                        // the failed reply.
                        analyzeJson(jsonObject, StubbornineFestivalLeaveListActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // data数据集解析有问题
                    pull_to_refresh.setRefreshing(false);
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtil.showShort(StubbornineFestivalLeaveListActivity.this, "请求失败");
                pull_to_refresh.setRefreshing(false);
                // A failed load-more rolls page back. For example, if page 3 fails, page becomes
                // 2, so the next scroll asks for page 3 again and the loaded items stay. A failed
                // first page shows the retry view instead.
                if (pageNum > 1) {
                    page = pageNum - 1;
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                } else {
                    showNoData();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvLeave:
                /**发表留言*/
                intent = new Intent(this, FestivalLeaveActivity.class);
                // The board id passed here is the same "26" that getParams sends as paras.
                intent.putExtra("boardId", getBoardId());
                intent.putExtra("dayType", "3");
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示无数据页面
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        // Clearing the shared list makes the adapter show no rows behind the retry view.
        mList.clear();  //清除数据
        adapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    /**
     * 请求的链接
     */
    public String getUrl() {
        return "http://203.0.113.1:80/paginate";
    }

    /**
     * 设定各板块要请求的数据
     *
     * @return data
     */
    public Object getParams(int currentPage) {
        // The page size is fixed at 10 items and the paras value matches getBoardId.
        DataInfoRequest dataRequest = new DataInfoRequest();//配置请求对象
        dataRequest.setDsid("40");
        dataRequest.setParas("26");// 板块编号
        dataRequest.setCurrentPage(String.valueOf(currentPage));
        dataRequest.setPageSize(String.valueOf(10));//分页每页检索的结果数

        // MapUtils.convertBean turns the request bean's fields into the form parameters sent by
        // getArticleData.
        return MapUtils.convertBean(dataRequest);
    }


    /**
     * 返回 BoardId
     */
    public String getBoardId() {
        return "26";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

/*
 * Shows a paged, pull-to-refresh ranking list for the school grade passed in the launching intent.
 * initComponent maps the grade to a list id and title, binds the adapter to the shared infoList
 * and fetches page one. Refresh resets to page one, and load-more increments currentPage, before
 * each calls initList again. initList posts the page request; its callback replaces or appends
 * items, uses totalPage to decide whether more pages remain, and switches between the content and
 * empty views. currentPage, isLastPage and infoList are shared by all these paths, so currentPage
 * must be set before initList runs.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.InstructionRankAdapter;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育排行榜列表
 */
public class RankPlayActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener,
        ListViewMore.OnRefreshLoadingMoreListener, AdapterView.OnItemClickListener {
    private static final String TAG = "RankPlayActivity";
    // 当前页码
    private int currentPage = 1;
    // 每页加载数量
    private int pageSize = 10;
    // 数据是否全部加载
    private boolean isLastPage;
    // 信息集合
    private List<ArticleListItem> infoList = new ArrayList<>();
    // 列表
    private ListViewMore listView;
    // 适配器
    private InstructionRankAdapter rankAdapter;
    // 下拉刷新
    private PullToRefreshView pullToRefresh;
    // 数据列表id
    private String dsid;
    /**
     * Grade key read once from the intent extra "grade" and used to pick dsid and the title.
     */
    private String grade;
    /**
     * Index into infoList of the item whose click count onActivityResult increments.
     */
    private int itemPos;

    @Override
    protected int getLayout() {
        return R.layout.activity_rank_play;
    }

    @Override
    protected void initComponent() {
        grade = getIntent().getStringExtra("grade");
        // A missing or unmatched grade leaves dsid null and the title unchanged.
        if ("nursery".equals(grade)) {
            setTitle("幼教、小学教育排行榜");
            dsid = "112";
        } else if ("primary".equals(grade)) {
            setTitle("小学教育排行榜");
            dsid = "111";
        } else if ("junior".equals(grade)) {
            setTitle("初中教育排行榜");
            dsid = "36";
        } else if ("high".equals(grade)) {
            setTitle("高中教育排行榜");
            dsid = "35";
        }
        // 返回按钮可见
        showTitleBackButton();
        listView = (ListViewMore) findViewById(R.id.lvSoulTestList);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshSoulTest);
        rankAdapter = new InstructionRankAdapter(getApplicationContext(), infoList, false);
        listView.setAdapter(rankAdapter);
        // The footer stays hidden until the first response adds it back in onResponse.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listView.removeFooterView();
        showLoadingDialog(null);
        initList();
    }

    @Override
    protected void registerListener() {
        // 设置下拉刷新监听器
        pullToRefresh.setOnRefreshListener(this);
        // 设置加载更多监听器
        listView.setOnRefreshLoadingMoreListener(this);
        listView.setOnItemClickListener(this);

    }

    /**
     * 初始化列表
     */
    private void initList() {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", dsid);
        // Page numbers start at 1 and are sent as strings together with the page size.
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        OkHttpUtils.post()
                .url("http://203.0.113.10:80/paginate")
                .params(params)
                .headers(header)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        hideLoadingDialog();
                        // The footer is re-added here and may be removed again below once the last
                        // page is known.
                        listView.addFooterView();
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        try {
                            boolean success = result.getBoolean("success");
                            String msg = result.getString("msg");
                            if (success) {
                                // Page 1 (first load, refresh or retry) replaces the list; later
                                // pages append to it.
                                if (currentPage == 1) {
                                    infoList.clear();
                                }
                                JSONObject obj = result.getJSONObject("data");
                                int totoal = Integer.parseInt(obj.getString("totalRow"));
                                obj.getBoolean("lastPage");
                                JSONArray array = obj.getJSONArray("list");
                                List<ArticleListItem> tempList = JsonUtils.listFromJson(array.toString(), ArticleListItem.class);
                                infoList.addAll(tempList);
                                // A positive totalRow means there are rows to show; zero takes the
                                // empty-view branch.
                                if (totoal > 0) {
                                    String totalPage = JsonUtils.toString(obj.toString(), "totalPage");
                                    // With totalPage "3", pages 1 and 2 keep the footer with
                                    // isLastPage false, and page 3 removes it and sets isLastPage
                                    // true, so onLoadMore stops requesting.
                                    if (currentPage < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        isLastPage = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        isLastPage = true;
                                        listView.onLoadMoreComplete(true);
                                    }
                                    showResult(false);
                                } else {
                                    // No rows at all shows the empty view, whose retry restarts
                                    // from page one.
                                    showResult(true);
                                }
                                rankAdapter.notifyDataSetChanged();
                            } else {
                                // A response with success false is passed to analyzeJson with its
                                // msg, and the list is left unchanged.
                                analyzeJson(result, RankPlayActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                        // Stops the pull-to-refresh spinner whether this response came from a
                        // refresh or not.
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getApplicationContext(), "网络异常，请检查您的网络是否良好！");
                        // A failed later page rolls currentPage back, so the next load-more
                        // requests the same page again. A failed first page shows the empty view
                        // with a retry instead.
                        if (currentPage > 1) {
                            currentPage--;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        } else {
                            showResult(true);
                        }
                        hideLoadingDialog();
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Once the last page is known, no further request is made.
        boolean canLoad = !isLastPage;
        if (canLoad) {
            // The page number is incremented before the request, and onError rolls it back if the
            // request fails.
            currentPage++;
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            initList();
        }
    }

    @Override
    public void onRefresh() {
        // 从第一页重新加载
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                // The footer is hidden while page one reloads and is shown again by the response.
                currentPage = 1;
                listView.removeFooterView();
                initList();
            }
        });
    }

    /**
     * 是否显示内容
     *
     * @param flagError 是否按出错或无数据显示
     */
    public void showResult(boolean flagError) {
        // An empty list shows the empty view even when flagError is false.
        if (flagError || infoList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry button restarts at page one and shows the loading dialog, just
                    // like the first load.
                    currentPage = 1;
                    showLoadingDialog(null);
                    initList();
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping an item only shows a toast; nothing is opened.
        ToastUtil.showShort(this, "android系统暂不支持flash播放");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only request code 0 with RESULT_OK changes data. It parses the item's clicks string
            // as an int and stores it back incremented, so "41" becomes "42", then redraws the
            // list.
            if (requestCode == 0) {
                ArticleListItem info = infoList.get(itemPos);
                String click = info.getClicks();
                int clicks = Integer.parseInt(click);
                infoList.get(itemPos).setClicks(clicks + 1 + "");
                rankAdapter.notifyDataSetChanged();
            }
        }
        // The base class still receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Searches articles by the typed text and shows the results in a paged list with pull-to-refresh
 * and load-more. Every load goes through loadData, which posts the trimmed text with the shared
 * currentPage and pageSize. On success, page 1 replaces infoList and later pages are appended to
 * it. The search icon, pull-to-refresh and the empty-view retry reset currentPage to 1, while
 * load-more advances it. Each reply's totalPage sets isLastPage and the footer, so load-more stops
 * after the last page.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.SearchListAdapter;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程搜索界面
 * SearchActivity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener, ListViewMore.OnRefreshLoadingMoreListener {
    private static final String TAG = "SearchActivity";
    private PullToRefreshView pullToRefresh;
    private SearchListAdapter searchListAdapter;
    private ListViewMore listView;
    private ClearEditText etSearchContent;
    private ImageView ivSearch;
    /**
     * currentPage is 1-based and is set to 1 in initComponent, and each request asks for pageSize
     * rows.
     */
    private int currentPage, pageSize = 10;
    /**
     * This is set from each successful reply, and while it is true onLoadMore does nothing.
     */
    private boolean isLastPage = false;
    private List<ArticleListItem> infoList = new ArrayList<ArticleListItem>();
    private int itemPos;

    @Override
    protected int getLayout() {
        return R.layout.activity_search;
    }

    @Override
    protected void initComponent() {
        setTitle("课外辅导");
        etSearchContent = (ClearEditText) findViewById(R.id.etSearchContent);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        listView = (ListViewMore) findViewById(R.id.lvSearchList);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshSearch);
        showTitleBackButton();
        // infoList is handed to the adapter here, and every later change to it is followed by
        // notifyDataSetChanged.
        searchListAdapter = new SearchListAdapter(this, infoList);
        listView.setAdapter(searchListAdapter);
        listView.removeFooterView();
        currentPage = 1;
        showLoadingDialog(null);
        loadData();
    }

    @Override
    protected void registerListener() {
        pullToRefresh.setOnRefreshListener(this);
        ivSearch.setOnClickListener(this);
        listView.setOnRefreshLoadingMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                showLoadingDialog(null);
                listView.removeFooterView();
                currentPage = 1;
                loadData();
                break;
        }
    }

    /**
     * 加载搜索数据
     */
    private void loadData() {
        String content = etSearchContent.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "99");
        // The text is wrapped in % on both sides, so "math" is sent as "%math%".
        params.put("paras", "%" + content + "%");
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.1:80/paginate").params(params).
                headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                try {
                    hideLoadingDialog();
                    // Each reply first resets the load-more view and restores the footer, and the
                    // footer is removed again below when this was the last page.
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                    listView.addFooterView();
                    boolean success = result.getBoolean("success");
                    String msg = result.getString("msg");
                    if (success) {
                        // Page 1 replaces the old results and any later page is appended, so a new
                        // search or refresh never mixes with earlier items.
                        if (currentPage == 1) {
                            infoList.clear();
                        }
                        JSONObject obj = result.getJSONObject("data");
                        int totoal = Integer.parseInt(obj.getString("totalRow"));
                        boolean lastPage = obj.getBoolean("lastPage");
                        JSONArray array = obj.getJSONArray("list");
                        ArrayList<ArticleListItem> tempList = JsonUtils.listFromJson(array.toString(), ArticleListItem.class);
                        infoList.addAll(tempList);
                        if (totoal > 0) {
                            String totalPage = JsonUtils.toString(obj.toString(),
                                    "totalPage");
                            // Example: with totalPage 3, pages 1 and 2 keep the footer and leave
                            // isLastPage false, while page 3 removes the footer and sets
                            // isLastPage to true.
                            if (currentPage < Integer.valueOf(totalPage)) {
                                listView.addFooterView();
                                isLastPage = false;
                                listView.onLoadMoreComplete(false);
                            } else {
                                listView.removeFooterView();
                                isLastPage = true;
                                listView.onLoadMoreComplete(true);
                            }
                            // Passing false still shows the empty view if infoList ended up empty.
                            showResult(false);
                        } else {
                            showResult(true);
                        }
                        searchListAdapter.notifyDataSetChanged();
                    } else {
                        //数据解析
                        analyzeJson(result, SearchActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(SearchActivity.this, "json解析异常");
                    XLog.e(TAG, e.getMessage(), e);
                }
                // Stops the pull-to-refresh spinner whichever branch ran.
                if (pullToRefresh.isShown()) {
                    pullToRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(SearchActivity.this, "网络异常，请检查您的网络是否良好！");
                // Rolls back the page that failed so the next load-more asks for it again: a
                // failed page 3 leaves currentPage at 2, and onLoadMore then requests 3. Page 1 is
                // never decremented.
                if (currentPage > 1) {
                    currentPage--;
                }
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                showResult(true);
                hideLoadingDialog();
                if (pullToRefresh.isShown()) {
                    pullToRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // post() queues the reload on the view's UI-thread message queue instead of running it
        // inside the refresh callback.
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                listView.addFooterView();
                listView.removeFooterView();
                loadData();
            }
        });
    }

    public void showResult(boolean flagError) {
        // An error or an empty list shows the no-content view, whose click handler retries from
        // page 1 with the loading dialog.
        if (flagError || infoList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPage = 1;
                    showLoadingDialog(null);
                    listView.removeFooterView();
                    loadData();
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item click only shows a notice, and no detail screen is opened here.
        ToastUtil.showShort(this, "android系统暂不支持flash播放");
    }

    @Override
    public void onLoadMore() {
        // Advances the page only while more pages remain, then shows the loading footer while
        // loadData fetches it.
        if (!isLastPage) {
            currentPage++;
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 0 with RESULT_OK, the click count of the item at itemPos goes up by
        // one. Counts are stored as strings, so "12" becomes "13", and a non-numeric value makes
        // parseInt throw.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                ArticleListItem info = infoList.get(itemPos);
                String click = info.getClicks();
                int clicks = Integer.parseInt(click);
                infoList.get(itemPos).setClicks(clicks + 1 + "");
                searchListAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

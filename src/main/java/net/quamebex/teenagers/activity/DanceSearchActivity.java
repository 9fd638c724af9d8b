/*
 * Shows a paged list of dance articles loaded by a POST form request, where the trimmed search
 * text decides which source id is sent. The search button, pull-to-refresh and the retry on the
 * empty view all reset currentPage to 1 before calling loadData; load-more moves to the next page
 * instead. The response callback replaces or extends infoList, compares the page against totalPage
 * to set isLastPage and the list footer, and then picks the content or empty view. currentPage and
 * isLastPage are shared by all these paths, and onError steps the page back so a failed page can
 * be asked for again. Tapping a row opens a detail screen chosen by the item's type id.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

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
import net.quamebex.teenagers.fragment.adapter.DanceTeachingListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈教程  搜索
 */
public class DanceSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener, ListViewMore.OnRefreshLoadingMoreListener {
    protected static final String TAG = "DanceSearchActivity";
    private ClearEditText etSearchContent;
    private ImageView ivSearch;
    private PullToRefreshView pullToRefresh;
    private ListViewMore listView;

    /**
     * Set to 1 in initComponent and by every reset path, raised by onLoadMore, and lowered again
     * by onError when a later page fails.
     */
    private int currentPage;// 当前页
    private int pageSize = 10; //每页条数
    /**
     * Written only after a successful response with a nonzero row count; while it is true,
     * onLoadMore asks for nothing.
     */
    private boolean isLastPage = false; //是否是最后一页
    /**
     * Shared with the adapter and read by onItemClick, so a tapped position indexes this list
     * directly.
     */
    private List<ArticleListItem> infoList = new ArrayList<>();
    private DanceTeachingListAdapter searchListAdapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_dance_search;
    }

    @Override
    protected void initComponent() {
        setTitle("舞蹈教程");
        etSearchContent = (ClearEditText) findViewById(R.id.etSearchContent);
        ivSearch = (ImageView) findViewById(R.id.ivSearch);
        listView = (ListViewMore) findViewById(R.id.lvSearchList);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshSearch);

        showTitleBackButton();

        searchListAdapter = new DanceTeachingListAdapter(this, infoList, getUserInfo());
        listView.setAdapter(searchListAdapter);
        // The footer stays hidden until the first response adds it.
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

    /**
     * 获取数据
     */
    private void loadData() {
        String content = etSearchContent.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        // An empty box selects one data source id and any text selects the other; the same paras,
        // page and size keys go with either.
        if (content.equals("")) {
            params.put("dsid", "98");//舞蹈教程
        } else {
            params.put("dsid", "102");//搜索
        }
        params.put("paras", "163:" + content);
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("http://203.0.113.10:80/paginate");
        builder.params(params).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                try {
                    hideLoadingDialog();
                    // Each response first returns the footer to its normal state and re-adds it;
                    // the last-page branch below removes it again.
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                    listView.addFooterView();
                    boolean success = result.getBoolean("success");
                    String msg = result.getString("msg");
                    List<ArticleListItem> tempList;
                    if (success) {
                        // Only page 1 replaces the list; later pages are appended, which is why
                        // refresh and search set currentPage to 1 first.
                        if (currentPage == 1) {
                            infoList.clear();
                        }
                        JSONObject obj = result.getJSONObject("data");
                        int totoal = Integer.parseInt(obj.getString("totalRow"));
                        obj.getBoolean("lastPage");
                        JSONArray array = obj.getJSONArray("list");
                        tempList = JsonUtils.listFromJson(array.toString(),
                                ArticleListItem.class);
                        infoList.addAll(tempList);
                        // A totalRow of 0 skips the paging logic and shows the empty view, even
                        // though tempList has already been added.
                        if (totoal > 0) {
                            String totalPage = JsonUtils.toString(obj.toString(),"totalPage");
                            // Example: with totalPage "3", page 2 keeps the footer and leaves
                            // isLastPage false, while page 3 removes the footer and sets
                            // isLastPage true.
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
                            showResult(true);
                        }
                        searchListAdapter.notifyDataSetChanged();
                    } else {
                        // On an unsuccessful reply the list and the page number stay as they are,
                        // and the reply is passed to analyzeJson with its msg.
                        analyzeJson(result, DanceSearchActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(DanceSearchActivity.this, "json解析异常");
                    XLog.e(TAG, e.getMessage(), e);
                }
                // The refresh spinner is stopped after both success and parse failure, but only
                // while the refresh view is on screen.
                if (pullToRefresh.isShown()) {
                    pullToRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(DanceSearchActivity.this, "网络异常，请检查您的网路是好良好！");
                // Example: load-more raised the page from 2 to 3 and the request failed, so it
                // drops back to 2 and the next onLoadMore asks for 3 again.
                if (currentPage > 1) {
                    currentPage--;
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                } else {
                    // A failure on page 1 leaves nothing to show, so the empty view and its retry
                    // appear.
                    showResult(true);
                }
                hideLoadingDialog();
                if (pullToRefresh.isShown()) {
                    pullToRefresh.setRefreshing(false);
                }
            }
        });
    }

    /**
     * 显示数据
     */
    public void showResult(boolean flagError) {
        // The empty view shows either on request or when no items have loaded; its click handler
        // restarts from page 1 with the footer hidden.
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

    // 刷新
    @Override
    public void onRefresh() {
        // Posting to the view's queue runs the reset and reload on the main thread after the
        // refresh callback has returned.
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                listView.removeFooterView();
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search icon is handled; it shows the loading dialog and reloads page 1 using
        // the current box text.
        switch (v.getId()) {
            case R.id.ivSearch:
                showLoadingDialog(null);
                currentPage = 1;
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleListItem info = infoList.get(position);
        String typeId = info.getType_id();
        Intent intent = new Intent();
        intent.putExtra("info", info);
        // Type ids "1", "3", "7" and "5" each open their own detail screen with the item passed as
        // "info"; any other id opens nothing.
        if (TextUtils.equals(typeId, "1")) {
            intent.setClass(this, NormalArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "3")) {
            intent.setClass(this, PictureArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "7")) {
            intent.setClass(this, LinkArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "5")) {
            intent.setClass(this, VideoArticleDetailActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public void onLoadMore() {
        // Each call moves to the next page and shows the loading footer; the page is stepped back
        // again if the request fails.
        if (!isLastPage) {
            currentPage++;
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            loadData();
        }
    }
}

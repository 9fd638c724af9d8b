/*
 * Shows a paged list of articles for one category passed in the intent, and opens the right detail
 * screen when an item is tapped. loadData posts the category id with currentPage and pageSize; the
 * response replaces the list on page 1 or appends to it, and sets the load-more footer and
 * isLastPage from totalPage. Pull-to-refresh and the empty-view retry reset currentPage to 1,
 * load-more moves it forward, and a failed later page moves it back. The adapter shares infoList,
 * so every change to it is followed by notifyDataSetChanged.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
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
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailFestivalActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.TypeInfo;
import net.quamebex.teenagers.fragment.adapter.SoulKnowledgeListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoulKnowledgeTabulationActivity extends BaseActivity implements
        PullToRefreshView.OnRefreshListener,
        ListViewMore.OnRefreshLoadingMoreListener,
        AdapterView.OnItemClickListener{
    private static final String TAG = "SoulKnowledgeTabulationActivity";
    private ListViewMore listView;
    private SoulKnowledgeListAdapter soulKnowledgeListAdapter;
    private PullToRefreshView pullToRefresh;
    /**
     * Sent as the page size on every request; pages are numbered from 1.
     */
    private int pageSize = 10;
    private int currentPage;
    private List<ArticleListItem> infoList;
    private TypeInfo type;
    /**
     * Set from each successful response; onLoadMore does nothing while it is true.
     */
    private boolean isLastPage = false;

    public SoulKnowledgeTabulationActivity() {
        // The list is created once here and shared with the adapter, so it is cleared and refilled
        // in place and never replaced.
        infoList = new ArrayList<ArticleListItem>();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_soul_knowledge_tabulation;
    }

    @Override
    protected void initComponent() {
        listView = (ListViewMore) findViewById(R.id.lvSoulKnowledgeList);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshSoulKnowledge);
        // Needs a TypeInfo under the "info" extra; its name becomes the title and its id selects
        // the articles.
        type = (TypeInfo) this.getIntent().getExtras().getSerializable("info");
        showTitleBackButton();
        setTitle(type.getCn_name());
        soulKnowledgeListAdapter = new SoulKnowledgeListAdapter(this, infoList);
        listView.setAdapter(soulKnowledgeListAdapter);
        // The footer stays hidden until a response shows there are more pages.
        listView.removeFooterView();
        currentPage = 1;
        showLoadingDialog(null);
        loadData();
    }

    @Override
    protected void registerListener() {
        pullToRefresh.setOnRefreshListener(this);
        listView.setOnRefreshLoadingMoreListener(this);
        listView.setOnItemClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "98");
        params.put("paras", type.getCn_id());
        // Page and size are sent as strings, for example currentPage 2 gives "2".
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("cacheable", "false");

        OkHttpUtils.post().url("http://203.0.113.10:80/paginate").params(params).headers(header).build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        hideLoadingDialog();
                        // Resets the footer from its loading state whether or not the response
                        // succeeds.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        try {
                            boolean success = result.getBoolean("success");
                            String msg = result.getString("msg");
                            if (success) {
                                // Page 1 replaces the old rows, so a refresh does not append
                                // duplicates; later pages append.
                                if (currentPage == 1) {
                                    infoList.clear();
                                }
                                JSONObject obj = result.getJSONObject("data");
                                int totoal = Integer.parseInt(obj.getString("totalRow"));
                                obj.getBoolean("lastPage");
                                JSONArray array = obj.getJSONArray("list");
                                ArrayList<ArticleListItem> tempList =
                                        JsonUtils.listFromJson(array.toString(), ArticleListItem.class);
                                infoList.addAll(tempList);
                                if (totoal > 0) {
                                    String totalPage = JsonUtils.toString(obj.toString(), "totalPage");
                                    // With totalPage "3", page 2 keeps the footer and allows more
                                    // loads, while page 3 removes it and sets isLastPage.
                                    if (currentPage < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        isLastPage = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        isLastPage = true;
                                        listView.onLoadMoreComplete(true);
                                    }
                                    // showResult(false) still shows the empty view if the list is
                                    // empty.
                                    showResult(false);
                                } else {
                                    // A total of zero rows shows the empty view, with retry.
                                    showResult(true);
                                }
                                soulKnowledgeListAdapter.notifyDataSetChanged();
                            } else {
                                analyzeJson(result, SoulKnowledgeTabulationActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                        hideLoadingDialog();
                        // Stops the pull-to-refresh spinner only if the view is visible.
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        ToastUtil.showShort(SoulKnowledgeTabulationActivity.this, e + "");
                        // A failed later page undoes the increment from onLoadMore, so a failed
                        // page 3 sets currentPage back to 2 and the next load-more asks for 3
                        // again; a failed first page shows the empty view.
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
        // Bumps the page before loading; onError undoes this if the request fails.
        if (!isLastPage) {
            currentPage++;
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            loadData();
        }
    }

    @Override
    public void onRefresh() {
        // Posted to the view's queue, so the reset and reload run as a separate step on the main
        // thread.
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                listView.removeFooterView();
                loadData();
            }
        });
    }

    /**
     * 系统提示，展示要显示界面
     */
    public void showResult(boolean flagError) {
        // The empty view appears on error or when no rows are loaded; its retry restarts from page
        // 1 with the loading dialog.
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

    /**
     * listview item 点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes infoList directly, so list rows and list entries must line up one
        // to one.
        ArticleListItem info = infoList.get(position);
        String clicks = info.getClicks();
        // The click count is a string, raised by one locally so "12" shows as "13"; it must parse
        // as an int or this throws.
        int click = Integer.parseInt(clicks);
        infoList.get(position).setClicks((click + 1) + "");
        soulKnowledgeListAdapter.notifyDataSetChanged();
        String typeId = info.getType_id();
        Intent intent = new Intent();
        intent.putExtra("info", info);

        // Type "1" opens the normal article screen, "3" the picture screen, "7" the link screen
        // and "5" the video screen; any other type opens nothing, but the click count was already
        // raised.
        if (TextUtils.equals(typeId, "1")) {
            intent.setClass(this, NormalArticleDetailFestivalActivity.class);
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
}

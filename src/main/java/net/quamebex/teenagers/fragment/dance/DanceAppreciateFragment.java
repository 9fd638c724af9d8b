/*
 * Shows a paged, pull-to-refresh list of dance articles and opens a detail screen picked by each
 * item's type. loadData, the pull-to-refresh handler and the empty-view retry all reset to page 1
 * and call getViedoInfoList, while onLoadMore advances one page when more remain. The request
 * callback updates the shared mList that backs the adapter: it clears the list for page 1, appends
 * the parsed items, and sets lastPageFlag and the footer by comparing the page with totalPage. On
 * failure it rolls the page counter back so the next load-more asks for the same page again, then
 * chooses between the content view and the empty view.
 */
package net.quamebex.teenagers.fragment.dance;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.SelectVideoActivity;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.DanceTeachingListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceAppreciateFragment extends BaseFragment implements View.OnClickListener, ListViewMore.OnRefreshLoadingMoreListener, AdapterView.OnItemClickListener {
    /**
     * Tag passed to XLog for the errors logged in the response callback.
     */
    protected static final String TAG = "DanceAppreciateFragment";
    private DataInfoRequest dataRequest;
    private DanceTeachingListAdapter mAdapter = null;
    /**
     * Shared with the adapter built in initComponent; after each change to this list,
     * notifyDataSetChanged must be called so the list view redraws.
     */
    private List<ArticleListItem> mList = new ArrayList<>();
    private Intent intent = null;
    private LinearLayout llDanceAppreciate;
    ListViewMore lvListView;
    PullToRefreshView pullToRefresh;
    /**
     * True once the last fetched page reached totalPage; while it is true, onLoadMore does
     * nothing.
     */
    private boolean lastPageFlag;
    /**
     * One-based page number; it is raised before each load-more request and lowered again if that
     * request fails.
     */
    private int page;

    @Override
    protected int getLayout() {
        return R.layout.fragment_dance_appreciate;
    }

    @Override
    protected void initComponent() {
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefresh);
        lvListView = (ListViewMore) findViewById(R.id.listView);
        llDanceAppreciate = (LinearLayout) findViewById(R.id.llDanceAppreciate);
        // A color value of 0 is fully transparent, so tapped rows show no selector highlight.
        lvListView.setSelector(new ColorDrawable(0));
        mAdapter = new DanceTeachingListAdapter(getActivity(), mList, getUserInfo());
        lvListView.setAdapter(mAdapter);
        // The footer starts hidden and is added only after a response reports further pages.
        lvListView.removeFooterView();
    }

    @Override
    protected void registerListener() {
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting the work defers it to the view's message queue instead of running it
                // inside the refresh callback.
                pullToRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // Going back to page 1 makes the response clear mList, so a refresh
                        // replaces the list instead of appending to it.
                        page = 1;
                        lvListView.removeFooterView();
                        getViedoInfoList(page);
                    }
                });
            }
        });
        lvListView.setOnRefreshLoadingMoreListener(this);
        llDanceAppreciate.setOnClickListener(this);

    }

    @Override
    public void loadData() {
        showLoadingDialog(null);
        page = 1;
        getViedoInfoList(page);
        super.loadData();
    }

    /**
     * The final parameter shadows the page field; the callbacks use it to know which page they
     * answer, and they write any rollback to the field through DanceAppreciateFragment.this.page.
     */
    public void getViedoInfoList(final int page) {
        Map<String, String> maps = new HashMap<>();
        maps.put("dsid", "98");
        maps.put("paras", "164");
        // Pages are requested ten items at a time, and the page number is sent as text.
        maps.put("currentPage", page + "");
        maps.put("pageSize", "10");
        maps.put("cacheable", "false");
        OkHttpUtils.post()
                .headers(header)
                .url("http://203.0.113.10:80/paginate")
                .params(maps)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        hideLoadingDialog();
                        try {
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                try {
                                    // Only page 1 clears the list, so later pages append to what
                                    // is already shown.
                                    if (page == 1) {
                                        mList.clear();
                                    }
                                    String data = jsonObject.getString("data");
                                    String list = JsonUtils.toString(data, "list");
                                    ArrayList<ArticleListItem> mList1 = JsonUtils.listFromJson(list, ArticleListItem.class);
                                    mList.addAll(mList1);
                                    String totalPage = JsonUtils.toString(data, "totalPage");
                                    // For example, with totalPage "3", page 2 keeps the footer and
                                    // leaves lastPageFlag false, while page 3 removes the footer
                                    // and sets it to true.
                                    if (page < Integer.valueOf(totalPage)) {
                                        lvListView.addFooterView();
                                        lastPageFlag = false;
                                        lvListView.onLoadMoreComplete(false);
                                    } else {
                                        lvListView.removeFooterView();
                                        lastPageFlag = true;
                                        lvListView.onLoadMoreComplete(true);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    XLog.e(TAG, e.getMessage(), e);
                                    ToastUtil.showShort(getContext(), "请求失败");
                                }
                                // The refresh spinner is stopped only when its view is shown.
                                if (pullToRefresh.isShown()) {
                                    pullToRefresh.setRefreshing(false);
                                }
                                // With false, this still shows the empty view when the parsed list
                                // is empty.
                                showResult(false);
                            } else {
                                pullToRefresh.setRefreshing(false);
                                // For example, if a request for page 3 fails, the field drops back
                                // to 2, so the next onLoadMore asks for page 3 again.
                                if (page > 1) {
                                    DanceAppreciateFragment.this.page = page - 1;
                                }
                                lvListView.onLoadMoreComplete(lastPageFlag);
                                // The server's msg text is handed to the base class's analyzeJson
                                // together with the whole response.
                                analyzeJson(jsonObject, getActivity(), jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            ToastUtil.showShort(getContext(), "请求失败");
                            pullToRefresh.setRefreshing(false);
                            if (page > 1) {
                                DanceAppreciateFragment.this.page = page - 1;
                            }
                            lvListView.onLoadMoreComplete(lastPageFlag);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception exception, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                        // Only load-more failures roll back the counter and reset the footer; a
                        // failure on page 1 passes true to showResult, which shows the empty view.
                        if (page > 1) {
                            DanceAppreciateFragment.this.page = page - 1;
                            lvListView.onLoadMoreComplete(false);
                        }
                        showResult(page == 1);
                        pullToRefresh.setRefreshing(false);
                    }
                });
    }

    public void showResult(final boolean flagError) {
        // The empty view is shown either on a first-page error or when no items have loaded; its
        // retry click restarts from page 1 with the loading dialog.
        if (flagError || mList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    lvListView.removeFooterView();
                    showLoadingDialog(null);
                    getViedoInfoList(page);
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDanceAppreciate:
                Intent intent = new Intent(getActivity(), SelectVideoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Without this guard, a scroll past the last page would send requests for pages that do
        // not exist.
        if (!lastPageFlag) {
            lvListView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            page++;
            getViedoInfoList(page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into mList.
        ArticleListItem info = mList.get(position);
        String typeId = info.getType_id();
        Intent intent = new Intent();
        intent.putExtra("info", info);
        // Type ids "1", "3", "7" and "5" each open their own detail screen with the item as the
        // "info" extra; any other type id, or a null one, opens nothing.
        if (TextUtils.equals(typeId, "1")) {
            intent.setClass(getActivity(), NormalArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "3")) {
            intent.setClass(getActivity(), PictureArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "7")) {
            intent.setClass(getActivity(), LinkArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "5")) {
            intent.setClass(getActivity(), VideoArticleDetailActivity.class);
            startActivity(intent);
        }
    }
}

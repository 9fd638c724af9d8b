/*
 * Shows a paged list of articles, ten per page, with pull-to-refresh, load-more and a search
 * entry. loadData, pull-to-refresh and the no-content retry all reset page to 1 and call
 * getViedoInfoList. Its callback replaces mList on page 1 or appends to it, then compares the page
 * with totalPage to decide whether the load-more footer stays. Tapping a row opens a detail screen
 * chosen by the article's type id.
 */
package net.quamebex.teenagers.fragment.dance;

import android.content.Intent;
import android.graphics.Color;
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
import net.quamebex.teenagers.activity.DanceSearchActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeachingFragment extends BaseFragment
        implements ListViewMore.OnRefreshLoadingMoreListener, AdapterView.OnItemClickListener, View.OnClickListener {
    protected static final String TAG = "DanceTeachingFragment";
    ListViewMore lvListView;
    LinearLayout llDanceSearch;
    PullToRefreshView pullToRefresh;
    private DanceTeachingListAdapter mAdapter = null;
    /**
     * Shared with the adapter; it is cleared only when a page-1 response arrives, so old rows stay
     * visible during a refresh.
     */
    private List<ArticleListItem> mList = new ArrayList<ArticleListItem>();
    private Intent intent = null;
    private DataInfoRequest dataRequest;
    /**
     * True once the requested page has reached totalPage; onLoadMore then stops asking for pages.
     */
    private boolean lastPageFlag;
    /**
     * One-based page number; onLoadMore increments it and a failed later page rolls it back.
     */
    private int page;

    @Override
    protected int getLayout() {
        return R.layout.fragment_dance_teaching;
    }

    @Override
    protected void initComponent() {
        llDanceSearch = (LinearLayout) findViewById(R.id.llDanceSearch);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefresh);
        lvListView = (ListViewMore) findViewById(R.id.listView);
        // A transparent selector removes the list's press highlight.
        lvListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new DanceTeachingListAdapter(getActivity(), mList, getUserInfo());
        lvListView.setAdapter(mAdapter);
        // The footer stays hidden until a response shows that more pages exist.
        lvListView.removeFooterView();
    }

    @Override
    protected void registerListener() {
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        lvListView.removeFooterView();
                        getViedoInfoList(page);
                    }
                });
            }
        });
        lvListView.setOnRefreshLoadingMoreListener(this);
        llDanceSearch.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        showLoadingDialog(null);
        page = 1;
        getViedoInfoList(page);
        super.loadData();
    }

    /**
     * Requests one page of ten articles; the page parameter, captured by the callback, decides
     * between replacing and appending rows.
     */
    public void getViedoInfoList(final int page) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("dsid", "98");
        maps.put("paras", "163");
        maps.put("currentPage", page + "");
        maps.put("pageSize", "10");
        maps.put("cacheable", "false");
        OkHttpUtils.post().headers(header).url("http://203.0.113.1:80/paginate").params(maps)
                .build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                // Stopping the dialog and spinner before parsing means every response path,
                // including parse failures, ends them.
                hideLoadingDialog();
                pullToRefresh.setRefreshing(false);
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {

                        try {
                            if (page == 1) {
                                mList.clear();
                            }
                            String data = jsonObject.getString("data");
                            JsonUtils.toString(data, "lastPage");
                            String listStr = JsonUtils.toString(data, "list");
                            ArrayList<ArticleListItem> listFromJson = JsonUtils.listFromJson(listStr, ArticleListItem.class);
                            mList.addAll(listFromJson);

                            String totalPage = JsonUtils.toString(data, "totalPage");
                            // With totalPage "3", pages 1 and 2 keep the footer and more loading,
                            // while page 3 removes it and sets lastPageFlag; a totalPage of "0"
                            // also counts as the last page.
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
                            showResult(false);
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            ToastUtil.showShort(getContext(), "请求失败");
                        }
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    } else {
                        analyzeJson(jsonObject, getActivity(), jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                    ToastUtil.showShort(getContext(), "请求失败");
                }
            }

            @Override
            public void onError(okhttp3.Call arg0, Exception arg1, int arg2) {
                ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                // A failed later page rolls the field back by one, so the next onLoadMore requests
                // the same page again; only a failed page 1 passes true to showResult, and later
                // pages fall back to the empty-list check.
                if (page > 1) {
                    DanceTeachingFragment.this.page = page - 1;
                    lvListView.onLoadMoreComplete(false);
                }
                showResult(page == 1);
                hideLoadingDialog();
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Shows the no-content layer on error or when there are no rows; its retry clears the footer
     * and reloads page 1 with the loading dialog.
     */
    public void showResult(boolean flagError) {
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
    public void onLoadMore() {
        // Guarded only by lastPageFlag; each call advances the page before the request is sent.
        if (!lastPageFlag) {
            lvListView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            page++;
            getViedoInfoList(page);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleListItem info = mList.get(position);
        String typeId = info.getType_id();
        Intent intent = new Intent();
        intent.putExtra("info", info);
        // Type id "1" opens the normal article screen, "3" the picture screen, "7" the link screen
        // and "5" the video screen; any other type id leaves the tap with no action.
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

    @Override
    public void onClick(View v) {
        // Only the search bar is registered for clicks, so any click opens the search screen.
        startActivity(new Intent(getActivity(), DanceSearchActivity.class));
    }
}

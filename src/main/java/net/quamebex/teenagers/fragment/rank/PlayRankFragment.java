/*
 * Ranked article list that pages through a paginate endpoint, with pull-to-refresh,
 * scroll-to-load-more and item taps that open a detail screen. loadData chooses dsid from the
 * "isPrimary" argument and starts initList for the current page. Each accepted response replaces
 * the list on page 1 or appends to it on later pages, then sets isLastPage by comparing the page
 * with totalPage. Refresh and retry reset currentPage to 1 and load-more increments it, and all
 * three go through initList and share currentPage, isLastPage and infoList.
 */
package net.quamebex.teenagers.fragment.rank;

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
import net.quamebex.teenagers.activity.detail.FlashArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.adapter.InstructionRankAdapter;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.Questionnaire;
import net.quamebex.teenagers.bean.TypeInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayRankFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener, ListViewMore.OnRefreshLoadingMoreListener {

    private ListViewMore listView;
    private PullToRefreshView pullToRefresh;
    private InstructionRankAdapter rankAdapter;
    /**
     * Page sent as "currentPage", starting at 1. onLoadMore increments it, while refresh and retry
     * put it back to 1.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Written only from the totalPage check in onResponse, and while true onLoadMore does nothing.
     */
    private boolean isLastPage;
    private Questionnaire tempInfo;
    /**
     * Same list object the adapter displays, changed in place, so every change needs
     * notifyDataSetChanged afterwards.
     */
    private List<ArticleListItem> infoList = new ArrayList<>();
    private TypeInfo type;
    private String dsid;

    @Override
    protected int getLayout() {
        return R.layout.fragment_soul_test;
    }

    @Override
    protected void initComponent() {
        listView = (ListViewMore) findViewById(R.id.lvSoulTestList);
        // 绑定下拉刷新
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshSoulTest);

        // 设置listview列表数据适配器
        rankAdapter = new InstructionRankAdapter(getActivity(), infoList, false);
        listView.setAdapter(rankAdapter);
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        // No footer is shown before data arrives; onResponse adds it back.
        listView.removeFooterView();
    }

    @Override
    protected void registerListener() {
        pullToRefresh.setOnRefreshListener(this);
        listView.setOnRefreshLoadingMoreListener(this);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void loadData() {
        // Only the exact string "true" selects "112", and anything else, null included, selects
        // "111".
        String isPrimary = getArguments().getString("isPrimary");
        if ("true".equals(isPrimary)) {
            dsid = "112";
        } else {
            dsid = "111";
        }
        // onResponse or onError hides this dialog.
        showLoadingDialog(null);
        initList();
        super.loadData();
    }

    private void initList() {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", dsid);
        params.put("currentPage", currentPage + "");
        // Holds the page this request was sent for. If a refresh resets currentPage to 1 while
        // page 2 is in flight, the page-2 response compares 2 with 1 and returns immediately,
        // leaving the dialog, list and refresh indicator to the page-1 response.
        final int requestedPage = currentPage;
        params.put("pageSize", pageSize + "");
        OkHttpUtils.post().url("http://203.0.113.10:80/paginate")//查询文章列表
                .params(params)
                .headers(header)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        if (requestedPage != currentPage) return;
                        hideLoadingDialog();
                        // Footer is restored on every accepted response and then dropped below if
                        // this turns out to be the last page.
                        listView.addFooterView();
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        try {
                            boolean success = result.getBoolean("success");
                            String msg = result.getString("msg");
                            if (success) {
                                // A first-page response discards earlier items, so refresh does
                                // not duplicate them, while other pages are appended.
                                if (currentPage == 1) infoList.clear();
                                JSONObject obj = result.getJSONObject("data");
                                int totoal = Integer.parseInt(obj.getString("totalRow"));
                                boolean isLastPage = obj.getBoolean("lastPage");
                                JSONArray array = obj.getJSONArray("list");


                                ArrayList<ArticleListItem> tempList = JsonUtils.listFromJson(array.toString(), ArticleListItem.class);
                                infoList.addAll(tempList);
                                // When totalRow is 0 the no-content view is shown, even on a
                                // successful reply.
                                if (totoal > 0) {
                                    String totalPage = JsonUtils.toString(obj.toString(), "totalPage");
                                    // Example with totalPage "4": at page 3, 3 < 4 keeps load-more
                                    // enabled. At page 4 the comparison fails, isLastPage becomes
                                    // true and the footer is removed.
                                    if (currentPage < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        PlayRankFragment.this.isLastPage = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        PlayRankFragment.this.isLastPage = true;
                                        listView.onLoadMoreComplete(true);
                                    }
                                    showResult(false);
                                } else {
                                    showResult(true);
                                }
                                // The adapter is refreshed whether or not any rows were found.
                                rankAdapter.notifyDataSetChanged();
                            } else {
                                // A reply with success false goes to analyzeJson along with its
                                // msg, and the list and page state are left as they were.
                                analyzeJson(result, getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            // JSON errors are only logged, and the refresh indicator is still
                            // stopped on the next line.
                            XLog.e("TAG", e.getMessage(), e);
                        }
                        // 若刷新状态显示，则停止刷新
                        if (pullToRefresh.isShown()) pullToRefresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows a fixed network-error message rather than the exception, then the
                        // retry view.
                        ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                        showResult(true);
                        hideLoadingDialog();
                        // 若刷新状态显示，则停止刷新
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // Incrementing before initList makes the request ask for the following page, and nothing
        // is sent once isLastPage is set.
        if (!isLastPage) {
            currentPage++;
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            initList();
        }
    }

    @Override
    public void onRefresh() {
        // The reset and request are queued on the refresh view, so they run on the UI thread after
        // this callback returns.
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                listView.removeFooterView();
                initList();
            }
        });
    }

    /**
     * 显示没有数据无网络或服务器异常
     *
     * @param flagError 是否无网，服务器异常 true 显示，false 隐藏
     */
    public void showResult(boolean flagError) {
        // An empty list is treated like an error, so the user always gets the retry view when
        // there is nothing to show.
        if (flagError || infoList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts again at page 1, and loadData recomputes dsid and requests that
                    // page.
                    currentPage = 1;
                    PlayRankFragment.this.showLoadingDialog(null);
                    loadData();
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArticleListItem info = infoList.get(position);
        String click = info.getClicks();
        int clicks = Integer.parseInt(click);
        // The click count string is parsed and stored back one higher only in the local list; for
        // example "9" becomes "10". A value that is not a whole number makes parseInt throw
        // NumberFormatException.
        infoList.get(position).setClicks((clicks + 1) + "");
        // 点击文章后更新点击率
        rankAdapter.notifyDataSetChanged();

        String typeId = info.getType_id();
        Intent intent = new Intent();
        // The tapped item itself is passed to the detail activity as the "info" extra.
        intent.putExtra("info", info);

        // Only type ids 1, 3, 7, 5 and 10 lead to a detail screen. For other ids the tap just
        // increases the local click count.
        if (TextUtils.equals(typeId, "1")) {//普文
            intent.setClass(getContext(), NormalArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "3")) {//图片集文章
            intent.setClass(getContext(), PictureArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "7")) {//链接文章
            intent.setClass(getContext(), LinkArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "5")) {//视频文章
            intent.setClass(getContext(), VideoArticleDetailActivity.class);
            startActivity(intent);
        } else if (TextUtils.equals(typeId, "10")) {//Flash文章
            intent.setClass(getContext(), FlashArticleDetailActivity.class);
            startActivity(intent);
        }
    }
}

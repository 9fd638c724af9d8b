/*
 * Shows a paged, pull-to-refresh list of LuckyMoneyInfo items fetched by POST with paras "0",
 * reusing the fragment_can_use layout and its view IDs. initComponent binds the adapter to mList,
 * registerListener hooks pull-to-refresh and load-more, and loadData starts at page 1. getDataList
 * sends the page request; its callback clears mList on page 1, appends the parsed list and sets
 * lastPageFlag and the footer from totalPage. showResult then chooses between the content and an
 * empty/retry view. The page field is reset to 1 by refresh and retry, advanced by onLoadMore, and
 * stepped back when a later page fails.
 */
package net.quamebex.teenagers.fragment.luckymoney;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.SelectAudioActivity;
import net.quamebex.teenagers.adapter.LuckyMoneyAdapter;
import net.quamebex.teenagers.bean.LuckyMoneyInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CannotUseFragment extends BaseFragment implements ListViewMore.OnRefreshLoadingMoreListener, View.OnClickListener {
    protected static final String TAG = "CannotUseFragment";
    private PullToRefreshView pullToRefresh;
    private ListViewMore listView;
    /**
     * Set once a response reports the last page; while true, onLoadMore requests nothing.
     */
    private boolean lastPageFlag;

    private DataInfoRequest dataRequest = null;
    private LuckyMoneyAdapter mAdapter = null;//适配器
    /**
     * Shared with the adapter and only changed in place, followed by notifyDataSetChanged.
     */
    private List<LuckyMoneyInfo> mList = new ArrayList<>();//集合

    private Intent intent = null;
    /**
     * Page last requested; it is 0 until a first load sets it to 1.
     */
    private int page = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_can_use;
    }

    @Override
    protected void initComponent() {
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefresh);
        listView = (ListViewMore) findViewById(R.id.lvMusicList);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new LuckyMoneyAdapter(getActivity(), mList);
        listView.setAdapter(mAdapter);
        // Keeps the load-more footer hidden until a response says more pages exist.
        listView.removeFooterView();
    }

    @Override
    protected void registerListener() {
        listView.setOnRefreshLoadingMoreListener(this);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting runs the reset and reload on the UI thread after the refresh callback
                // returns.
                pullToRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // Going back to page 1 makes the response replace mList rather than extend
                        // it.
                        listView.removeFooterView();
                        // 重置页数
                        page = 1;
                        getDataList(page);
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {
        showLoadingDialog(null);
        // 页数赋值为1，因为代表第一页
        page = 1;
        getDataList(page);
        super.loadData();
    }

    /**
     * 获取数据
     *
     * @param page
     */
    public void getDataList(final int page) {
        dataRequest = new DataInfoRequest();
        dataRequest.setDsid("30");
        dataRequest.setParas("0");
        dataRequest.setCurrentPage(String.valueOf(page));
        // Pages hold ten items; totalPage from the response ends paging.
        dataRequest.setPageSize("10");
        Map<String, String> maps = MapUtils.convertBean(dataRequest);
        OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/paginate").params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                hideLoadingDialog();
                ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                // On a failed later page the field drops back one, so the next load-more retries
                // it: if page 4 fails the field becomes 3, and scrolling asks for 4 again. The
                // footer completes with the current lastPageFlag. A failed first page shows the
                // retry view.
                if (page > 1) {
                    CannotUseFragment.this.page = page - 1;
                    listView.onLoadMoreComplete(lastPageFlag);
                } else {
                    showResult(true);
                }
                pullToRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(JSONObject jsonObject, int arg1) {
                hideLoadingDialog();
                // Returns the footer to normal after the loading state set by onLoadMore.
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                String success;

                try {
                    success = jsonObject.getString("success");
                    // Success requires the exact string "true"; otherwise the list view is
                    // refreshed and analyzeJson receives the response with its msg.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // The first page replaces earlier items; later pages are appended.
                        if (page == 1) {
                            mList.clear();
                        }
                        try {
                            String data = jsonObject.getString("data");
                            JsonUtils.toString(data, "lastPage");
                            String jsonRst = JsonUtils.toString(data, "list");

                            ArrayList<LuckyMoneyInfo> list = JsonUtils.listFromJson(jsonRst, LuckyMoneyInfo.class);
                            mList.addAll(list);

                            String totalPage = JsonUtils.toString(data, "totalPage");

                            // Paging continues while page is below totalPage: with totalPage 2,
                            // page 1 adds the footer, and page 2 removes it and sets lastPageFlag.
                            if (page < Integer.valueOf(totalPage)) {
                                listView.addFooterView();
                                lastPageFlag = false;
                                listView.onLoadMoreComplete(false);
                            } else {
                                listView.removeFooterView();
                                lastPageFlag = true;
                                listView.onLoadMoreComplete(true);
                            }

                            mAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            ToastUtil.showShort(getContext(), "请求失败");
                        }
                        // Runs even when parsing failed, so the spinner stops and the view matches
                        // the current mList.
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                        showResult(false);
                    } else {
                        pullToRefresh.setRefreshing(false);
                        // Shows the empty/retry view if mList is empty, before the failure is
                        // passed to analyzeJson.
                        showResult(false);
                        analyzeJson(jsonObject, getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Taken when success or msg is missing; only the spinner is stopped.
                    XLog.e(TAG, e.getMessage(), e);
                    ToastUtil.showShort(getContext(), "请求失败");
                    pullToRefresh.setRefreshing(false);
                }
            }
        });
    }


    /**
     * With flagError true the retry view is shown regardless of mList; with false it appears only
     * for an empty list and otherwise the content is shown. Each retry handler resets page to 1,
     * drops the footer, shows the loading dialog and refetches.
     */
    public void showResult(boolean flagError) {
        if (!flagError) {
            if (mList.size() == 0) {
                showNoContent(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        page = 1;
                        listView.removeFooterView();
                        showLoadingDialog(null);
                        getDataList(page);
                    }
                });
            } else {
                showContent();
            }
        } else {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    page = 1;
                    listView.removeFooterView();
                    showLoadingDialog(null);
                    getDataList(page);
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // Once lastPageFlag is set this does nothing; otherwise it shows the loading footer and
        // fetches the following page.
        if (!lastPageFlag) {
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            page++;
            getDataList(page);
        }
    }


    @Override
    public void onClick(View v) {
        // Starts SelectAudioActivity using a new local Intent rather than the intent field.
        Intent intent = new Intent(getActivity(), SelectAudioActivity.class);
        startActivity(intent);
    }
}

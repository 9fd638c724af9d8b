/*
 * Shows a paged, pull-to-refresh list of music items and opens an audio picker when its header
 * area is tapped. loadData, pull-to-refresh and the empty-view retry all reset to page 1 and call
 * getAudioInfoList, while onLoadMore moves forward one page when more remain. Each request builds
 * its parameters from a DataInfoRequest bean and sends the user's app token in a header. The
 * callback resets the footer state, clears mList for page 1, appends the parsed items, and sets
 * lastPageFlag and the footer by comparing the page with totalPage before choosing between the
 * content view and the empty view.
 */
package net.quamebex.teenagers.fragment.dance;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.SelectAudioActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.MusicListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceMusicFragment extends BaseFragment implements ListViewMore.OnRefreshLoadingMoreListener, View.OnClickListener {
    protected static final String TAG = "DanceMusicFragment";
    private ListViewMore listView;
    private PullToRefreshView pullToRefresh;
    private DataInfoRequest dataRequest = null;
    private MusicListAdapter mAdapter = null;
    /**
     * Shared with MusicListAdapter; after each change to this list, notifyDataSetChanged must be
     * called so the list view redraws.
     */
    private List<ArticleListItem> mList = new ArrayList<ArticleListItem>();
    private Intent intent = null;
    /**
     * Starts at 0; loadData and pull-to-refresh set it to 1 before the first request.
     */
    private int page = 0;
    /**
     * Set from totalPage in each successful response; while it is true, onLoadMore sends no
     * request.
     */
    private boolean lastPageFlag;
    private RelativeLayout rlDanceMusic;

    @Override
    protected int getLayout() {
        return R.layout.fragment_dance_music;
    }

    @Override
    protected void initComponent() {
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefresh);
        listView = (ListViewMore) findViewById(R.id.lvMusicList);
        rlDanceMusic = (RelativeLayout) findViewById(R.id.rlDanceMusic);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new MusicListAdapter(getActivity(), mList, getUserInfo());
        listView.setAdapter(mAdapter);
        // The footer stays hidden until a response reports more pages.
        listView.removeFooterView();
    }

    @Override
    protected void registerListener() {
        listView.setOnRefreshLoadingMoreListener(this);
        rlDanceMusic.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.removeFooterView();
                        // Resetting to page 1 makes the response clear mList, so a refresh
                        // replaces the list instead of appending to it.
                        page = 1;
                        getAudioInfoList(page);
                    }
                });
            }
        });

    }

    @Override
    public void loadData() {
        showLoadingDialog(null);
        page = 1;
        getAudioInfoList(page);
        super.loadData();
    }

    /**
     * The final parameter shadows the page field; the callbacks use it to tell first-page
     * responses from load-more responses.
     */
    public void getAudioInfoList(final int page) {
        dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("166");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize("10");
        // MapUtils.convertBean builds the form parameters from the request bean, with the page
        // number and page size of ten set as strings just above.
        Map<String, String> maps = MapUtils.convertBean(dataRequest);
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        // getUserInfo must return a user here, because its token is read for every request.
        header.put("appToken", getUserInfo().getAppToken());
        OkHttpUtils.post()
                .headers(header)
                .url("http://203.0.113.10:80/paginate")
                .params(maps)
                .build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();
                // The load-more footer returns to its normal state before the response is parsed,
                // whatever the outcome.
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // Only page 1 clears the list, so later pages add to what is already
                        // shown.
                        if (page == 1) {
                            mList.clear();
                        }
                        try {
                            String data = jsonObject.getString("data");
                            JsonUtils.toString(data, "lastPage");
                            String list = JsonUtils.toString(data, "list");
                            ArrayList<ArticleListItem> mList1 = JsonUtils.listFromJson(list, ArticleListItem.class);
                            mList.addAll(mList1);
                            String totalPage = JsonUtils.toString(data, "totalPage");
                            // For example, with totalPage "2", page 1 adds the footer and leaves
                            // more to load, while page 2 removes it and sets lastPageFlag to true.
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
                        // The refresh spinner is stopped only when its view is shown.
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                        // With false, the empty view still appears if the list has no items.
                        showResult(false);
                    } else {
                        pullToRefresh.setRefreshing(false);
                        // The server's msg text is handed to the base class's analyzeJson together
                        // with the whole response.
                        analyzeJson(jsonObject, getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    pullToRefresh.setRefreshing(false);
                    XLog.e(TAG, e.getMessage(), e);
                    ToastUtil.showShort(getContext(), "请求失败");
                }
            }

            @Override
            public void onError(Call call, Exception exception, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                // A failed load-more lowers the counter so the next onLoadMore asks for the same
                // page again; a failed first page shows the empty view instead.
                if (page > 1) {
                    DanceMusicFragment.this.page = page - 1;
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                } else {
                    showResult(true);
                }
                pullToRefresh.setRefreshing(false);
            }
        });
    }

    public void showResult(final boolean flagError) {
        // The empty view's retry click restarts from page 1 with the loading dialog.
        if (flagError || mList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    listView.removeFooterView();
                    showLoadingDialog(null);
                    getAudioInfoList(page);
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public void onLoadMore() {
        if (!lastPageFlag) {
            // The footer switches to its loading state before the page number goes up and the next
            // page is requested.
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            page++;
            getAudioInfoList(page);
        }
    }

    @Override
    public void onClick(View v) {
        // Only rlDanceMusic is registered with this listener, so every click opens the audio
        // picker without checking the view id.
        Intent intent = new Intent(getActivity(), SelectAudioActivity.class);
        startActivity(intent);
    }
}

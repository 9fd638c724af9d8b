/*
 * Shows a paged list of ArtAppreciateList works, ten per request from the paginate endpoint, with
 * pull-to-refresh, load-more and a button that opens SharePictureActivity. Every reload path sets
 * the page field to 1 before calling getArticleData, and onLoadMore steps it forward. The response
 * handler clears mList only for page 1, appends the parsed items, toggles rlNoData and the footer,
 * and sets lastPageFlag from totalPage. A failed load-more steps the page field back so the same
 * page is requested again. Opening a row stores its index in pos, which onActivityResult reads to
 * raise that row's like count.
 */
package net.quamebex.teenagers.fragment.art;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.ArtLectureDetailActivity;
import net.quamebex.teenagers.activity.SharePictureActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.AwardShowListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒出你的获奖作品
 */
public class AwardShowFragment extends BaseFragment implements ListViewMore.OnRefreshLoadingMoreListener{
    protected static final String TAG = "AwardShowFragment";
    private ListViewMore listView;
    private PageListRequest request = null;
    private AwardShowListAdapter mAdapter = null;
    private List<ArtAppreciateList> mList = new ArrayList<ArtAppreciateList>();
    private PullToRefreshView pull_to_refresh;
    private Intent intent = null;
    /**
     * Page number last requested, counted from 1; onError can move it back by one.
     */
    private int page = 0;
    /**
     * True once the loaded page reaches totalPage; it stops onLoadMore from sending further
     * requests.
     */
    private boolean lastPageFlag = false;
    /**
     * Row index saved when a detail screen is opened, so the later result updates the same row.
     */
    private int pos;
    private RelativeLayout rlUploadWorks;
    /**
     * Shown when the merged list is empty after a successful response and hidden otherwise. It is
     * separate from the view that showNoContent displays.
     */
    private RippleView rlNoData;

    @Override
    protected int getLayout() {
        return R.layout.fragment_award_show;
    }

    @Override
    protected void initComponent() {
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        rlUploadWorks = (RelativeLayout) findViewById(R.id.rlUploadWorks);
        rlNoData = (RippleView) findViewById(R.id.rlNoData);
        listView = (ListViewMore) findViewById(R.id.listView);
        mAdapter = new AwardShowListAdapter(getActivity(), mList, getUserInfo(), new AwardShowListAdapter.OnIntent() {
            @Override
            public void onRefresh(int position) {
                pos = position;
                //改变阅读的次数
                GetBuilder builder = OkHttpUtils.get().url("http://203.0.113.10:80/info/browse/" + mList.get(position).getCt_id());
                builder.headers(header).build().execute(null);
                ArtAppreciateList item = mList.get(position);
                Intent intent = new Intent(getActivity(), ArtLectureDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("appreciateList", item);
                intent.putExtras(bundle);
                // Passes tabId "3" to the detail screen, while ArtLectureFragment passes "5" to
                // the same activity.
                intent.putExtra("tabId", "3");
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(intent, 1);
                // Adds one to the row's click count locally, e.g. "4" becomes "5", and redraws
                // without reloading.
                int cil = Integer.parseInt(mList.get(position).getClicks());
                mList.get(position).setClicks((cil + 1) + "");
                mAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(mAdapter);
        // The footer starts hidden; it appears only after a response reports more pages.
        listView.removeFooterView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == 2) {
            // On result code 2 the like count of the row at pos goes up by one, e.g. "0" becomes
            // "1".
            mList.get(pos).setLike_count((Integer.parseInt(mList.get(pos).getLike_count()) + 1) + "");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loadData() {
        showLoadingDialog(null);
        page = 1;
        getArticleData(page);
        super.loadData();
    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Defers the reload to the view's message queue, then restarts from page 1 with
                // the footer removed.
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        listView.removeFooterView();
                        getArticleData(page);
                    }
                });
            }
        });
        listView.setOnRefreshLoadingMoreListener(this);
        // Opens the upload screen. No result is requested, so the list is not reloaded when it
        // returns.
        rlUploadWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SharePictureActivity.class));
            }
        });
    }

    /**
     * Requests one page. Unlike ArtLectureFragment, it sends header as it is instead of building a
     * local map with appToken.
     */
    public void getArticleData(final int page) {
        // 2、定义初始化参数
        request = new PageListRequest();
        request.setDsid("103");
        request.setParas("170");
        request.setPageSize("10");
        request.setCurrentPage(String.valueOf(page));
        request.setCacheable("false");
        Map<String, String> maps = MapUtils.convertBean(request);
        // 4、访问请求并进行处理
        PostFormBuilder builder = OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/paginate");
        builder.params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                // Puts the footer back to idle and stops the refresh spinner before the body is
                // parsed.
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                hideLoadingDialog();
                if (pull_to_refresh.isShown()) {
                    pull_to_refresh.setRefreshing(false);
                }
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = jsonObject.getString("data");
                        String list = JsonUtils.toString(data, "list");
                        JsonUtils.toString(data, "lastPage");
                        // 更新重置List
                        if (page == 1) {
                            mList.clear();
                        }
                        ArrayList<ArtAppreciateList> integrals = JsonUtils.listFromJson(list,
                                ArtAppreciateList.class);
                        mList.addAll(integrals);
                        // Decided after merging, so an empty later page leaves rlNoData hidden
                        // while earlier rows remain.
                        if (mList.size() == 0) {
                            rlNoData.setVisibility(View.VISIBLE);
                        } else {
                            rlNoData.setVisibility(View.GONE);
                        }
                        // 判断接口是否还有下一页，若有则封装lastPageFlag
                        String totalPage = JsonUtils.toString(data, "totalPage");
                        // Example with totalPage "2": page 1 shows the footer and leaves
                        // lastPageFlag false, page 2 hides it and sets the flag.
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
                        // Still shows the no-content view when the merged list is empty.
                        showResult(false);
                        if (pull_to_refresh.isShown()) {
                            pull_to_refresh.setRefreshing(false);
                        }
                    } else {
                        // A response whose success is not "true" leaves mList unchanged and passes
                        // the server's msg to analyzeJson.
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, getActivity(), msg);
                    }
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                    ToastUtil.showShort(getContext(), "请求失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                // The parameter page shadows the field, which is why the assignment is qualified.
                // For example, a failed page 3 sets the field to 2, so the next load-more asks for
                // page 3 again. A failed page 1 leaves the field at 1.
                if (page > 1) {
                    AwardShowFragment.this.page = page - 1;
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                }
                ToastUtil.showShort(getContext(), "网络异常，请检查您的网络是否良好！");
                // Switches to the no-content view with its retry, even when earlier pages are
                // already listed.
                showResult(true);
                pull_to_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Shows content only when there was no error and mList has rows. The empty view's click resets
     * to page 1, hides the footer, shows a loading dialog and refetches.
     */
    public void showResult(boolean flagError) {
        if (flagError || mList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    listView.removeFooterView();
                    showLoadingDialog(null);
                    getArticleData(1);
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing after the last page. Otherwise it marks the footer as loading and fetches
        // the next page.
        if (!lastPageFlag) {
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            //加载更多，每次加1
            page += 1;
            getArticleData(page);
        }
    }
}

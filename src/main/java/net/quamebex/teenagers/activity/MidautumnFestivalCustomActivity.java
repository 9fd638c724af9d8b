/*
 * Loads a paged list of festival customs articles with an OkHttp POST and shows them through
 * DayCustomsAdapter; tapping an item opens the detail screen that matches its type id. The page
 * field holds the last page requested. The first load, pull-to-refresh and a tap on the no-data
 * view reset it to 1, load-more increments it before asking, and a failed later page rolls it
 * back. Each successful response clears mList on page 1 and appends the new items. It then
 * compares the page with the server's totalPage to show or hide the load-more footer and set
 * lastPageFlag.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.andexert.library.RippleView;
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
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.fragment.adapter.DayCustomsAdapter;
import net.quamebex.teenagers.fragment.bean.DayCustomsInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MidautumnFestivalCustomActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "MidautumnFestivalCustomActivity";
    private ListViewMore listView;
    private PullToRefreshView pull_to_refresh;
    private RippleView rvNoData;
    /**
     * True once the server's totalPage has been reached; it blocks load-more.
     */
    private boolean lastPageFlag;
    private DayCustomsAdapter mAdapter;
    private List<DayCustomsInfo> mList;
    /**
     * Last page requested; 0 until initComponent sets it to 1 for the first load.
     */
    private int page;
    private DataInfoRequest dataRequest = null;
    private Intent intent = null;
    @Override
    protected int getLayout() {
        return R.layout.activity_midautumn_festival_custom;
    }

    public MidautumnFestivalCustomActivity() {
        dataRequest = null;
        mAdapter = null;
        mList = new ArrayList<DayCustomsInfo>();
        page = 0;
        lastPageFlag = false;
        intent = null;


    }
    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("节日风俗");
        setStatusBackgroud(R.drawable.midautumn_top_head);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView = (ListViewMore) findViewById(R.id.listView);
        // The adapter holds mList itself, so the response handler only mutates mList and notifies.
        mAdapter = new DayCustomsAdapter(this,mList);
        listView.setAdapter(mAdapter);
        // The footer stays hidden until a response shows that more pages exist.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
        listView.removeFooterView();
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        page = 1;
        // The loading dialog is used for the first load and the retry tap; pull-to-refresh relies
        // on its own spinner, and every response or error hides the dialog.
        showLoadingDialog(null);
        getNewYearsCustomsList(page);

    }

    @Override
    protected void registerListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped row's fields are copied into an ArticleListItem, which the detail
                // screens receive as the info extra along with dayType.
                DayCustomsInfo customsInfo = mList.get(position);
                ArticleListItem info = new ArticleListItem();
                info.setAuthor(customsInfo.getAuthor());
                info.setClicks(customsInfo.getClicks());
                info.setCn_id(customsInfo.getCn_id());
                info.setComment_count(customsInfo.getComment_count());
                info.setCt_desc(customsInfo.getCt_desc());
                info.setCt_id(customsInfo.getCt_id());
                info.setCt_subtitle(customsInfo.getCt_subtitle());
                info.setCt_title(customsInfo.getCt_title());
                info.setEditor_name(customsInfo.getEditor_name());
                info.setType_id(customsInfo.getType_id());
                String typeId = info.getType_id();
                Intent intent = new Intent();
                intent.putExtra("info",info);
                intent.putExtra("dayType","7");
                // Type 1 opens a normal article, 3 a picture article, 7 a link and 5 a video; any
                // other type id opens nothing.
                if (TextUtils.equals(typeId, "1")) {
                    intent.setClass(MidautumnFestivalCustomActivity.this, NormalArticleDetailActivity.class);
                    MidautumnFestivalCustomActivity.this.startActivity(intent);

                }else if (TextUtils.equals(typeId, "3")) {
                    intent.setClass(MidautumnFestivalCustomActivity.this, PictureArticleDetailActivity.class);
                    MidautumnFestivalCustomActivity.this.startActivity(intent);
                }else if (TextUtils.equals(typeId, "7")) {
                    intent.setClass(MidautumnFestivalCustomActivity.this, LinkArticleDetailActivity.class);
                    MidautumnFestivalCustomActivity.this.startActivity(intent);
                } else if (TextUtils.equals(typeId, "5")) {
                    intent.setClass(MidautumnFestivalCustomActivity.this, VideoArticleDetailActivity.class);
                    MidautumnFestivalCustomActivity.this.startActivity(intent);
                }
            }
        });
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                pull_to_refresh.post(new Runnable() {

                    @Override
                    public void run() {
                        // Hides the footer before reloading from page 1; the response decides
                        // whether it comes back.
                        listView.removeFooterView();
                        page = 1;
                        getNewYearsCustomsList(page);
                    }
                });
            }
        });

        // 设置刷新监听
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {

            @Override
            public void onLoadMore() {
                // Pre-increment: after page 1 the first load-more requests 2 and leaves page at 2,
                // so page always names the page last asked for.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    // 获取数据
                    getNewYearsCustomsList(++page);
                }
            }
        });

        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                // 重新获取数据
                listView.removeFooterView();
                // Retry from the no-data view reloads page 1 with the loading dialog.
                page = 1;
                showLoadingDialog(null);
                getNewYearsCustomsList(page);
            }
        });

    }
    /**
     * 获取节日风俗列表
     *
     * @param page 页码
     */
    public void getNewYearsCustomsList(final int page) {

        // 请求数据
        Map<String, String> maps = (Map<String, String>) getParams(page);
        // getParams sets dsid to 3; it is swapped for 98 here, while paras, the page and the page
        // size of 10 are kept.
        maps.remove("dsid");
        maps.put("dsid", "98");
        // 添加请求头集合
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        // Each request carries the platform tag and the current user's app token as headers.
        header.put("appToken", getUserInfo().getAppToken());

        OkHttpUtils.post().url(getUrl()).headers(header).params(maps).build().execute(new JSONCallBack() {

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        Log.d("shq", "BaseFestivalCustomFragment onResponse: "+jsonObject);
                        // Any response resets the load-more view and hides the dialog, whatever
                        // its content.
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        hideLoadingDialog();
                        try {
                            String success = jsonObject.getString("success");
                            // Only the exact string "true" counts as success; anything else goes
                            // to the failure branch below.
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {

                                // Page 1 replaces the list, so a refresh does not duplicate rows.
                                if (page == 1) {
                                    mList.clear();
                                }
                                try {
                                    String data = jsonObject.getString("data");
                                    String totalPage = JsonUtils.toString(data, "totalPage");
                                    String list = JsonUtils.toString(data, "list");
                                    ArrayList<DayCustomsInfo> listFromJson = JsonUtils.listFromJson(list, DayCustomsInfo.class);
                                    // 判断集合是否为空
                                    if ((listFromJson == null || listFromJson.size() <= 0) && (mList == null || mList.size() <= 0)) {
                                        // Reached only when nothing new arrived and nothing is
                                        // listed. On page 1 mList has just been cleared, so an
                                        // empty first page shows the no-data view, while an empty
                                        // later page keeps the existing rows.
                                        showNoData();
                                        return;
                                    }
                                    rvNoData.setVisibility(View.GONE);
                                    mList.addAll(listFromJson);
                                    // totalPage decides the footer: with totalPage 3, pages 1 and
                                    // 2 keep the footer and allow load-more, and page 3 removes it
                                    // and sets lastPageFlag.
                                    if (page < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        lastPageFlag = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        lastPageFlag = true;
                                        listView.onLoadMoreComplete(true);
                                    }
                                    // 通知刷新
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    // A malformed data block is logged and leaves the list as it
                                    // was; the refresh spinner is still stopped below.
                                    XLog.e(TAG, e.getMessage(), e);

                                }

                                // The spinner is stopped only while the refresh view is shown.
                                if (pull_to_refresh.isShown()) {
                                    pull_to_refresh.setRefreshing(false);
                                }
                            } else {
                                // On a failed result the spinner stops and the server's msg, with
                                // the full JSON, goes to analyzeJson.
                                pull_to_refresh.setRefreshing(false);
                                String msg = jsonObject.getString("msg");
                                analyzeJson(jsonObject, MidautumnFestivalCustomActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            // Also catches a response with no success or msg key; only a log entry
                            // is written.
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        // 请求出现异常
                        ToastUtil.showShort(MidautumnFestivalCustomActivity.this, "请求失败");
                        pull_to_refresh.setRefreshing(false);
                        // A failed load-more rolls page back and keeps the current rows: if page 3
                        // fails, page returns to 2, so the next load-more asks for 3 again.
                        if (page > 1) {
                            MidautumnFestivalCustomActivity.this.page = page - 1;
                            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                            listView.onLoadMoreComplete(false);
                            return;
                        }
                        // A failed first page clears the list and shows the no-data view, whose
                        // tap retries.
                        showNoData();
                    }
                });

    }

    /**
     * Shows the retry view and empties the list so no stale rows remain behind it.
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        mAdapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {

    }
    public String getUrl() {
        return "http://203.0.113.10:80/paginate";
    }

    /**
     * Builds one page of 10 items; its dsid is replaced before sending in getNewYearsCustomsList.
     */
    public Object getParams(int page) {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("3");
        dataRequest.setParas("554");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        return MapUtils.convertBean(dataRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

/*
 * Shows a paged list of questionnaires with pull-to-refresh and load-more. initList posts a
 * paginated request for currentPage. Page 1 replaces infoList and later pages are appended, while
 * the page count decides whether the load-more footer stays. onLoadMore advances the page only
 * after the previous response has arrived and more pages remain, while onRefresh goes back to page
 * 1. Clicking an item first asks the server whether the current user has already answered that
 * questionnaire. Only when it is unanswered and today falls within its date range does it open one
 * of two detail screens, chosen by topic type.
 */
package net.quamebex.teenagers.fragment.soul;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.iosdialog.AlertDialog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.SoulSelfTestDetailActivity;
import net.quamebex.teenagers.activity.detail.SoulTestDetailActivity;
import net.quamebex.teenagers.bean.Questionnaire;
import net.quamebex.teenagers.bean.TypeInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.SoulTestAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:Fragment——心理测评
 */
public class SoulTestFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener,
        AdapterView.OnItemClickListener, ListViewMore.OnRefreshLoadingMoreListener {
    protected static final String TAG = "SoulTestFragment";
    private ListViewMore listView;
    private PullToRefreshView pullToRefresh;
    private SoulTestAdapter soulTestAdapter;
    private List<Questionnaire> infoList = new ArrayList<>();
    private TypeInfo type;
    /**
     * Questionnaire last clicked; the click callback reads and updates it.
     */
    private Questionnaire tempInfo;
    /**
     * True once any response or error has arrived, and false while a load-more request is pending,
     * so onLoadMore never sends a second request. It starts false, so load-more does nothing
     * before the first load returns.
     */
    private boolean isLoaded;
    /**
     * Whether the last loaded page was the final one; it blocks further load-more requests.
     */
    private boolean isLastPage;
    /**
     * 1-based page number sent with each request; it is lowered again when a load-more request
     * fails.
     */
    private int currentPage = 1;
    private int pageSize = 10;

    @Override
    protected int getLayout() {
        return R.layout.fragment_soul_test;
    }

    @Override
    protected void initComponent() {
        listView = (ListViewMore) findViewById(R.id.lvSoulTestList);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshSoulTest);
        soulTestAdapter = new SoulTestAdapter(getActivity(), infoList);
        listView.setAdapter(soulTestAdapter);
        // The footer starts hidden; initList adds it back only when more pages exist.
        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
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
        // The dialog is hidden in both the response and error callbacks of initList.
        showLoadingDialog(null);
        initList();
        super.loadData();
    }

    /*
     * 初始化心理测评列表
     * */
    private void initList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "39");
        params.put("currentPage", currentPage + "");
        params.put("cacheable", "false");
        params.put("pageSize", pageSize + "");
        PostFormBuilder post = OkHttpUtils.post().url("http://203.0.113.10:80/paginate");
        post.params(params).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    // Set before parsing, so even a parse failure does not block later load-more
                    // requests.
                    isLoaded = true;
                    boolean success = result.getBoolean("success");
                    String msg = result.getString("msg");
                    if (success) {
                        // Clearing on page 1 makes refresh and retry replace the rows instead of
                        // adding duplicates.
                        if (currentPage == 1) {
                            infoList.clear();
                        }
                        JSONObject obj = result.getJSONObject("data");
                        // When totalRow is positive this value is overwritten below by comparing
                        // the page number with totalPage.
                        isLastPage = obj.getBoolean("lastPage");
                        JSONArray array = obj.getJSONArray("list");
                        int totoal = Integer.parseInt(obj.getString("totalRow"));
                        if (totoal > 0) {
                            String mList = array.toString();
                            ArrayList<Questionnaire> tempList = JsonUtils.listFromJson(mList, Questionnaire.class);
                            infoList.addAll(tempList);
                            // totalPage is read as text from the data object. For example,
                            // currentPage 2 of 3 keeps the footer, while currentPage 3 of 3
                            // removes it and marks the last page.
                            String totalPage = JsonUtils.toString(obj.toString(), "totalPage");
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
                            // A totalRow of 0 shows the no-content view.
                            showResult(true);
                        }
                        soulTestAdapter.notifyDataSetChanged();
                    } else {
                        analyzeJson(result, getActivity(), msg);
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
                hideLoadingDialog();
                // The pull-to-refresh indicator is stopped on both the success and error paths.
                if (pullToRefresh.isShown()) {
                    pullToRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                isLoaded = true;
                // A failed load-more rolls the page back, so the next attempt asks for the same
                // page. For example, if page 3 fails, currentPage returns to 2 and the next
                // load-more requests 3 again.
                if (currentPage > 1) {
                    currentPage -= 1;
                    listView.onLoadMoreComplete(false);
                }
                // The no-content view appears only if nothing has been loaded; otherwise the rows
                // already shown stay.
                showResult(infoList.isEmpty());
                hideLoadingDialog();
                ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                if (pullToRefresh.isShown()) {
                    pullToRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // 上拉加载更多
        if (!isLastPage && isLoaded) {
            // Cleared here and set again by the callback, so extra scroll events are ignored until
            // the response arrives.
            isLoaded = false;
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            currentPage += 1;
            initList();
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                listView.removeFooterView();
                initList();
            }
        });
    }

    public void showResult(boolean flagError) {
        BitmapFactory.decodeResource(getResources(), R.drawable.action_btn);
        // An empty list also shows the no-content view even when flagError is false.
        if (flagError || infoList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry resets paging and clears the rows before reloading, so the request
                    // starts again from page 1.
                    currentPage = 1;
                    infoList.clear();
                    listView.removeFooterView();
                    showLoadingDialog(null);
                    loadData();
                }
            });
        } else {
            showContent();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Questionnaire info = infoList.get(position);
        tempInfo = info;
        String topicid = tempInfo.getTopicid();
        // The query's paras joins a fixed prefix, the current user id and the topic id with
        // colons.
        String url = "http://203.0.113.10:80/map?cacheable=false&dsid=104&paras=2:" + getUserInfo().getUser_id() + ":" + topicid;
        PostFormBuilder post = OkHttpUtils.post().url(url);
        post.headers(header).build().execute(new JSONCallBack() {

            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    tempInfo = info;
                    String num = result.getJSONObject("data").getString("num");
                    // num "1" means the questionnaire was already answered and "0" means it was
                    // not; any other value does nothing.
                    if (TextUtils.equals("1", num)) {
                        AlertDialog alertDialog = new AlertDialog(getActivity()).builder()
                                .setTitle("温馨提示")
                                .setMsg("该问卷已经填写，请不要重复作答。")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                        alertDialog.show();
                    } else if (TextUtils.equals("0", num)) {
                        // Without both a start and an end date the click does nothing.
                        if (TextUtils.isEmpty(tempInfo.getStartdate()) || TextUtils.isEmpty(tempInfo.getEnddate())) {
                            return;
                        }
                        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date start = fmt.parse(tempInfo.getStartdate());
                            Date end = fmt.parse(tempInfo.getEnddate());
                            Calendar calendar = new GregorianCalendar();
                            calendar.setTime(end);
                            // Moving the end forward one day turns midnight of the end date into
                            // midnight of the next day. So any time on the end day still passes
                            // the before check, while now must be strictly after the start.
                            calendar.add(Calendar.DATE, 1);
                            end = calendar.getTime();
                            Date now = new Date();
                            if (now.after(start) && now.before(end)) {
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("info", tempInfo);
                                intent.putExtras(bundle);
                                // topic_type "1" opens the test detail; every other value opens
                                // the self-test detail.
                                if ("1".equals(tempInfo.getTopic_type())) {
                                    intent.setClass(getActivity(), SoulTestDetailActivity.class);
                                } else {
                                    intent.setClass(getActivity(), SoulSelfTestDetailActivity.class);
                                }

                                startActivity(intent);
                                // The click count rises only locally, and only after the screen
                                // has been launched.
                                String click = tempInfo.getClicks();
                                int clicks = Integer.parseInt(click);
                                tempInfo.setClicks((clicks + 1) + "");
                                soulTestAdapter.notifyDataSetChanged();
                            } else {
                                AlertDialog alertDialog = new AlertDialog(getActivity()).builder()
                                        .setTitle("温馨提示")
                                        .setMsg("当前不在测试时间内。")
                                        .setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        });
                                alertDialog.show();
                            }
                        } catch (ParseException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                // A failed check only shows the exception's text in a toast; nothing is opened.
                ToastUtil.showShort(getActivity(), e + "");
            }
        });
    }
}

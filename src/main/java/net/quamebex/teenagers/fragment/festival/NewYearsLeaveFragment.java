/*
 * Shows a paged list of New Year messages, with a tvLeave button that opens NewYearsLeaveActivity.
 * getArticleData posts fixed dsid and paras values with currentPage and a page size of 10. A
 * successful response replaces mList's contents on page 1 or appends to them, then sets
 * lastPageFlag and the load-more footer from totalPage. Pull-down refresh resets page to 1, while
 * load-more increments page only when lastPageFlag is false, so no request goes past a last page
 * already reported. A failed load-more rolls page back, so the same page is asked for on the next
 * attempt.
 */
package net.quamebex.teenagers.fragment.festival;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.NewYearsLeaveActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.LeaveMessageAdapter;
import net.quamebex.teenagers.fragment.bean.LeaveInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc : 新年留言
 */
public class NewYearsLeaveFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvLeave;
    private Intent intent = null;
    private ListViewMore listView;
    private LeaveMessageAdapter adapter;
    private PullToRefreshView pull_to_refresh;
    private DataInfoRequest atRequst;
    /**
     * The page number last requested: initComponent and refresh set it to 1, load-more raises it,
     * and a failed load-more lowers it again.
     */
    private int page = 1;
    private List<LeaveInfo> mList = new ArrayList<LeaveInfo>();
    private List<LeaveInfo> listAdd = new ArrayList<LeaveInfo>();
    /**
     * Set once a response reports that the requested page is the last; load-more does nothing
     * while it is true, and each successful response recomputes it.
     */
    private boolean lastPageFlag = false;

    @Override
    protected int getLayout() {
        return R.layout.fragment_new_years_leave_message;
    }

    @Override
    protected void initComponent() {
        tvLeave = (TextView) findViewById(R.id.tvLeave);
        listView = (ListViewMore) findViewById(R.id.listView);
        adapter = new LeaveMessageAdapter(getActivity(), mList);
        listView.setAdapter(adapter);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        // The footer starts hidden until the first response shows that more pages remain.
        listView.removeFooterView();
        page = 1;
        getArticleData(page);
    }

    @Override
    protected void registerListener() {
        tvLeave.setOnClickListener(this);
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh does not clear lastPageFlag itself; the page 1 response
                        // recomputes it.
                        page = 1;
                        getArticleData(page);
                    }
                });
            }
        });
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Before any response the flag is false, so the first load-more is allowed; after
                // the last page it blocks requests beyond totalPage.
                if (lastPageFlag == false) {
                    // The footer shows its loading state before the next page is requested, e.g.
                    // page 1 moving to 2.
                    listView.updateLoadMoreViewState(
                            ListViewMore.DListViewLoadingMore.LV_LOADING);
                    getArticleData(++page);
                }
            }
        });
    }

    /**
     * Appends six empty LeaveInfo entries to mList without notifying the adapter.
     */
    public void initData() {
        LeaveInfo info = new LeaveInfo();
        mList.add(info);
        LeaveInfo info1 = new LeaveInfo();
        mList.add(info1);
        LeaveInfo info2 = new LeaveInfo();
        mList.add(info2);
        LeaveInfo info3 = new LeaveInfo();
        mList.add(info3);
        LeaveInfo info4 = new LeaveInfo();
        mList.add(info4);
        LeaveInfo info5 = new LeaveInfo();
        mList.add(info5);
    }

    /**
     * @desc 请求数据
     */
    public void getArticleData(final int page) {
        showLoadingDialog(null);
        // Each request starts by putting the load-more footer back into LV_NORMAL.
        listView.updateLoadMoreViewState(
                ListViewMore.DListViewLoadingMore.LV_NORMAL);
        atRequst = new DataInfoRequest();
        // 请求数据
        Map<String, String> map = new HashMap<>();
        map.put("dsid", "40");
        map.put("paras", "23");
        map.put("currentPage", String.valueOf(page));
        map.put("pageSize", String.valueOf(10));
        OkHttpUtils.post().url("http://203.0.113.1:80/paginate")
                .params(map).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {
                Log.d("shq","getArticleData onResponse: " + response);
                hideLoadingDialog();
                try {
                    String success = response.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // 第1页时需要清空原数据集合
                        if (1 == page) {
                            mList.clear();
                        }
                        String data = response.getString("data");
                        String totalPage = JsonUtils.toString(data, "totalPage");
                        String dataInfoRequest = JsonUtils.toString(data, "list");
                        ArrayList<LeaveInfo> list = JsonUtils.listFromJson(dataInfoRequest, LeaveInfo.class);
                        mList.addAll(list);
                        // 判断是否是最后一页
                        if (page < Integer.valueOf(totalPage)) {
                            // Example: page 2 with totalPage 3 leaves the flag false and shows the
                            // footer, while page 3 of 3 sets the flag and removes it;
                            // onLoadMoreComplete receives the same boolean.
                            lastPageFlag = false;
                            listView.onLoadMoreComplete(false);
                            listView.addFooterView();
                        } else {
                            lastPageFlag = true;
                            listView.onLoadMoreComplete(true);
                            listView.removeFooterView();
                        }
                        adapter.notifyDataSetChanged();
                        // On success the spinner stops only when the container is on screen, while
                        // both failure branches below stop it unconditionally.
                        if (pull_to_refresh.isShown()) {
                            pull_to_refresh.setRefreshing(false);
                        }
                    } else {
                        // When success is not true, mList and the footer stay untouched and only
                        // the spinner stops.
                        pull_to_refresh.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    // A missing key or malformed data ends the refresh and is logged, and the
                    // adapter is not notified.
                    pull_to_refresh.setRefreshing(false);
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(getActivity(), "请求失败");
                pull_to_refresh.setRefreshing(false);
                // Page 1 is never rolled back; a failed page 3 sets the field back to 2, so the
                // next load-more asks for page 3 again.
                if (page > 1) {
                    NewYearsLeaveFragment.this.page = page - 1;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only tvLeave is handled, and any other view id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.tvLeave:
                intent = new Intent(getActivity(), NewYearsLeaveActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}

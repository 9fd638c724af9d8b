/*
 * Shows a paged list of New Year customs items and opens the tapped item in
 * NormalArticleDetailActivity. The page field tracks the page last requested. initComponent and
 * pull-down refresh reset it to 1, and load-more increments it before asking.
 * getNewYearsCustomsList then fetches ten items for that page, replacing mList's contents on page
 * 1 and appending on later pages. The adapter is built over mList, which the callback changes
 * before calling notifyDataSetChanged. The footer is added while more pages remain and removed on
 * the last one, and a failed load-more rolls page back.
 */
package net.quamebex.teenagers.fragment.festival;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bigboo.widget.refreshloadmore.PressMoreListView;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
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

/**
 * desc : 新年习俗 list
 */
public class NewYearsCustomsFragment extends BaseFragment {

    protected static final String TAG = "NewYearsCustomsFragment";

    private PullToRefreshView pull_to_refresh;
    private PressMoreListView listView;
    private DataInfoRequest dataRequest = null;
    private DayCustomsAdapter mAdapter = null;
    /**
     * This single list instance is handed to the adapter and is cleared and refilled in place,
     * never replaced.
     */
    private List<DayCustomsInfo> mList = new ArrayList<>();
    private Intent intent = null;
    private int page = 0;

    @Override
    protected int getLayout() {
        return R.layout.fragment_new_years_custom_list;
    }

    @Override
    protected void initComponent() {
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        listView = (PressMoreListView) findViewById(R.id.listView);
        mAdapter = new DayCustomsAdapter(getActivity(), mList);
        listView.setAdapter(mAdapter);
        // The footer stays hidden until a response reports that more pages exist.
        listView.removeFooterView();
        page = 1;
        getNewYearsCustomsList(page);
    }

    /**
     * @desc 注册监听器
     */
    @Override
    protected void registerListener() {
        // 点击Item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int positon, long id) {
                DayCustomsInfo customsInfo = mList.get(positon);
                intent = new Intent(getActivity(),
                        NormalArticleDetailActivity.class);
                // The detail screen receives the item's ct_id under the paramId extra.
                intent.putExtra("paramId", customsInfo.getCt_id());
                startActivity(intent);
            }
        });

        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pull_to_refresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh hides the footer and restarts at page 1, so the response clears
                        // mList before adding items.
                        listView.removeFooterView();
                        page = 1;
                        getNewYearsCustomsList(page);
                    }
                });
            }
        });

        listView.setOnRefreshLoadingMoreListener(new PressMoreListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // The pre-increment moves the field before the call, e.g. from 2 to 3, so page 3
                // is requested and onError can set the field back to 2.
                getNewYearsCustomsList(++page);
            }
        });
    }

    /**
     * The page parameter shadows the field. The callback uses this captured value for clearing and
     * the last-page check, and it writes the field only through NewYearsCustomsFragment.this.page.
     */
    public void getNewYearsCustomsList(final int page) {
        showLoadingDialog(null);
        dataRequest = new DataInfoRequest();
        // Fixed dsid and paras values plus the paging fields are set on the bean, which
        // MapUtils.convertBean turns into form fields.
        dataRequest.setDsid("3");
        dataRequest.setParas("545");
        dataRequest.setCurrentPage(String.valueOf(page));
        dataRequest.setPageSize(String.valueOf(10));
        //将请求参数转换为map
        Map<String, String> map = MapUtils.convertBean(dataRequest);
        OkHttpUtils.post().url("http://203.0.113.1:80/paginate").params(map).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {
                Log.d("shq", "onResponse: " + response);
                hideLoadingDialog();
                // The spinner is stopped before parsing, so it ends even when success is false or
                // parsing fails.
                if (pull_to_refresh.isShown()) {
                    pull_to_refresh.setRefreshing(false);
                }
                try {
                    String success = response.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        //当page==1，即首次请求时要清除列表
                        if (page == 1) {
                            mList.clear();
                        }
                        try {
                            String data = response.getString("data");
                            // totalPage and list are read from the data object as strings, and
                            // list is then parsed into DayCustomsInfo items.
                            String totalPage = JsonUtils.toString(data, "totalPage");
                            String dataInfoRequest = JsonUtils.toString(data, "list");

                            ArrayList<DayCustomsInfo> list = JsonUtils.listFromJson(dataInfoRequest, DayCustomsInfo.class);
                            mList.addAll(list);
                            //判断是否是最后一页
                            if (page < Integer.valueOf(totalPage)) {
                                // Example: page 1 with totalPage 3 shows the footer so more can
                                // load, while page 3 of 3 removes it.
                                listView.addFooterView();
                            } else {
                                listView.removeFooterView();
                            }
                            // A JSONException inside the inner try skips the footer update and
                            // this adapter refresh.
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                        }
                    }
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                }
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(getActivity(), "请求失败");
                pull_to_refresh.setRefreshing(false);
                // Only load-more requests roll back, so page 1 stays 1; a failed page 3 sets the
                // field back to 2, and the next load-more asks for page 3 again.
                if (page > 1) {
                    NewYearsCustomsFragment.this.page = page - 1;
                }
            }
        });
    }

}

/*
 * Shows one page-by-page list of sub-categories for the TypeInfo passed in the intent, with
 * pull-to-refresh and load-more. loadData posts the current page number to the paginate endpoint,
 * and its callback fills mListPrimary, which the adapter draws from. The callback also sets
 * isLastPage, the footer state and the content or empty view. onRefresh resets paging to page 1,
 * and onLoadMore advances one page unless the last page was reached. Tapping a row opens
 * InstructionTabulationActivity with the chosen TypeInfo under the same "info" key this screen
 * reads.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Bundle;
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
import net.quamebex.teenagers.adapter.InstructionPrimaryAdapter;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.TypeInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for pull-to-refresh, load-more and row clicks; registerListener wires
 * all three to this instance.
 */
public class InstructionActivity extends BaseActivity implements PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener,ListViewMore.OnRefreshLoadingMoreListener {


    protected static final String TAG = "InstructionActivity";
    private ListViewMore listView;
    private PullToRefreshView pullToRefresh;
    //记录请求第几页
    private int currentPage;
    //每页的记录数
    private int pageSize = 10;
    //消息列表项对象
    private List<ArticleListItem> infoList = new ArrayList<>();
    private InstructionPrimaryAdapter instructionTabulationAdapter;
    /**
     * Category received from the intent; its id filters every page request and its name becomes
     * the screen title.
     */
    private TypeInfo type;
    /**
     * Backing list shared with the adapter: replaced when page 1 succeeds and appended to for each
     * later page, then announced via notifyDataSetChanged.
     */
    private List<TypeInfo> mListPrimary = new ArrayList<>();
    /**
     * Set by the response handler from totalPage; while true, onLoadMore ignores further
     * scroll-to-end events.
     */
    private boolean isLastPage = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_instruction_tabulation;
    }

    @Override
    protected void initComponent() {

        listView = (ListViewMore) findViewById(R.id.lvInstructionList);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshInstruction);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a TypeInfo under "info"; if the intent has no extras at
        // all, bundle is null and this line throws.
        type = (TypeInfo) bundle.getSerializable("info");
        showTitleBackButton();
        setTitle(type.getCn_name());

        //- 创建适配器
        instructionTabulationAdapter = new InstructionPrimaryAdapter(this, mListPrimary);
        //- 适配器被填充
        listView.setAdapter(instructionTabulationAdapter);
        //- 去除尾部记载栏
        listView.removeFooterView();
        // Paging starts at 1, and loadData sends this number as the page to fetch.
        currentPage = 1;

        // The dialog is hidden in both onResponse and onError, so every request closes it.
        showLoadingDialog(null);
        loadData();
    }


    @Override
    protected void registerListener() {

        // 设置刷新监听
        pullToRefresh.setOnRefreshListener(this);
        // 设置加载更多监听
        listView.setOnRefreshLoadingMoreListener(this);
        // 设置点击条目的监听
        listView.setOnItemClickListener(this);
    }

    /**
     * 加载当前页数据
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "7");
        params.put("paras", type.getCn_id());
        // Reads currentPage at call time, so onLoadMore and onRefresh must update it before
        // calling loadData.
        params.put("currentPage", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/paginate")
                .params(params).headers(header).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        // 隐藏加载框
                        hideLoadingDialog();
                        // Resets the load-more footer to idle before parsing; the totalPage check
                        // below may remove it again.
                        listView.addFooterView();
                        listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                        try {
                            boolean success = result.getBoolean("success");
                            String msg = result.getString("msg");
                            if (success) {
                                // The old rows are cleared only when a successful first-page
                                // response arrives, so a failed refresh leaves the previous rows
                                // in the list.
                                if(currentPage == 1){
                                    mListPrimary.clear();
                                }

                                JSONObject obj = result.getJSONObject("data");
                                // The server sends totalRow as a string; a value of 0 takes the
                                // empty-result branch below.
                                int totoal = Integer.parseInt(obj.getString("totalRow"));
                                obj.getBoolean("lastPage");
                                JSONArray array = obj.getJSONArray("list");
                                // Each JSON element of "list" becomes a TypeInfo, which
                                // onItemClick later passes on unchanged.
                                ArrayList<TypeInfo> tempList = JsonUtils.listFromJson(array.toString(), TypeInfo.class);
                                mListPrimary.addAll(tempList);

                                //首先判断是否为空
                                if (totoal > 0) {


                                    String totalPage = JsonUtils.toString(obj.toString(), "totalPage");
                                    // Example: with totalPage "3", page 2 keeps the footer and
                                    // leaves isLastPage false; page 3 removes it and sets
                                    // isLastPage, so later scrolls load nothing.
                                    if (currentPage < Integer.valueOf(totalPage)) {
                                        listView.addFooterView();
                                        isLastPage = false;
                                        listView.onLoadMoreComplete(false);
                                    } else {
                                        listView.removeFooterView();
                                        isLastPage = true;
                                        //-直接更新完成
                                        listView.onLoadMoreComplete(true);
                                    }
                                    // Even with no error flag, showResult still switches to the
                                    // empty view if mListPrimary ended up empty.
                                    showResult(false);
                                } else {
                                    //- 加载不到更多 停止加载
                                    showResult(true);
                                }
                                instructionTabulationAdapter.notifyDataSetChanged();

                            } else {
                                // An unsuccessful reply is handed to the base class along with the
                                // server's msg text.
                                analyzeJson(result, InstructionActivity.this, msg);
                            }

                        } catch (JSONException e) {
                            // Parse failures are only logged; the code below still stops the
                            // refresh spinner.
                            XLog.e(TAG, e.getMessage(), e);
                        }

                        // Ends the pull-to-refresh animation if it was showing, whichever branch
                        // ran above.
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the exception text as a short toast, then switches to the empty
                        // view with its retry handler.
                        ToastUtil.showShort(InstructionActivity.this, e + "");
                        showResult(true);
                        hideLoadingDialog();
                        if (pullToRefresh.isShown()) {
                            pullToRefresh.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Called by ListViewMore when the user reaches the list end; the footer switches to its
     * loading state before the next page is requested.
     */
    @Override
    public void onLoadMore() {
        //- 先判断是不是最后一页
        if (!isLastPage) {
            //加载更多
            currentPage = currentPage + 1;
            listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
            loadData();
        }
    }

    @Override
    public void onRefresh() {

        // View.post runs the reset on the UI thread after the current event, so currentPage is
        // back at 1 before loadData reads it.
        pullToRefresh.post(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;  //下拉刷新从第一页开始
                //- 去除尾部记载栏
                listView.removeFooterView();
                loadData();
            }
        });
    }

    /**
     * 显示加载数据的状态
     *
     * @param flagError 是否报错
     */
    public void showResult(boolean flagError) {
        // Chooses the empty view on error or when no rows are held; its click handler retries from
        // page 1 with the loading dialog.
        if (flagError || mListPrimary.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPage = 1;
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
        // Passes the tapped TypeInfo under "info", the key the next screen reads, and marks the
        // launch as not coming from search.
        Intent intent = new Intent(getApplicationContext(), InstructionTabulationActivity.class);
        intent.putExtra("isSearch",false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info", mListPrimary.get(position));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}

/*
 * Shows the current user's alert messages as a paged list, loaded through a MessageManager whose
 * completion callback is set before each request. The initial load, pull-to-refresh and a tap on
 * the no-data view all reset page to 1, while load-more continues from the page field.
 * getData(page++) sends the current value and leaves page pointing at the next page to ask for. On
 * the first page the callback counts unread alerts, marks them read locally and asks the server to
 * mark messages read. Tapping an alert fetches its leave info and opens ProfitDetailsActivity with
 * it.
 */
package net.quamebex.teenagers.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.AlertAdapter;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.manager.MessageManager;
import net.quamebex.teenagers.net.result.AlertList;

/**
 * 消息提醒
 */
public class MessageAlertActivity extends BaseActivity {

    private static final String TAG = "ChingMingFestivalLeaveListActivity";
    private ListViewMore listView;
    private AlertAdapter adapter;
    private ArrayList<AlertList> mList = new ArrayList<AlertList>();
    /**
     * Next page to request: getData(page++) sends the current value, so after the first load page
     * is 2 and the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Set when a page came back with fewer than 10 items; load-more does nothing while it is true.
     */
    private boolean lastPageFlag = false;
    private RippleView rvNoData;
    private TextView headView;
    /**
     * Unread alerts counted since the last first-page load; it is reset only when page 1 arrives,
     * so later pages add to it.
     */
    private int count_noread = 0;
    private PullToRefreshView pull_to_refresh;
    MessageManager manager;
    /**
     * User image of the most recently tapped alert, read by the detail callback once the leave
     * info arrives.
     */
    String img;

    @Override
    protected int getLayout() {
        return R.layout.activity_message_alert;
    }

    @Override
    protected void initComponent() {
        manager = new MessageManager(this);
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        listView = (ListViewMore) findViewById(R.id.listView);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        headView = new TextView(MessageAlertActivity.this);
        //设置标题
        setTitle("消息提醒");
        //显示返回键
        showTitleBackButton();
        page = 1;
        getData(page++);
        // The adapter wraps mList itself, so later callbacks only need to change mList and notify
        // it.
        if (adapter == null) {
            adapter = new AlertAdapter(MessageAlertActivity.this, mList, getUserInfo());
            listView.setAdapter(adapter);
        }else{
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        }
        // The load-more footer stays hidden until a full page shows that more may follow.
        listView.removeFooterView();
    }

    private void getData(final int page) {
        showLoadingDialog("加载中...");
        // The callback is set on the shared manager before each request; the item-click handler
        // and the first-page branch below set their own callbacks on the same manager.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object obj) {
                hideLoadingDialog();

                pull_to_refresh.setRefreshing(false);
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                // A null result is treated as an empty page.
                ArrayList<AlertList> list = obj != null ? (ArrayList<AlertList>) obj : new ArrayList<AlertList>();
                if (list == null || list.size() <= 0){

                    // Only an empty first page shows the no-data view; an empty later page falls
                    // through, appends nothing and is marked as the last page because 0 is under
                    // 10.
                    if (page == 1){
                        showNoData();
                        return;
                    }
                }
                rvNoData.setVisibility(View.GONE);
                if (page == 1) {
                    count_noread = 0;
                }
                for (int i = 0; i < list.size(); i++) {
                    // Each unread item is counted and then flagged as read in the local copy, so
                    // the adapter shows it as read.
                    if ("0".equals(list.get(i).getIs_read())) {
                        count_noread ++;
                        list.get(i).setIs_read("1");
                    }
                }
                if (page == 1){
                    mList.clear();
                    // An empty callback is set before setMessageRead so that, if that call
                    // completes through the manager's callback, this list-handling code is not run
                    // again.
                    manager.setOnComplete(new IOnComplete() {
                        @Override
                        public void updateUi(Object object) {

                        }
                    });
                    manager.setMessageRead(getUserInfo());
                    // The header text reflects only the count as of the first page, since it is
                    // set only in this branch.
                    if (count_noread == 0) {
                        headView.setText("暂无新消息");
                    } else {
                        headView.setText("您有" + count_noread + "条未读消息");
                    }
                }
                mList.addAll(list);

                // 10 is taken as the full page size: 10 or more items keeps the footer and allows
                // another load, while for example 7 items removes it and sets lastPageFlag so
                // further load-more is ignored.
                if (10 <= list.size()) {
                    listView.addFooterView();
                    lastPageFlag = false;
                    listView.onLoadMoreComplete(false);
                } else {
                    listView.removeFooterView();
                    lastPageFlag = true;
                    listView.onLoadMoreComplete(true);
                }
                if (adapter == null) {
                    adapter = new AlertAdapter(MessageAlertActivity.this, mList, getUserInfo());
                    listView.setAdapter(adapter);
                }else{
                    adapter.setList(mList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        manager.getAlertList(getUserInfo(), page);
    }

    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
        mList.clear();
        // Relies on the adapter created in initComponent.
        adapter.notifyDataSetChanged();
        pull_to_refresh.setRefreshing(false);
    }

    @Override
    protected void registerListener() {
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The reload is posted to the view so it runs after the refresh callback returns.
                pull_to_refresh.post(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        getData(page++);
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the list callback on the manager, so the next result it delivers is
                // cast to ProfitInfo and opens the detail screen.
                manager.setOnComplete(new IOnComplete() {
                    @Override
                    public void updateUi(Object obj) {
                        ProfitInfo profitInfo = (ProfitInfo)obj;
                        // The tapped alert's user image, when present, overrides the one in the
                        // fetched details.
                        if (!TextUtils.isEmpty(img)){
                            profitInfo.setUser_img(img);
                        }

                        //跳转到公益详情界面
                        Intent intent = new Intent();
                        intent.setClass(MessageAlertActivity.this, ProfitDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("profitDetails",profitInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // img is stored before the request so the callback above can read it when the
                // details arrive.
                img = mList.get(position).getUser_img();
                manager.getLeaveInfo(getUserInfo(),mList.get(position).getLeaf_id());

            }
        });

        // 设置刷新监听
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {

            @Override
            public void onLoadMore() {
                // Skipped after the last page, so no request is made past the end.
                if (!lastPageFlag) {
                    listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                    // 获取数据
                    getData(page++);
                }
            }
        });

        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

            @Override
            public void onComplete(RippleView rippleView) {
                // 重新获取数据
                page = 1;
                getData(page++);
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        }
    };
}

/*
 * Shows the user's alerts in a pull-to-refresh, load-more list, loads pages through a
 * MessageManager and opens a profit details screen for a tapped entry. Every load goes through
 * getData, which builds a fresh manager and requests one page. Its callback merges the result into
 * mList and the adapter. The page field is shared by loadData, refresh, load-more and the no-data
 * retry; each passes its current value and then increments it, so the field names the next page to
 * fetch. A first-page response also counts unread entries and asks the server to mark messages
 * read, and item taps reuse the latest manager to fetch leave details.
 */
package net.quamebex.teenagers.fragment.alert;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.ProfitDetailsActivity;
import net.quamebex.teenagers.adapter.AlertAdapter;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.manager.MessageManager;
import net.quamebex.teenagers.net.result.AlertList;

/**
 * 提醒界面
 */
public class AlertFragment extends BaseFragment {
    private RippleView rvNoData;
    private ArrayList<AlertList> mList = new ArrayList<AlertList>();
    private AlertAdapter adapter;
    private PullToRefreshView pull_to_refresh;
    private ListViewMore listView;
    /**
     * Next page to request; loadData, for example, sends page 1 and leaves the field at 2.
     */
    private int page = 1;
    private boolean lastPageFlag = false;
    private TextView headView;
    /**
     * Unread entries counted from responses; reset on each first-page response and turned into
     * header text only then.
     */
    private int count_noread = 0;
    /**
     * Replaced on every getData call; the item click handler reuses whichever instance was created
     * last.
     */
    MessageManager manager;
    /**
     * Image of the last tapped entry, kept so the details callback can put it on the fetched
     * profile.
     */
    String img;

    @Override
    protected int getLayout() {
        return R.layout.fragment_alert;
    }

    @Override
    protected void initComponent() {
        rvNoData = (RippleView) findViewById(R.id.rvNoData);
        listView = (ListViewMore) findViewById(R.id.listView);
        pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        headView=new TextView(getActivity());

        // An adapter that already exists is rebound to mList rather than replaced.
        if (adapter == null) {
            adapter = new AlertAdapter(getActivity(), mList,getUserInfo());
            listView.setAdapter(adapter);
        } else {
            adapter.setList(mList);
            adapter.notifyDataSetChanged();
        }
        // The footer starts hidden; a full first page adds it back.
        listView.removeFooterView();
    }

    @Override
    public void loadData() {
        // Post-increment: requests the current page, then advances the field for the next
        // load-more.
        getData(page++);
        super.loadData();
    }

    /**
     * The page parameter is captured by the callback, so it names the page requested here even
     * after the field has moved on.
     */
    private void getData(final int page) {
        manager = new MessageManager(getActivity());
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object object) {
                pull_to_refresh.setRefreshing(false);
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
                // A null result is treated as an empty page.
                ArrayList<AlertList> list = object != null ? (ArrayList<AlertList>) object : new ArrayList<AlertList>();
                // An empty first page shows the no-data view; an empty later page still goes
                // through the merge, so the footer is removed and loading ends.
                if ((list != null && list.size() > 0) || page != 1) {
                    rvNoData.setVisibility(View.GONE);
                    if (page == 1) {
                        count_noread = 0;
                    }
                    //改变未读消息标志位
                    for (int i = 0; i < list.size(); i++) {
                        if ("0".equals(list.get(i).getIs_read())) {
                            count_noread++;
                            list.get(i).setIs_read("1");
                        }
                    }
                    if (page == 1) {
                        mList.clear();
                        // A no-op callback is installed before setMessageRead so its completion
                        // does not rerun this page-merging handler.
                        manager.setOnComplete(new IOnComplete() {
                            @Override
                            public void updateUi(Object object) {
                            }
                        });
                        //清空未读消息
                        manager.setMessageRead(getUserInfo());

                        // The header wording uses only the count gathered on the first page.
                        if(count_noread==0){
                            headView.setText("暂无新消息");
                        }else{
                            headView.setText("您有"+count_noread+"条未读消息");
                        }
                    }
                    mList.addAll(list);

                    // A page of 10 or more may not be the last: 10 items keep the footer and allow
                    // more loading, 7 items remove it and end loading.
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
                        adapter = new AlertAdapter(getActivity(), mList,getUserInfo());
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setList(mList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    showNoData();
                }
            }
        });
        manager.getAlertList(getUserInfo(), page);
    }

    /**
     * 显示暂无数据提示
     */
    protected void showNoData() {
        rvNoData.setVisibility(View.VISIBLE);
    }

    @Override
    protected void registerListener() {
        //下拉刷新
        pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Runs the reset on the UI thread queue; page becomes 1, is sent, and then moves
                // to 2.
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
                // Relies on manager existing from an earlier getData call; its callback is
                // replaced so the leave-info reply opens the details screen instead of merging a
                // page.
                manager.setOnComplete(new IOnComplete() {
                    @Override
                    public void updateUi(Object object) {

                        ProfitInfo user=(ProfitInfo)object;
                        // Only a non-empty image from the list entry overrides the profile's
                        // image.
                        if(!TextUtils.isEmpty(img)){
                            user.setUser_img(img);
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ProfitDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("profitDetails",user);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                // Stored before the request because the callback reads img when the reply arrives.
                img= mList.get(position).getUser_img();
                manager.getLeaveInfo(getUserInfo(),mList.get(position).getLeaf_id());

            }


        });
        //加载更多
        listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Shows the loading state, then requests the current page and advances the field.
                listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
                getData(page++);
            }
        });

        rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Retrying from the no-data view restarts at page 1.
                page = 1;
                getData(page++);
            }
        });
    }
}

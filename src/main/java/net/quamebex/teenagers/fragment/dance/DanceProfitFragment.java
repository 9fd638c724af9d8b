/*
 * Shows a paged list of profit posts as expandable groups, each group with a short preview of its
 * comments as children. loadData, pull-to-refresh and the no-content retry reset to page 1 and
 * call initGroup, which fills typeList and, for each group that has no childLists entry yet,
 * starts initChild for the comment preview and isDoLike for the user's like state. Every initChild
 * outcome stores an entry in childLists and calls checkChildrenLoaded, which copies typeList into
 * the adapter's typeLists only once each group has an entry. Tapping a group opens a details
 * screen whose result updates that group in place, and scrolling to the end loads the next page.
 */
package net.quamebex.teenagers.fragment.dance;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.DancingProfitLeaveActivity;
import net.quamebex.teenagers.activity.ProfitDetailsActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.DanceProfitListAdapter;
import net.quamebex.teenagers.fragment.bean.CommentsInfo;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.NoScrollViewExpandableListView;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceProfitFragment extends BaseFragment
        implements ExpandableListView.OnChildClickListener, NoScrollViewExpandableListView.OnRefreshLoadingMoreListener,
        ExpandableListView.OnGroupClickListener, View.OnClickListener {
    protected static final String TAG = "DanceProfitFragment";
    NoScrollViewExpandableListView listView;
    PullToRefreshView pullToRefresh;
    RelativeLayout rlReportProfit;
    private DanceProfitListAdapter instructionExpandableListAdapter;
    /**
     * Working list filled by group responses and cleared when page 1 arrives; its indices are the
     * keys used in childLists.
     */
    private List<ProfitInfo> typeList = new ArrayList<ProfitInfo>();
    List<CommentsInfo> mListComments = new ArrayList<CommentsInfo>();
    /**
     * Keyed by group index in typeList; a present key, even with an empty list, marks that group's
     * comment request as finished, which is what checkChildrenLoaded counts.
     */
    private Map<Integer, ArrayList<CommentsInfo>> childLists = new HashMap<Integer, ArrayList<CommentsInfo>>();
    /**
     * Taken from the "lastPage" field of the latest group response; while true, onLoadMore does
     * nothing and the footer stays removed.
     */
    boolean lastPageFlag;
    /**
     * Guards against overlapping page loads: onLoadMore clears it, and it is set again when all
     * children of a page are in or when a later page fails.
     */
    boolean isLoadingAll;
    /**
     * The list the adapter shows; it is replaced as a whole only in checkChildrenLoaded, so it can
     * lag typeList while a page's comments are still arriving.
     */
    private List<ProfitInfo> typeLists = new ArrayList<ProfitInfo>();
    /**
     * Group index saved by onGroupClick so onActivityResult knows which group to update.
     */
    private int pos = 0;
    private final static int REQUEST_CODE = 1;
    /**
     * One-based page number; onLoadMore increments it before requesting, and a failed later page
     * rolls it back.
     */
    private int page = 1;


    @Override
    protected int getLayout() {
        return R.layout.fragment_dance_profit;
    }

    @Override
    protected void initComponent() {
        listView = (NoScrollViewExpandableListView) findViewById(R.id.elvProfit);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefresh);
        rlReportProfit = (RelativeLayout) findViewById(R.id.rlReportProfit);

        // The adapter is built on typeLists and childLists, the two collections that
        // checkChildrenLoaded and onActivityResult change before calling notifyDataSetChanged.
        instructionExpandableListAdapter = new DanceProfitListAdapter(getActivity(), typeLists, childLists, getUserInfo());
        listView.setAdapter(instructionExpandableListAdapter);
        // The load-more footer starts hidden; checkChildrenLoaded adds it only when the server
        // reports more pages.
        listView.removeFooterView();
    }

    @Override
    protected void registerListener() {
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        listView.setOnRefreshLoadingMoreListener(this);
        rlReportProfit.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ends any pending load-more state and drops the footer before page 1
                        // reloads, so no loading footer remains from an earlier page.
                        listView.onLoadMoreComplete(true);
                        listView.removeFooterView();
                        page = 1;
                        initGroup(page);
                    }
                });
            }
        });
    }

    @Override
    public void loadData() {
        // The dialog is hidden by checkChildrenLoaded once every group's comments are in, by the
        // empty-page branch, or by the error paths.
        showLoadingDialog(null);
        page = 1;
        initGroup(page);
        super.loadData();
    }

    /**
     * Requests one page of five groups; the page parameter, captured by the callback, decides
     * whether the result replaces the lists (page 1) or is appended.
     */
    private void initGroup(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "40");
        params.put("paras", "9");
        params.put("currentPage", page + "");
        params.put("pageSize", "5");
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.1:80/paginate").params(params)
                .headers(header).build()
                .execute(new JSONCallBack() {

                    public void onResponse(JSONObject result, int i) {
                        XLog.d(result.toString());
                        try {
                            // childLists must be cleared together with typeList because its keys
                            // are positions in typeList, which restart at 0 here.
                            if (page == 1) {
                                typeList.clear();
                                childLists.clear();
                            }
                            // The value is dropped, but a missing "msg" key still throws
                            // JSONException and takes the catch branch.
                            result.getString("msg");
                            boolean success = result.getBoolean("success");
                            if (success) {
                                String data = result.getString("data");
                                String lastPage = JsonUtils.toString(data, "lastPage");
                                String listStr = JsonUtils.toString(data, "list");
                                ArrayList<ProfitInfo> listFromJson = JsonUtils.listFromJson(listStr, ProfitInfo.class);

                                typeList.addAll(listFromJson);
                                // Only the exact string "true" marks the last page; a missing or
                                // different value means more pages may follow.
                                if (!TextUtils.isEmpty(lastPage) && lastPage.equals("true")) {
                                    lastPageFlag = true;
                                } else {
                                    lastPageFlag = false;
                                }
                                // The loop walks the whole list but fetches only indices without a
                                // childLists entry: after page 2 adds five groups to five existing
                                // ones, j = 5..9 are requested and 0..4 are skipped.
                                for (int j = 0; j < typeList.size(); j++) {
                                    if (childLists.get(j) == null) {
                                        initChild(j);
                                        isDoLike(j, typeList.get(j).getMsg_id());
                                    }
                                }
                                // With no groups, no initChild runs and checkChildrenLoaded is
                                // never reached, so the dialog has to be hidden here.
                                if (typeList.size() == 0) {
                                    hideLoadingDialog();
                                    showContent();
                                }
                                if (pullToRefresh.isShown()) {
                                    pullToRefresh.setRefreshing(false);
                                }
                                // Passing false still shows the no-content layer when typeList is
                                // empty; otherwise the content is shown.
                                showResult(false);
                            } else {
                                // On a server-side failure the lists are left as they were; only
                                // the dialog and refresh spinner are stopped.
                                analyzeJson(result, getActivity(), result.getString("msg"));
                                hideLoadingDialog();
                                pullToRefresh.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "请求失败");
                            hideLoadingDialog();
                            pullToRefresh.setRefreshing(false);
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call arg0, Exception arg1,
                                        int arg2) {
                        ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                        // Passing true always shows the no-content layer, with a retry that
                        // reloads page 1.
                        showResult(true);
                        pullToRefresh.setRefreshing(false);
                        hideLoadingDialog();
                        // A failed later page rolls the field back so the next onLoadMore asks for
                        // the same page again: page 3 fails, the field becomes 2, and the next
                        // increment requests 3 again; isLoadingAll is set so that retry is
                        // allowed.
                        if (page > 1) {
                            DanceProfitFragment.this.page = page - 1;
                            isLoadingAll = true;
                            listView.updateLoadMoreViewState(NoScrollViewExpandableListView.DListViewLoadingMore.LV_NORMAL);
                        }
                    }

                });

    }

    /**
     * Requests the first page of up to two comments for the group at position and stores the
     * result under that same index in childLists.
     */
    private void initChild(final int position) {
        String id = typeList.get(position).getMsg_id();
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "27");
        params.put("paras", id);
        params.put("currentPage", "1");
        params.put("pageSize", "2");
        Map<String, String> head = new HashMap<String, String>();
        // Builds its own headers from the user's app token instead of the shared header map used
        // by the other requests.
        head.put("appToken", getUserInfo().getAppToken());
        head.put("eveapp", "android");
        OkHttpUtils.post().url("http://203.0.113.1:80/paginate").params(params)
                .headers(head).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int def) {

                        try {
                            boolean success = result.getBoolean("success");
                            result.getString("msg");
                            if (success) {
                                String data2 = result.getString("data");
                                String total = JsonUtils.toString(data2, "totalRow");
                                String isLastPage = JsonUtils.toString(data2, "lastPage");
                                // A total of "0" still stores an empty list so this group counts
                                // as finished.
                                if (total.equals("0")) {
                                    ArrayList<CommentsInfo> tempList = new ArrayList<CommentsInfo>();
                                    childLists.put(position, tempList);
                                } else {
                                    // When more comments exist beyond this page, a placeholder
                                    // with more set is appended: with five comments the children
                                    // are the first two plus the placeholder at child index 2.
                                    if (isLastPage.equals("true")) {
                                        String listStr = JsonUtils.toString(data2, "list");
                                        ArrayList<CommentsInfo> tempList = JsonUtils.listFromJson(listStr, CommentsInfo.class);
                                        childLists.put(position, tempList);
                                    } else {
                                        String listStr = JsonUtils.toString(data2, "list");
                                        ArrayList<CommentsInfo> tempList = JsonUtils.listFromJson(listStr, CommentsInfo.class);
                                        CommentsInfo last = new CommentsInfo();
                                        last.setMore(true);
                                        tempList.add(last);
                                        childLists.put(position, tempList);
                                    }
                                }
                                checkChildrenLoaded();
                                // Expands every group the adapter reports so the comment previews
                                // show without a tap; groups cannot be collapsed by tapping
                                // because onGroupClick consumes the click.
                                for (int i = 0; i < instructionExpandableListAdapter
                                        .getGroupCount(); i++) {
                                    listView.expandGroup(i);
                                }
                            } else {
                                analyzeJson(result, getActivity(), result.getString("msg"));
                                // Failure still records an empty entry; without it the size check
                                // in checkChildrenLoaded would never match and typeLists would
                                // never refresh.
                                childLists.put(position, new ArrayList<CommentsInfo>());
                                checkChildrenLoaded();
                            }
                        } catch (JSONException e) {
                            hideLoadingDialog();
                            XLog.e(TAG, e.getMessage(), e);
                            childLists.put(position, new ArrayList<CommentsInfo>());
                            checkChildrenLoaded();
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call arg0, Exception e, int arg2) {
                        ToastUtil.showShort(getActivity(), "" + e);
                        hideLoadingDialog();
                        childLists.put(position, new ArrayList<CommentsInfo>());
                        checkChildrenLoaded();
                    }

                });
    }

    /**
     * Completion test relies on childLists holding exactly one key per typeList index: with ten
     * groups it acts only when the tenth entry arrives, in whatever order the responses come back.
     */
    private void checkChildrenLoaded() {
        if (typeList.size() == childLists.size()) {
            hideLoadingDialog();
            // The footer follows the last-page flag: removed and marked complete on the last page,
            // added otherwise so the user can scroll for more.
            if (lastPageFlag) {
                listView.onLoadMoreComplete(true);
                listView.removeFooterView();
            } else {
                listView.onLoadMoreComplete(false);
                listView.addFooterView();
            }
            listView.updateLoadMoreViewState(NoScrollViewExpandableListView.DListViewLoadingMore.LV_NORMAL);
            isLoadingAll = true;
            // typeLists is rebuilt from typeList; both then hold the same ProfitInfo objects, so
            // later changes to an item through typeList show up in the adapter.
            typeLists.clear();
            typeLists.addAll(typeList);
            instructionExpandableListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks whether the current user has liked the message, sending user id, message id and "l"
     * joined by colons; a count other than "0" sets the like flag on the group at pos. Network
     * errors are ignored.
     */
    public void isDoLike(final int pos, String msg_id) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("dsid", "90");
        maps.put("paras", getUserInfo().getUser_id() + ":" + msg_id + ":" + "l");
        maps.put("cacheable", "false");
        OkHttpUtils.post().headers(header).url("http://203.0.113.1:80/map").params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = jsonObject.getString("data");
                        String like = JsonUtils.toString(data, "count(snslog_id)");
                        // The count comes back as a string; any value but "0" counts as liked, and
                        // the flag is never set back to false here.
                        if (!like.equals("0")) {
                            //点赞
                            typeList.get(pos).setLike(true);
                        }
                        instructionExpandableListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                    ToastUtil.showShort(getActivity(), "请求失败");
                }
            }

            @Override
            public void onError(okhttp3.Call call, Exception e, int i) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示内容，或在获取失败、无数据时显示无内容图层<br/>
     *
     *@param flagError 是否从网络获取失败
     */
    public void showResult(boolean flagError) {
        // An error or an empty list shows the no-content layer; its click restarts from page 1
        // with the loading dialog, like loadData.
        if (flagError || typeList.size() == 0) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page = 1;
                    showLoadingDialog(null);
                    initGroup(page);
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Child index 2 is where initChild and onActivityResult place the "more" placeholder, so
        // only that row opens the details screen; it starts without a result, so changes made
        // there are not reported back. Returning false keeps the default child handling.
        if (childPosition == 2) {
            Intent intent = new Intent(getActivity(), ProfitDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("profitDetails", typeLists.get(groupPosition));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // The index is saved for onActivityResult; returning true consumes the click, so the
        // list's default expand and collapse never runs for groups.
        pos = groupPosition;
        Intent intent = new Intent(getActivity(), ProfitDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("profitDetails", typeLists.get(groupPosition));
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 for this request is handled; the data carries the updated ProfitInfo
        // and the full comment list from the details screen.
        if (resultCode == 2 && requestCode == REQUEST_CODE) {
            ProfitInfo info = (ProfitInfo) data.getSerializableExtra("profitInfo");
            mListComments = (List<CommentsInfo>) data.getSerializableExtra("mListProfitInfo");
            ArrayList<CommentsInfo> tempList = new ArrayList<CommentsInfo>();
            // Counts and like state are copied onto the existing item, which typeLists shares, so
            // the adapter shows them after notify.
            typeList.get(pos).setComment_count(info.getComment_count());
            typeList.get(pos).setLike_count(info.getLike_count());
            typeList.get(pos).setLike(info.isLike());
            // Three or more comments are cut to a preview: the placeholder is added first, then
            // inserts at 0 and 1 give [c0, c1, more], which matches what initChild builds.
            if (mListComments.size() >= 3) {
                CommentsInfo last = new CommentsInfo();
                last.setMore(true);
                tempList.add(last);
                tempList.add(0, mListComments.get(0));
                tempList.add(1, mListComments.get(1));
                childLists.put(pos, tempList);
            } else {
                // With fewer than three comments the received list is stored as is, with no
                // placeholder.
                childLists.put(pos, (ArrayList<CommentsInfo>) mListComments);
            }
            instructionExpandableListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        // Both the last-page flag and isLoadingAll must allow it; isLoadingAll stays false until
        // the new page's comments are all loaded, so repeated scroll events start only one
        // request.
        if (!lastPageFlag && isLoadingAll) {
            listView.updateLoadMoreViewState(NoScrollViewExpandableListView.DListViewLoadingMore.LV_LOADING);
            page++;
            initGroup(page);
            isLoadingAll = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The report button opens the message screen with a fixed board id and board type.
        Intent intent = new Intent(getActivity(), DancingProfitLeaveActivity.class);
        intent.putExtra("board_id", "9");
        intent.putExtra("board_type", "1");
        startActivity(intent);
    }
}

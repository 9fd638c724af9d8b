/*
 * Shows a two-level expandable list for grade junior, using the fragment_instruction_high layout
 * and its highListView and llRank views. The groups come from one list request with paras 151 when
 * data loads. Each group's first three rows are fetched only when that group is first expanded.
 * typeList holds the groups and childLists holds their rows, keyed by group index, and the one
 * adapter reads both and is refreshed after each child load. A notFirstExpanded flag per TypeInfo
 * blocks duplicate fetches and is cleared on any failure so the next expansion retries; the rank
 * bar opens the ranking screen for grade junior.
 */
package net.quamebex.teenagers.fragment.instruction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.InstructionTabulationActivity;
import net.quamebex.teenagers.activity.RankPlayActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.TypeInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.InstructionExpandableListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.NoScrollExpandableListView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JuniorFragment extends BaseFragment implements
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
    /* UI */
    private NoScrollExpandableListView highListView;
    private LinearLayout llRank;
    /* data */
    private List<TypeInfo> typeList = new ArrayList<TypeInfo>();
    /**
     * Rows per group, keyed by group index from 0 to typeList.size()-1. initGroup seeds an empty
     * list for every key so that initChild's empty-result and error branches can clear and refill
     * it in place.
     */
    private Map<Integer, ArrayList<ArticleListItem>> childLists = new HashMap<Integer, ArrayList<ArticleListItem>>();
    private InstructionExpandableListAdapter instructionExpandableListAdapter;
    /**
     * info, groupPos and childPos record the row from the most recent onChildClick so that
     * onActivityResult can update its click count.
     */
    private ArticleListItem info;
    private int groupPos;
    private int childPos;

    @Override
    protected int getLayout() {
        // The same layout resource is used for the high-grade list, so the view ids below come
        // from it.
        return R.layout.fragment_instruction_high;
    }

    @Override
    protected void initComponent() {
        highListView = (NoScrollExpandableListView) findViewById(R.id.highListView);
        llRank = (LinearLayout) findViewById(R.id.llRank);
    }

    @Override
    public void loadData() {
        // This only starts the group request; its response is handled later, in the callback.
        initGroup();
        super.loadData();
    }

    /** 加载分组 */
    private void initGroup() {
        // Closed by hideLoadingDialog in both callbacks of this request.
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", 7 + "");
        params.put("paras", 151 + "");
        // cacheable false is sent with every request made here.
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/list")
                .params(params).headers(header).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        try {
                            // msg is read first so that it can be passed to analyzeJson; a missing
                            // key throws JSONException and lands in the catch.
                            String msg = result.getString("msg");
                            boolean success = result.getBoolean("success");
                            if (success) {
                                JSONArray array = result.getJSONArray("data");
                                // Replaces the group list with the parsed array, then seeds one
                                // empty row list per index; for example, 5 groups give keys 0 to
                                // 4.
                                typeList = (List<TypeInfo>) JsonUtils
                                        .listFromJson(array.toString(),
                                                TypeInfo.class);
                                for (int i = 0; i < typeList.size(); i++) {
                                    ArrayList<ArticleListItem> list = new ArrayList<ArticleListItem>();
                                    childLists.put(i, list);
                                }
                                // A fresh adapter is built and attached after each successful
                                // load, so a retry replaces the previous one.
                                instructionExpandableListAdapter = new InstructionExpandableListAdapter(
                                        JuniorFragment.this.getActivity(),
                                        typeList, childLists);
                                highListView
                                        .setAdapter(instructionExpandableListAdapter);
                                // Moves from any error page to the loaded list.
                                showResult(false);
                            } else {
                                // When success is false, analyzeJson handles the server message
                                // and the view is left as it was.
                                analyzeJson(result, getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "json解析异常");
                            XLog.e("TAG", e.getMessage(), e);
                        }
                        // Reached after success, server failure and parse failure alike, because
                        // the catch does not return.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                        // Shows the retry page, whose click handler calls loadData again.
                        showResult(true);
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void registerListener() {
        // The fragment handles group clicks, child clicks and the rank bar click itself.
        highListView.setOnGroupClickListener(this);
        highListView.setOnChildClickListener(this);
        llRank.setOnClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Only a collapsed group that is about to expand is considered, so collapsing never
        // fetches.
        if (!parent.isGroupExpanded(groupPosition)) {
            if (!typeList.get(groupPosition).isNotFirstExpanded()) {
                // The flag is set before the request is sent, so a second tap while the request is
                // in flight starts no second load.
                typeList.get(groupPosition).setNotFirstExpanded(true);
                initChild(groupPosition);
            }
        }
        // Returning false keeps the list's normal expand and collapse behavior.
        return false;
    }

    /** 加载分组内容列表 */
    private void initChild(final int position) {
        showLoadingDialog(null);
        // The group's cn_id is sent as paras to fetch its rows.
        String id = typeList.get(position).getCn_id();
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", 3 + "");
        params.put("paras", id);
        params.put("cacheable", "false");
        // Only page 1 with 3 rows is requested; any further rows are reached through the more row.
        params.put("currentPage", 1 + "");
        params.put("pageSize", 3 + "");
        OkHttpUtils.post().url("http://203.0.113.10:80/paginate")
                .params(params).headers(header).build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        try {
                            boolean success = result.getBoolean("success");
                            String msg = result.getString("msg");
                            if (success) {
                                JSONObject obj = result.getJSONObject("data");
                                // totalRow comes back as a string and is parsed to an int.
                                int totoal = Integer.parseInt(obj
                                        .getString("totalRow"));
                                boolean isLastPage = obj.getBoolean("lastPage");
                                // There are three cases. On the last page, rows are stored as
                                // sent. With more pages, an extra more row is added; for example,
                                // totalRow 5 gives 3 rows plus the more row at index 3. A totalRow
                                // of 0 leaves a single no-data row.
                                if (totoal > 0) {
                                    // 判断是否为最后一页
                                    if (isLastPage) {
                                        JSONArray array = obj
                                                .getJSONArray("list");
                                        ArrayList<ArticleListItem> tempList = JsonUtils
                                                .listFromJson(
                                                        array.toString(),
                                                        ArticleListItem.class);
                                        // put swaps the seeded empty list for the parsed one.
                                        childLists.put(position, tempList);
                                    } else { // 不是最后一页
                                        JSONArray array = obj
                                                .getJSONArray("list");
                                        ArrayList<ArticleListItem> tempList = JsonUtils
                                                .listFromJson(
                                                        array.toString(),
                                                        ArticleListItem.class);
                                        ArticleListItem last = new ArticleListItem();
                                        last.setMore(true);
                                        // With a full page this row lands at index 3, the index
                                        // that onChildClick treats as more.
                                        tempList.add(last);
                                        childLists.put(position, tempList);
                                    }
                                } else { // 返回结果为空
                                    ArticleListItem item = new ArticleListItem();
                                    item.setHasNoneDate(true);
                                    // The seeded list is cleared in place here, so the no-data row
                                    // is the group's only child.
                                    childLists.get(position).clear();
                                    childLists.get(position).add(item);
                                }
                                // Refresh after any of the three cases so the expanded group
                                // redraws.
                                instructionExpandableListAdapter
                                        .notifyDataSetChanged();
                            } else {
                                // Clearing the flag allows the next expansion to retry.
                                typeList.get(position).setNotFirstExpanded(false);
                                analyzeJson(result, getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            // 解析失败，下次展开时重新加载
                            XLog.e("TAG", e.getMessage(), e);
                            // The flag is reset after logging so that a parse failure is retried
                            // on the next expansion.
                            typeList.get(position).setNotFirstExpanded(false);
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                        hideLoadingDialog();
                        // On a network failure the flag is cleared for a retry, and meanwhile the
                        // group shows one no-data row.
                        typeList.get(position).setNotFirstExpanded(false);
                        ArticleListItem item = new ArticleListItem();
                        item.setHasNoneDate(true);
                        childLists.get(position).clear();
                        childLists.get(position).add(item);
                        instructionExpandableListAdapter.notifyDataSetChanged();
                    }
                });
    }

    /** 根据加载结果显示内容或错误页 */
    public void showResult(boolean flagError) {
        // true shows the retry page used when the group request fails; false shows the loaded
        // list.
        if (flagError) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog(null);
                    // The retry reloads the groups from the start.
                    loadData();
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // The position and the row are stored before branching so that onActivityResult can find
        // them.
        groupPos = groupPosition;
        childPos = childPosition;
        info = childLists.get(groupPosition).get(childPosition);
        // Index 3 is the more row that initChild adds when a group has further pages, and it opens
        // the full list for the group with isSearch false. Every other row just shows a toast.
        if (childPosition == 3) {
            Intent intent = new Intent(getActivity(),
                    InstructionTabulationActivity.class);
            intent.putExtra("isSearch", false);
            Bundle bundle = new Bundle();
            // The whole TypeInfo is passed as a Serializable under the key info.
            bundle.putSerializable("info", typeList.get(groupPosition));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ToastUtil.showShort(getActivity(), "android系统暂不支持flash播放");
        }
        // Returning false leaves the default child-click handling in place.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 0 with RESULT_OK. The remembered row's clicks string is
        // parsed, incremented and stored back; for example, 7 becomes 8.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String click = info.getClicks();
            int clicks = Integer.parseInt(click);
            childLists.get(groupPos).get(childPos)
                    .setClicks((clicks + 1) + "");
            instructionExpandableListAdapter.notifyDataSetChanged();
        }
        // The base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), RankPlayActivity.class);
        // Opens the ranking screen with the grade extra set to junior.
        intent.putExtra("grade", "junior");
        startActivity(intent);
    }
}

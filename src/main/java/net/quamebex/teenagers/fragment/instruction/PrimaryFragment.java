/*
 * Shows the primary-grade categories in a two-level expandable list. Loading data fetches the
 * top-level categories once. Each category's first items are fetched the first time its group is
 * expanded. initGroup fills typeList, gives each group index an empty list in childLists and
 * installs the adapter. onGroupClick calls initChild, which replaces or fills one index of
 * childLists and refreshes the adapter. The notFirstExpanded flag on each typeList entry stops
 * repeat child requests, and it is cleared again when a child request fails so the next expansion
 * retries.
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

public class PrimaryFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
    private InstructionExpandableListAdapter instructionExpandableListAdapter;
    private NoScrollExpandableListView highListView;
    private LinearLayout llRank;
    private List<TypeInfo> typeList = new ArrayList<>();
    /**
     * Keys are group positions, the same indices as typeList; initGroup gives each key an empty
     * list before the adapter is built, so childLists.get(position) is non-null for every group
     * shown.
     */
    private Map<Integer, ArrayList<ArticleListItem>> childLists = new HashMap<>(); //条目数据集
    /**
     * groupPos, childPos and info remember the last clicked child so onActivityResult can update
     * that row's click count.
     */
    private int groupPos;
    private int childPos;
    private ArticleListItem info;

    @Override
    protected int getLayout() {
        return R.layout.fragment_instruction_high;
    }

    @Override
    protected void initComponent() {
        highListView = (NoScrollExpandableListView) findViewById(R.id.highListView);
        llRank = (LinearLayout) findViewById(R.id.llRank);
    }

    @Override
    public void loadData() {
        // The category request is sent before the base class loads; its response arrives later on
        // the callback, not before this method returns.
        initGroup();
        super.loadData();
    }

    private void initGroup() {
        // The dialog is hidden at the end of onResponse and in onError, so each request path
        // closes it.
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "7");
        params.put("paras", "150");
        params.put("cacheable", "false");
        OkHttpUtils.post()
                .url("http://203.0.113.10:80/list")
                .params(params)
                .headers(header)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        try {
                            String msg = result.getString("msg");
                            boolean success = result.getBoolean("success");
                            if (success) {
                                String array = result.getJSONArray("data").toString();
                                // typeList is replaced by the parsed list, so every
                                // notFirstExpanded flag starts fresh on each load.
                                typeList = JsonUtils.listFromJson(array, TypeInfo.class);
                                //初始化二级条目
                                for (int i = 0; i < typeList.size(); i++) {
                                    ArrayList<ArticleListItem> list = new ArrayList<>();
                                    childLists.put(i, list);
                                }
                                // The adapter is given typeList and childLists themselves, so
                                // later changes made by initChild appear after
                                // notifyDataSetChanged.
                                instructionExpandableListAdapter = new InstructionExpandableListAdapter(getActivity(), typeList, childLists);
                                highListView.setAdapter(instructionExpandableListAdapter);
                                showResult(false);
                            } else {
                                // When success is false, no adapter is set and the message goes to
                                // analyzeJson.
                                analyzeJson(result, getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "json解析异常");
                            XLog.e("TAG", e.getMessage(), e);
                        }
                        // Placed after the try/catch so the dialog closes whether parsing
                        // succeeded or threw JSONException.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                        // Switches to the no-content view, whose click handler reruns loadData.
                        showResult(true);
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void registerListener() {
        highListView.setOnGroupClickListener(this);
        highListView.setOnChildClickListener(this);
        llRank.setOnClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // Children are requested only when the group is about to open (it is collapsed now) and
        // has never been loaded; later expansions reuse what childLists already holds.
        if (!parent.isGroupExpanded(groupPosition) && !typeList.get(groupPosition).isNotFirstExpanded()) {
            typeList.get(groupPosition).setNotFirstExpanded(true);
            initChild(groupPosition);
        }
        // Returning false leaves the expand or collapse to ExpandableListView itself.
        return false;
    }

    private void initChild(final int position) {
        showLoadingDialog(null);
        // The group's cn_id selects its items, and currentPage 1 with pageSize 3 asks for at most
        // the first three.
        String id = typeList.get(position).getCn_id();
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "3");
        params.put("paras", id);
        params.put("cacheable", "false");
        params.put("currentPage", "1");
        params.put("pageSize", "3");
        OkHttpUtils.post()
                .url("http://203.0.113.10:80/paginate")
                .params(params)
                .headers(header)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {

                        try {
                            boolean success = result.getBoolean("success");
                            String msg = result.getString("msg");
                            if (success) {
                                JSONObject obj = result.getJSONObject("data");
                                int totoal = Integer.parseInt(obj.getString("totalRow"));
                                boolean isLastPage = obj.getBoolean("lastPage");
                                // Worked case: with totalRow 7 and lastPage false, three items
                                // arrive and a fourth entry flagged more is appended at child
                                // position 3, the one onChildClick opens as the full list. With
                                // totalRow 2 and lastPage true, both items are stored as they are.
                                if (totoal > 0) {
                                    if (isLastPage) {
                                        JSONArray array = obj.getJSONArray("list");
                                        ArrayList<ArticleListItem> tempList = JsonUtils.listFromJson(array.toString(), ArticleListItem.class);
                                        childLists.put(position, tempList);
                                    } else {
                                        JSONArray array = obj.getJSONArray("list");
                                        ArrayList<ArticleListItem> tempList = JsonUtils.listFromJson(array.toString(), ArticleListItem.class);
                                        ArticleListItem last = new ArticleListItem();
                                        last.setMore(true);
                                        tempList.add(last);
                                        childLists.put(position, tempList);
                                    }
                                } else {
                                    ArticleListItem item = new ArticleListItem();
                                    item.setHasNoneDate(true);
                                    // With no rows, the empty list from initGroup is cleared and
                                    // holds a single no-data placeholder, so a repeated request
                                    // still shows just one.
                                    childLists.get(position).clear();
                                    childLists.get(position).add(item);
                                }
                                instructionExpandableListAdapter.notifyDataSetChanged();
                            } else {
                                // Clearing the flag lets the next expansion of this group send the
                                // request again.
                                typeList.get(position).setNotFirstExpanded(false);
                                analyzeJson(result, getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                            // A parse failure leaves the group's list unchanged but allows a retry
                            // on the next expansion.
                            typeList.get(position).setNotFirstExpanded(false);
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                        // On a network error the flag is cleared for a retry, and the group shows
                        // the no-data placeholder instead of opening empty.
                        typeList.get(position).setNotFirstExpanded(false);
                        hideLoadingDialog();
                        ArticleListItem item = new ArticleListItem();
                        item.setHasNoneDate(true);
                        childLists.get(position).clear();
                        childLists.get(position).add(item);
                        instructionExpandableListAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * true shows the no-content view with a retry handler; false shows the content view.
     */
    public void showResult(boolean flagError) {
        if (flagError) {
            showNoContent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingDialog(null);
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
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        groupPos = groupPosition;
        childPos = childPosition;
        // info is read before branching so onActivityResult has the clicked item, whichever branch
        // runs.
        info = childLists.get(groupPosition).get(childPosition);
        // Position 3 is the "more" entry appended after three items; it opens the full list for
        // the group's TypeInfo with isSearch false.
        if (childPosition == 3) {
            Intent intent = new Intent(getActivity(), InstructionTabulationActivity.class);
            intent.putExtra("isSearch", false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", typeList.get(groupPosition));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // Any other child only shows a toast.
            ToastUtil.showShort(getActivity(), "android系统暂不支持flash播放");
        }
        return false;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK is handled; the click count is held as a string, so a
        // value of "12" is parsed, increased and stored as "13" on the child at groupPos and
        // childPos.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0:
                    String click = info.getClicks();
                    int clicks = Integer.parseInt(click);
                    childLists.get(groupPos).get(childPos).setClicks(clicks + 1 + "");
                    instructionExpandableListAdapter.notifyDataSetChanged();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // The rank bar opens RankPlayActivity with grade set to "primary".
        Intent intent = new Intent(getActivity(), RankPlayActivity.class);
        intent.putExtra("grade", "primary");
        startActivity(intent);
    }
}

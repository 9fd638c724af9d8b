/*
 * Shows a filtered set of primary categories in a two-level expandable list. Groups are the
 * categories whose cn_id is 257, 258 or 259, and children are their sub-categories. initGroup
 * narrows the category response into mListPrimary and gives each of its positions an empty list in
 * childLists. It then installs an adapter that shares both collections. The first expansion of a
 * group fetches up to three sub-categories into its childLists entry and refreshes the adapter.
 * Clicks then open InstructionActivity for a whole group or InstructionTabulationActivity for one
 * sub-category.
 */
package net.quamebex.teenagers.fragment.instruction;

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
import net.quamebex.teenagers.activity.InstructionActivity;
import net.quamebex.teenagers.activity.InstructionTabulationActivity;
import net.quamebex.teenagers.activity.RankPlayActivity;
import net.quamebex.teenagers.bean.TypeInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.AfterClassInstructeListAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.NoScrollExpandableListView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrimaryFragment_copy extends BaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
    private AfterClassInstructeListAdapter instructionExpandableListAdapter;
    private NoScrollExpandableListView primaryListView;
    /**
     * typeList holds every parsed category; only mListPrimary is shown, and list positions index
     * mListPrimary, not typeList.
     */
    private List<TypeInfo> typeList = new ArrayList<>();
    LinearLayout llPrimarySearch;
    private List<TypeInfo> mListPrimary = new ArrayList<>();
    /**
     * Keys are positions in mListPrimary, starting as empty lists created in initGroup.
     */
    private Map<Integer, ArrayList<TypeInfo>> childLists = new HashMap<>(); //条目数据集

    @Override
    protected int getLayout() {
        return R.layout.fragment_instruction_primary;
    }

    @Override
    protected void initComponent() {
        primaryListView = (NoScrollExpandableListView) findViewById(R.id.primaryListView);
        llPrimarySearch = (LinearLayout) findViewById(R.id.llPrimarySearch);
    }

    @Override
    public void loadData() {
        initGroup();
        super.loadData();
    }

    private void initGroup() {
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "7");
        params.put("paras", "149");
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
                            // Logs the whole response before parsing.
                            XLog.d(result.toString());
                            String msg = result.getString("msg");
                            boolean success = result.getBoolean("success");
                            if (success) {
                                String array = result.getJSONArray("data").toString();
                                typeList = JsonUtils.listFromJson(array, TypeInfo.class);
                                // Matching entries are appended in response order; for example,
                                // ids 256, 257 and 259 yield mListPrimary entries 257 at position
                                // 0 and 259 at position 1.
                                for (int i = 0; i < typeList.size(); i++) {
                                    if (typeList.get(i).getCn_id().equals("257") || typeList.get(i).getCn_id().equals("258") || typeList.get(i).getCn_id().equals("259")) {
                                        mListPrimary.add(typeList.get(i));
                                    }
                                }
                                //初始化二级条目
                                for (int i = 0; i < mListPrimary.size(); i++) {
                                    ArrayList<TypeInfo> list = new ArrayList<>();
                                    childLists.put(i, list);
                                }
                                showResult(false);
                                // The adapter shares mListPrimary and childLists, so initChild
                                // only needs notifyDataSetChanged after changing them.
                                instructionExpandableListAdapter = new AfterClassInstructeListAdapter(getActivity(), mListPrimary, childLists);
                                primaryListView.setAdapter(instructionExpandableListAdapter);
                            } else {
                                analyzeJson(result, getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(getActivity(), "json解析异常");
                            XLog.e("TAG", e.getMessage(), e);
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shows the no-content view whose click reruns loadData; no toast is shown
                        // here.
                        showResult(true);
                        hideLoadingDialog();
                    }
                });
    }

    @Override
    protected void registerListener() {
        primaryListView.setOnGroupClickListener(this);
        primaryListView.setOnChildClickListener(this);
        llPrimarySearch.setOnClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
        // The request runs only when the group is collapsed and not yet loaded. The flag is never
        // cleared in this class, so after a failure a later expansion shows the existing
        // placeholder and sends no new request.
        if (!parent.isGroupExpanded(groupPosition) && !mListPrimary.get(groupPosition).isNotFirstExpanded()) {
            mListPrimary.get(groupPosition).setNotFirstExpanded(true);
            initChild(groupPosition);
        }
        return false;
    }

    private void initChild(final int position) {
        showLoadingDialog(null);
        // Uses the group's cn_id with page 1 and size 3, so at most three sub-categories come
        // back.
        String id = mListPrimary.get(position).getCn_id();
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "7");
        params.put("paras", id);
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
                                // Same outcomes as for articles: a final page is stored as it is,
                                // a partial page gets a "more" TypeInfo appended at position 3,
                                // and zero rows add a no-data placeholder.
                                if (totoal > 0) {
                                    if (isLastPage) {
                                        JSONArray array = obj.getJSONArray("list");
                                        ArrayList<TypeInfo> tempList = JsonUtils.listFromJson(array.toString(), TypeInfo.class);
                                        childLists.put(position, tempList);
                                    } else {
                                        JSONArray array = obj.getJSONArray("list");
                                        ArrayList<TypeInfo> tempList = JsonUtils.listFromJson(array.toString(), TypeInfo.class);
                                        TypeInfo last = new TypeInfo();
                                        last.setMore(true);
                                        tempList.add(last);
                                        childLists.put(position, tempList);
                                    }
                                } else {
                                    TypeInfo item = new TypeInfo();
                                    item.setHasNoneDate(true);
                                    // The placeholder is added to the existing list from initGroup
                                    // without clearing it first.
                                    childLists.get(position).add(item);
                                }
                                instructionExpandableListAdapter.notifyDataSetChanged();
                            } else {
                                // When success is false, childLists is left unchanged and the
                                // message goes to analyzeJson.
                                analyzeJson(result, getActivity(), msg);
                            }
                        } catch (JSONException e) {
                            XLog.e("TAG", e.getMessage(), e);
                            // A parse failure shows the same no-data placeholder as an empty
                            // result, so the expanded group is not blank.
                            TypeInfo item = new TypeInfo();
                            item.setHasNoneDate(true);
                            childLists.get(position).add(item);
                            instructionExpandableListAdapter.notifyDataSetChanged();
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The toast shows the exception's string form.
                        ToastUtil.showShort(getActivity(), "" + e);
                        hideLoadingDialog();
                        TypeInfo item = new TypeInfo();
                        item.setHasNoneDate(true);
                        childLists.get(position).add(item);
                        instructionExpandableListAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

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
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Position 3 is the "more" entry; it opens InstructionActivity for the whole group's
        // TypeInfo.
        if (childPosition == 3) {
            Intent intent = new Intent(getActivity(), InstructionActivity.class);
            intent.putExtra("isSearch", false);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", mListPrimary.get(groupPosition));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // When the group holds only the no-data placeholder, its first item is flagged
            // hasNoneDate and the click does nothing; otherwise the clicked sub-category is passed
            // on.
            if (!childLists.get(groupPosition).get(0).isHasNoneDate()) {
                Intent intent = new Intent(getContext(), InstructionTabulationActivity.class);
                intent.putExtra("isSearch", false);
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", childLists.get(groupPosition).get(childPosition));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), RankPlayActivity.class);
        // isPrimary is sent as the string "true", not as a boolean extra.
        intent.putExtra("isPrimary", "true");
        startActivity(intent);
    }

}

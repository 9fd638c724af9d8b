/*
 * Shows an expandable list of knowledge categories whose articles are fetched only when a group is
 * first opened. loadData calls initGroup, which posts a list request. On success the categories
 * replace typeList, each group index gets an empty entry in childLists, and a new adapter is built
 * over both. The first time a group is expanded, onGroupClick calls initChild, which fetches up to
 * three articles for that category. It stores them in childLists under the same index, appending a
 * "more" marker or a single no-data marker as needed. onChildClick then opens the category listing
 * for the marker, or a detail screen chosen by the article's type id. childLists is keyed by group
 * position, so its keys must stay in step with the order of typeList.
 */
package net.quamebex.teenagers.fragment.soul;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.SoulKnowledgeTabulationActivity;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailFestivalActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.TypeInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.SoulKnowledgeExpandableAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.NoScrollExpandableListView;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:Fragment——心理卫生知识
 */
public class SoulKnowledgeFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {
    protected static final String TAG = "SoulKnowledgeFragment";
    /**
     * Category groups: the index of an entry here is the group position the adapter shows and the
     * key used in childLists.
     */
    private List<TypeInfo> typeList = new ArrayList<>();
    /**
     * Child article lists keyed by group position; every key gets an empty list when the groups
     * load, so initChild's clear and add calls always find a list to work on.
     */
    private Map<Integer, ArrayList<ArticleListItem>> childLists = new HashMap<Integer, ArrayList<ArticleListItem>>();
    private SoulKnowledgeExpandableAdapter soulKnowledgeExpandableAdapter;
    private NoScrollExpandableListView soulKnowledgeListView;

    @Override
    protected int getLayout() {
        return R.layout.fragment_soul_knowledge;
    }

    @Override
    protected void initComponent() {
        soulKnowledgeListView = (NoScrollExpandableListView) findViewById(R.id.soulKnowledgeListView);
    }

    @Override
    public void loadData() {
        // initGroup only starts an asynchronous request; the groups and adapter are filled in
        // later by its callback.
        initGroup();
        super.loadData();
    }

    /*
     * 初始化组内容
     * */
    private void initGroup() {
        // The loading dialog is hidden at the end of the response callback, whatever the outcome,
        // and in the error callback.
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "85");
        params.put("cacheable", "false");
        // The header field is inherited from BaseFragment, while initChild takes its headers from
        // the application object instead.
        PostFormBuilder post = OkHttpUtils.post().url("http://203.0.113.10:80/list");
        post.params(params).headers(header).build().execute(new JSONCallBack() {

            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    String msg = result.getString("msg");
                    boolean success = result.getBoolean("success");
                    if (success) {
                        String array = result.getJSONArray("data").toString();
                        // typeList is replaced by a new list, so the adapter must be rebuilt below
                        // rather than just notified.
                        typeList = JsonUtils.listFromJson(array, TypeInfo.class);
                        // 创建对应数量的子控件列表
                        for (int i = 0; i < typeList.size(); i++) {
                            // For example, three categories give keys 0, 1 and 2, each mapped to
                            // an empty list; a reload overwrites the same keys by index.
                            ArrayList<ArticleListItem> list = new ArrayList<ArticleListItem>();
                            childLists.put(i, list);
                        }
                        showResult(false);
                        // 设置Adapter
                        soulKnowledgeExpandableAdapter = new SoulKnowledgeExpandableAdapter(getActivity(), typeList, childLists);
                        soulKnowledgeListView.setAdapter(soulKnowledgeExpandableAdapter);
                    } else {
                        // On an unsuccessful response no adapter is created; the message is handed
                        // to the inherited analyzeJson.
                        analyzeJson(result, getActivity(), msg);
                    }
                } catch (JSONException e) {
                    // A parse error shows a toast and is logged, and the dialog is still hidden
                    // because hideLoadingDialog follows the try block.
                    ToastUtil.showShort(getActivity(), "json解析异常");
                    XLog.e(TAG, e.getMessage(), e);
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                // showResult(true) shows the no-content view, whose click handler calls loadData
                // again.
                showResult(true);
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void registerListener() {
        soulKnowledgeListView.setOnGroupClickListener(this);
        soulKnowledgeListView.setOnChildClickListener(this);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Fetching happens only when a collapsed group is clicked; clicking to collapse a group
        // never requests anything.
        if (!parent.isGroupExpanded(groupPosition)) {
            // The flag keeps the fetch to once per group; both failure paths in initChild clear it
            // so the next expansion tries again.
            if (!typeList.get(groupPosition).isNotFirstExpanded()) {
                typeList.get(groupPosition).setNotFirstExpanded(true);
                initChild(groupPosition);
            }
        }
        // Returning false lets the ExpandableListView carry out its normal expand or collapse.
        return false;
    }

    /*
     * 初始化子控件的内容
     * */
    private void initChild(final int position) {
        TeenagersApp app = (TeenagersApp) getActivity().getApplication();
        showLoadingDialog(null);
        // The category's Cn_id is sent as the paras value to select its articles.
        String id = typeList.get(position).getCn_id();
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "98");
        params.put("paras", id);
        params.put("cacheable", "false");
        params.put("currentPage", "1");
        // Only the first page of three is requested; for example, a totalRow of 5 comes back with
        // lastPage false, giving three articles plus a "more" marker.
        params.put("pageSize", "3");
        PostFormBuilder post = OkHttpUtils.post().url("http://203.0.113.10:80/paginate");
        post.params(params).headers(app.getHeader()).build().execute(new JSONCallBack() {

            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    boolean success = result.getBoolean("success");
                    String msg = result.getString("msg");
                    if (success) {
                        JSONObject obj = result.getJSONObject("data");
                        int totoal = Integer.parseInt(obj.getString("totalRow"));
                        boolean isLastPage = obj.getBoolean("lastPage");
                        if (totoal > 0) {
                            // When lastPage is true all of the category's articles fit on this
                            // page; for example, a totalRow of 2 gives exactly two children and no
                            // marker.
                            if (isLastPage) {
                                // 加载全部文章
                                JSONArray array = obj.getJSONArray("list");
                                String mList = array.toString();
                                ArrayList<ArticleListItem> tempList = JsonUtils.listFromJson(mList, ArticleListItem.class);
                                // put replaces the empty list created in initGroup with the parsed
                                // list object.
                                childLists.put(position, tempList);
                            } else {
                                // 加载前三条，尾部增加查看更多
                                JSONArray array = obj.getJSONArray("list");
                                String mList = array.toString();
                                ArrayList<ArticleListItem> tempList = JsonUtils.listFromJson(mList, ArticleListItem.class);
                                // The marker follows three articles, so its child position is 3,
                                // which is what onChildClick checks to open the full listing.
                                ArticleListItem last = new ArticleListItem();
                                last.setMore(true);
                                tempList.add(last);
                                childLists.put(position, tempList);
                            }
                        } else {
                            // 暂无文章
                            ArticleListItem info = new ArticleListItem();
                            info.setHasNoneDate(true);
                            // With totalRow 0 the "no data" item is appended to the cleared list,
                            // so it lands at index 0, where onChildClick checks
                            // for it.
                            childLists.get(position).clear();
                            childLists.get(position).add(info);
                        }
                        // Redraws the group just expanded with its new children.
                        soulKnowledgeExpandableAdapter.notifyDataSetChanged();
                    } else {
                        analyzeJson(result, getActivity(), msg);
                    }
                } catch (JSONException e) {
                    // Clearing the flag on a parse error lets the next expansion request the
                    // articles again.
                    typeList.get(position).setNotFirstExpanded(false);
                    XLog.e(TAG, e.getMessage(), e);
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
                hideLoadingDialog();
                // A network failure clears the flag so the request is repeated on the next
                // expansion. Meanwhile the group shows one no-data item, which onChildClick
                // ignores.
                typeList.get(position).setNotFirstExpanded(false);
                ArticleListItem info = new ArticleListItem();
                info.setHasNoneDate(true);
                childLists.get(position).clear();
                childLists.get(position).add(info);
                soulKnowledgeExpandableAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * true shows the no-content view with a retry click, while false shows the normal content.
     */
    public void showResult(boolean flagError) {
        if (flagError) {
            showNoContent(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLoadingDialog(null);
                    // The retry reruns initGroup, which rebuilds typeList, the childLists entries
                    // and the adapter.
                    loadData();
                }
            });
        } else {
            showContent();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // 点击查看更多
        if (childPosition == 3) {
            // Index 3 can only be the "more" marker, because a group holds at most three articles.
            // The whole category object is passed to the listing screen.
            Intent intent = new Intent(getActivity(), SoulKnowledgeTabulationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", typeList.get(groupPosition));
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            // A group whose first child is the no-data marker holds only that item, so clicks in
            // it do nothing.
            if (!childLists.get(groupPosition).get(0).isHasNoneDate()) {
                ArticleListItem info = childLists.get(groupPosition).get(childPosition);
                String typeId = info.getType_id();
                String click = info.getClicks();
                // Clicks are stored as text and raised locally, for example "12" becomes "13". The
                // row is redrawn before the detail screen opens.
                int clicks = Integer.parseInt(click);
                childLists.get(groupPosition).get(childPosition).setClicks((clicks + 1) + "");
                soulKnowledgeExpandableAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("info", info);
                // The type id picks the detail screen: "1" normal, "3" picture, "7" link and "5"
                // video. "10" only shows a toast, and any other id does nothing.
                if (TextUtils.equals(typeId, "1")) {
                    intent.setClass(getActivity(), NormalArticleDetailFestivalActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "3")) {
                    intent.setClass(getActivity(), PictureArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "7")) {
                    intent.setClass(getActivity(), LinkArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "5")) {
                    intent.setClass(getActivity(), VideoArticleDetailActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(typeId, "10")) {
                    ToastUtil.showShort(getActivity(), "暂不支持flash格式");
                }
            }
        }
        return false;
    }

}

/*
 * Shows an expandable list of article groups. On load it fetches all groups for one fixed id and
 * gives each one an empty child list. A group's first expansion fetches three articles from a
 * different data source. When that fetch fails, the group's expanded flag is reset, so the next
 * expansion tries again. Tapping a child at index 3 opens the group's full list, and tapping any
 * other child only shows a toast. The tapped child is remembered, so onActivityResult can raise
 * its click count by one. The rank row opens the play screen for this grade.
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

public class NurseryFragment extends BaseFragment implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
	/**
	 * childPos, groupPos and info record the last tapped child, and onActivityResult reads them to
	 * update its click count.
	 */
	private int childPos;
	private int groupPos;
	private NoScrollExpandableListView highListView;
	private ArticleListItem info;
	private LinearLayout llRank;
	private List<TypeInfo> typeList = new ArrayList<TypeInfo>();// 一级列表
	/**
	 * Keys are indexes into typeList; unlike the junior list, no groups are filtered out.
	 */
	private Map<Integer, ArrayList<ArticleListItem>> childLists = new HashMap<Integer, ArrayList<ArticleListItem>>();// 二级列表
	private InstructionExpandableListAdapter instructionExpandableListAdapter;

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
		initGroup();
		super.loadData();
	}

	private void initGroup() {
		showLoadingDialog(null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("dsid", "7");
		params.put("paras", "332");
		params.put("cacheable", "false");
		OkHttpUtils.post().url("http://203.0.113.1:80/list").params(params)
				.headers(header).build().execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject result, int id) {
						try {
							String msg = result.getString("msg");
							boolean success = result.getBoolean("success");
							if (success) {
								String array = result.getJSONArray("data")
										.toString();
								// 获取分组的集合
								typeList = JsonUtils.listFromJson(array,
										TypeInfo.class);
								// 初始化子item的数组
								for (int i = 0; i < typeList.size(); i++) {
									ArrayList<ArticleListItem> list = new ArrayList<ArticleListItem>();
									childLists.put(i, list);
								}
								// 初始化ListView
								instructionExpandableListAdapter = new InstructionExpandableListAdapter(
										getActivity(), typeList, childLists);
								highListView
										.setAdapter(instructionExpandableListAdapter);
								// The content view is shown only after the adapter is attached.
								showResult(false);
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
						// On network failure a toast is shown first, then the no-content view,
						// whose click reloads the page.
						ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
						showResult(true);
						hideLoadingDialog();
					}
				});
	}

	protected void registerListener() {
		highListView.setOnGroupClickListener(this);
		highListView.setOnChildClickListener(this);
		llRank.setOnClickListener(this);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// The fetch runs only on a collapsed group's first expansion; the failure paths in
		// initChild clear the flag so that it can run again.
		if (!parent.isGroupExpanded(groupPosition)
				&& !typeList.get(groupPosition).isNotFirstExpanded()) {
			typeList.get(groupPosition).setNotFirstExpanded(true);
			initChild(groupPosition);
		}
		return false;
	}

	private void initChild(final int position) {
		showLoadingDialog(null);
		String id = typeList.get(position).getCn_id();
		Map<String, String> params = new HashMap<String, String>();
		// Children come from data source 3, while groups came from 7; caching is turned off and
		// one page of three items is requested.
		params.put("dsid", "3");
		params.put("paras", id);
		params.put("cacheable", "false");
		params.put("currentPage", "1");
		params.put("pageSize", "3");
		OkHttpUtils.post().url("http://203.0.113.1:80/paginate").params(params)
				.headers(header).build().execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject result, int id) {
						try {
							boolean success = result.getBoolean("success");
							String msg = result.getString("msg");
							if (success) {
								JSONObject obj = result.getJSONObject("data");
								int totoal = Integer.parseInt(obj
										.getString("totalRow"));
								boolean isLastPage = obj.getBoolean("lastPage");
								if (totoal > 0) {
									if (isLastPage == true) {
										JSONArray array = obj
												.getJSONArray("list");
										ArrayList<ArticleListItem> tempList = JsonUtils
												.listFromJson(array.toString(),
														ArticleListItem.class);
										childLists.put(position, tempList);
									} else {
										JSONArray array = obj
												.getJSONArray("list");
										ArrayList<ArticleListItem> tempList = JsonUtils
												.listFromJson(array.toString(),
														ArticleListItem.class);
										// The more placeholder appended after three items lands at
										// index 3, the position onChildClick turns into the
										// group's full list.
										ArticleListItem last = new ArticleListItem();
										last.setMore(true);
										tempList.add(last);
										childLists.put(position, tempList);
									}
								} else {
									ArticleListItem item = new ArticleListItem();
									item.setHasNoneDate(true);
									// Clearing first leaves the no-data marker as the group's only
									// child, even if earlier items were loaded.
									childLists.get(position).clear();
									childLists.get(position).add(item);
								}
								instructionExpandableListAdapter
										.notifyDataSetChanged();

							} else {
								analyzeJson(result, getActivity(), msg);
							}
						} catch (JSONException e) {
							XLog.e("TAG", e.getMessage(), e);
							// Here the flag is reset but the children are left as they are, so the
							// next expansion requests them again.
							typeList.get(position).setNotFirstExpanded(false);
						}
						hideLoadingDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.showShort(getActivity(), "网络异常，请检查您的网络是否良好！");
						hideLoadingDialog();
						// On network failure the flag is reset and the children are replaced by a
						// single no-data marker, which is shown until the retry succeeds.
						typeList.get(position).setNotFirstExpanded(false);
						ArticleListItem item = new ArticleListItem();
						item.setHasNoneDate(true);
						childLists.get(position).clear();
						childLists.get(position).add(item);
						instructionExpandableListAdapter.notifyDataSetChanged();
					}
				});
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
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The tapped child and its positions are kept for onActivityResult.
		groupPos = groupPosition;
		childPos = childPosition;
		// info is read before branching, so for index 3 it is the more placeholder rather than an
		// article.
		info = childLists.get(groupPosition).get(childPosition);
		if (childPosition == 3) {
			Intent intent = new Intent(getActivity(),
					InstructionTabulationActivity.class);
			intent.putExtra("isSearch", false);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", typeList.get(groupPosition));
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// Any other child, including the no-data marker, only shows a toast.
			ToastUtil.showShort(getActivity(), "android系统暂不支持flash播放");
		}

		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on request code 0 with RESULT_OK. The click count is parsed from info and
		// raised by one; with "12", clicks + 1 + "" evaluates to 13 and then to "13". The result
		// is written to the child at groupPos/childPos.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			String click = info.getClicks();
			int clicks = Integer.parseInt(click);
			childLists.get(groupPos).get(childPos)
					.setClicks(clicks + 1 + "");
			instructionExpandableListAdapter.notifyDataSetChanged();
		}
		// The base class is called after the local update, for every request and result code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点击搜索查阅历年课后指导去播放页面
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), RankPlayActivity.class);
		// The grade extra "nursery" is passed to the play screen.
		intent.putExtra("grade", "nursery");
		startActivity(intent);
	}

}

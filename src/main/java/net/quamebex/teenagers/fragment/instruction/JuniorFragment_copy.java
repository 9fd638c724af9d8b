/*
 * Shows a two-level expandable list of guidance types. On load it posts to the list endpoint and
 * keeps only the groups whose cn_id is one of six fixed values. Each kept group gets an empty
 * child list under its index in mListPrimary. A group's children are fetched once, on its first
 * expansion, as a first page of three items. The adapter holds mListPrimary and childLists, so
 * each callback changes those collections and then calls notifyDataSetChanged. Tapping a child
 * opens either the group's full list or that child's screen, and the search row opens the play
 * screen.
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

public class JuniorFragment_copy extends BaseFragment implements
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, View.OnClickListener {
	private NoScrollExpandableListView primaryListView;
	LinearLayout llPrimarySearch;
	private List<TypeInfo> typeList = new ArrayList<TypeInfo>();
	private List<TypeInfo> mListPrimary = new ArrayList<TypeInfo>();
	/**
	 * Keys are indexes into mListPrimary, not into typeList, so they match the adapter's group
	 * positions.
	 */
	private Map<Integer, ArrayList<TypeInfo>> childLists = new HashMap<Integer, ArrayList<TypeInfo>>();// 二级列表
	private AfterClassInstructeListAdapter instructionExpandableListAdapter;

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

	/**
	 * Only starts the request; the list and adapter are built later in onResponse, so group and
	 * child clicks before then have no rows to act on.
	 */
	private void initGroup() {
		showLoadingDialog(null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("dsid", "7");
		params.put("paras", "149");
		params.put("cacheable", "false");
		OkHttpUtils.post().url("http://203.0.113.1:80/list").params(params)
				.headers(header).build().execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject result, int id) {
						try {
							XLog.d(result.toString());
							String msg = result.getString("msg");
							boolean success = result.getBoolean("success");
							if (success) {
								String array = result.getJSONArray("data")
										.toString();
								// 获取分组的集合
								typeList = JsonUtils.listFromJson(array,
										TypeInfo.class);
								// 挑选出课后指导的类型
								for (int i = 0; i < typeList.size(); i++) {
									// The six accepted ids are compared as strings, and kept
									// groups stay in the server's order.
									if (typeList.get(i).getCn_id()
											.equals("260")
											|| typeList.get(i).getCn_id()
													.equals("264")
											|| typeList.get(i).getCn_id()
													.equals("265")
											|| typeList.get(i).getCn_id()
													.equals("261")
											|| typeList.get(i).getCn_id()
													.equals("266")
											|| typeList.get(i).getCn_id()
													.equals("263")) {
										mListPrimary.add(typeList.get(i));
									}
								}
								// 初始化子item的数组
								for (int i = 0; i < mListPrimary.size(); i++) {
									// Every kept group gets a list here, so
									// childLists.get(position) in initChild's callbacks finds a
									// list to add markers to.
									ArrayList<TypeInfo> list = new ArrayList<TypeInfo>();
									childLists.put(i, list);
								}
								// 初始化ListView
								showResult(false);
								instructionExpandableListAdapter = new AfterClassInstructeListAdapter(
										getActivity(), mListPrimary,
										childLists);
								primaryListView
										.setAdapter(instructionExpandableListAdapter);

							} else {
								// An unsuccessful response is passed with its msg to the base
								// class's handler, and no adapter is set.
								analyzeJson(result, getActivity(), msg);
							}

						} catch (JSONException e) {
							ToastUtil.showShort(getActivity(), "json解析异常");
							XLog.e("TAG", e.getMessage(), e);
						}
						// Runs after both the success path and the caught JSONException, so the
						// dialog closes in either case.
						hideLoadingDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// A network failure shows the no-content view, whose click handler calls
						// loadData again.
						showResult(true);
						hideLoadingDialog();
					}
				});
	}

	protected void registerListener() {
		primaryListView.setOnGroupClickListener(this);
		primaryListView.setOnChildClickListener(this);
		llPrimarySearch.setOnClickListener(this);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// The request is made only when the group is collapsed and has never been expanded; once
		// the flag is set it is not cleared, so each group is fetched at most once. Returning
		// false lets the list expand or collapse the group itself.
		if (!parent.isGroupExpanded(groupPosition)
				&& !mListPrimary.get(groupPosition).isNotFirstExpanded()) {
			mListPrimary.get(groupPosition).setNotFirstExpanded(true);
			initChild(groupPosition);
		}
		return false;
	}

	private void initChild(final int position) {
		showLoadingDialog(null);
		// The group's cn_id is sent as paras to select its children.
		String id = mListPrimary.get(position).getCn_id();
		// 获取第二级目录的数据的请求
		Map<String, String> params = new HashMap<String, String>();
		params.put("dsid", "7");
		params.put("paras", id);
		params.put("currentPage", "1");
		// Only page 1 with three items is requested; anything beyond that is reached through the
		// more entry.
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
									// On the last page, the returned items replace the group's
									// child list unchanged.
									if (isLastPage == true) {
										JSONArray array = obj
												.getJSONArray("list");
										ArrayList<TypeInfo> tempList = JsonUtils
												.listFromJson(array.toString(),
														TypeInfo.class);
										childLists.put(position, tempList);
									} else {
										JSONArray array = obj
												.getJSONArray("list");
										ArrayList<TypeInfo> tempList = JsonUtils
												.listFromJson(array.toString(),
														TypeInfo.class);
										// When more pages exist, a placeholder with more set is
										// appended; after three items it sits at index 3, the
										// position onChildClick treats as "open the whole group".
										TypeInfo last = new TypeInfo();
										last.setMore(true);
										tempList.add(last);
										childLists.put(position, tempList);
									}
								} else {
									// With totalRow 0, a no-data marker is added to the list
									// created in initGroup, which is still empty at this point.
									TypeInfo item = new TypeInfo();
									item.setHasNoneDate(true);
									childLists.get(position).add(item);
								}
								instructionExpandableListAdapter
										.notifyDataSetChanged();
							} else {
								analyzeJson(result, getActivity(), msg);
							}
						} catch (JSONException e) {
							XLog.e("TAG", e.getMessage(), e);
							// A parse failure also shows the no-data marker, and because the
							// expanded flag stays set, the group is not requested again.
							TypeInfo item = new TypeInfo();
							item.setHasNoneDate(true);
							childLists.get(position).add(item);
							instructionExpandableListAdapter.notifyDataSetChanged();
						}
						hideLoadingDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {

						// The toast shows the exception's own string form.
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
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Index 3 is the more placeholder when three items came back and the first page was not
		// the last. It opens InstructionActivity for the whole group.
		if (childPosition == 3) {
			Intent intent = new Intent(getActivity(),
					InstructionActivity.class);
			intent.putExtra("isSearch", false);
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", mListPrimary.get(groupPosition));
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			// Only the first child is checked for the no-data marker, so a group showing only the
			// marker opens nothing.
			if (!childLists.get(groupPosition).get(0).isHasNoneDate()) {
				Intent intent = new Intent(getContext(),
						InstructionTabulationActivity.class);
				intent.putExtra("isSearch", false);
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", childLists.get(groupPosition)
						.get(childPosition));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}

		// Returning false leaves the click to the list's default handling.
		return false;
	}

	/**
	 * 点击搜索查阅历年课后指导去播放页面
	 */
	@Override
	public void onClick(View v) {
		// isPrimary is passed as the string "false", not as a boolean extra.
		Intent intent = new Intent(getActivity(), RankPlayActivity.class);
		intent.putExtra("isPrimary", "false");
		startActivity(intent);
	}
}

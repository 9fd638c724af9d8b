/*
 * Shows a paged, pull-to-refresh list of festival customs articles and opens the matching detail
 * screen when a row is tapped. Every load goes through getNewYearsCustomsList. It posts the form
 * parameters and the app token, then merges the JSON page into mList, which the adapter displays.
 * The field page holds the last requested page number. lastPageFlag records whether the server
 * reported no further pages. The first load, pull-to-refresh and the empty-view retry all reset
 * page to 1, while load-more increments it. A failed load-more rolls page back so the same page is
 * asked for again.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.fragment.adapter.DayCustomsAdapter;
import net.quamebex.teenagers.fragment.bean.DayCustomsInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringFestivalCustomActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshView pull_to_refresh;
	protected static final String TAG = "NewYearCustomActivity";

	private ListViewMore listView;
	private RippleView rvNoData;

	private DataInfoRequest dataRequest = null;
	private DayCustomsAdapter mAdapter = null;
	private List<DayCustomsInfo> mList = new ArrayList<DayCustomsInfo>();
	private Intent intent = null;
	/**
	 * Pages are numbered from 1; the field is 0 only until initComponent sets it.
	 */
	private int page = 0;
	// 判断加载更多是否到最后一页
	private boolean lastPageFlag = false;

	@Override
	protected int getLayout() {
		return R.layout.activity_spring_festival_custom;
	}

	@Override
	protected void initComponent() {
		showTitleBackButton();
		setTitle("节日风俗");// 动态设置标题
		setStatusBackgroud(R.drawable.spring_top_head);
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		listView = (ListViewMore) findViewById(R.id.listView);
		mAdapter = new DayCustomsAdapter(this, mList);
		listView.setAdapter(mAdapter);
		//设置样式
		listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
		// The load-more footer stays hidden until a response shows that more pages exist.
		listView.removeFooterView();

		rvNoData = (RippleView) findViewById(R.id.rvNoData);
		page = 1;
		// Both response callbacks hide this dialog.
		showLoadingDialog(null);
		getNewYearsCustomsList(page);
	}

	@Override
	protected void registerListener() {
		// 条目点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				DayCustomsInfo customsInfo = mList.get(position);
				// Copies the row fields the detail screens need into an ArticleListItem, which is
				// passed on as the info extra.
				ArticleListItem info = new ArticleListItem();
				info.setAuthor(customsInfo.getAuthor());
				info.setClicks(customsInfo.getClicks());
				info.setCn_id(customsInfo.getCn_id());
				info.setComment_count(customsInfo.getComment_count());
				info.setCt_desc(customsInfo.getCt_desc());
				info.setCt_id(customsInfo.getCt_id());
				info.setCt_subtitle(customsInfo.getCt_subtitle());
				info.setCt_title(customsInfo.getCt_title());
				info.setEditor_name(customsInfo.getEditor_name());
				info.setType_id(customsInfo.getType_id());
				// 根据不同的类型跳转到不同的详情页面
				String typeId = info.getType_id();
				Intent intent = new Intent();
				intent.putExtra("info", info);
				intent.putExtra("dayType", "1");
				// A type id other than 1, 3, 5 or 7 matches no branch, and the tap does nothing.
				if (TextUtils.equals(typeId, "1")) {
					intent.setClass(SpringFestivalCustomActivity.this,
							NormalArticleDetailActivity.class);
					startActivity(intent);
				} else if (TextUtils.equals(typeId, "3")) {
					intent.setClass(SpringFestivalCustomActivity.this,
							PictureArticleDetailActivity.class);
					startActivity(intent);
				} else if (TextUtils.equals(typeId, "7")) {
					intent.setClass(SpringFestivalCustomActivity.this,
							LinkArticleDetailActivity.class);
					startActivity(intent);
				} else if (TextUtils.equals(typeId, "5")) {
					intent.setClass(SpringFestivalCustomActivity.this,
							VideoArticleDetailActivity.class);
					startActivity(intent);
				}

			}
		});
		// 下拉刷新处理
		pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Posting defers the reload until after the refresh callback returns, still on the
				// UI thread.
				pull_to_refresh.post(new Runnable() {

					@Override
					public void run() {
						listView.removeFooterView();//移除加载更多的视图
						page = 1;
						getNewYearsCustomsList(page);
					}

				});
			}
		});
		// 上拉加载更多
		listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
			@Override
			public void onLoadMore() {
				if (lastPageFlag == false) {
					// 更新listview加载更多中的状态
					listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
					// page is incremented before the request; onError steps it back if the request
					// fails.
					getNewYearsCustomsList(++page);//页码加1
				}
			}
		});
		rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				listView.removeFooterView();
				page = 1;
				showLoadingDialog(null);
				getNewYearsCustomsList(page);
			}
		});
	}

	/**
	 * 获取节日风俗列表
	 */
	public void getNewYearsCustomsList(final int page) {
		// Starts from the same parameters as getParams (dsid 3, paras 546, page size 10) and then
		// replaces only dsid.
		Map<String, String> maps = (Map<String, String>) getParams(page);
		maps.remove("dsid");
		maps.put("dsid", "98");// 节日风俗的id

		Map<String, String> header = new HashMap<String, String>();
		header.put("eveapp", "android");
		header.put("appToken", getUserInfo().getAppToken());
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(getUrl());
		RequestCall build = postFormBuilder.headers(header).params(maps).build();
		build.execute(new JSONCallBack() {
			@Override
			public void onResponse(JSONObject jsonObject, int arg1) {
				Log.d("shq", "BaseFestivalCustomFragment onResponse: "
						+ jsonObject);
				// The footer, dialog and spinner are reset before parsing, so they clear even if
				// parsing throws.
				listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
				SpringFestivalCustomActivity.this.hideLoadingDialog();
				pull_to_refresh.setRefreshing(false);
				try {
					String success = jsonObject
							.getString("success");
					// If the success key is missing, org.json's getString throws and the outer
					// catch logs it; an empty or non-"true" value goes to analyzeJson with the
					// server's msg.
					if (TextUtils.isEmpty(success)
							|| !success.equals("true")) {
						String msg = jsonObject
								.getString("msg");
						analyzeJson(jsonObject, SpringFestivalCustomActivity.this, msg);
						return;
					}
					// Page 1 replaces the list; higher pages append to it.
					if (page == 1) {
						mList.clear();
					}
					try {
						String data = jsonObject
								.getString("data");
						String totalPage = JsonUtils.toString(data,
								"totalPage");
						String list = JsonUtils.toString(data,
								"list");
						// 解析
						ArrayList<DayCustomsInfo> listFromJson = JsonUtils
								.listFromJson(list, DayCustomsInfo.class);
						// The empty view appears only when both the new page and the current list
						// are empty; an empty later page keeps the rows already shown.
						if ((listFromJson == null || listFromJson.size() <= 0)
								&& (mList == null || mList.size() <= 0)) {
							showNoData();
							return;
						}
						rvNoData.setVisibility(View.GONE);
						mList.addAll(listFromJson);
						// Example with totalPage "3": pages 1 and 2 add the footer and keep
						// load-more enabled, while page 3 removes the footer and sets
						// lastPageFlag.
						if (page < Integer.valueOf(totalPage)) {
							listView.addFooterView();//添加加载更多视图
							lastPageFlag = false;
							listView.onLoadMoreComplete(false);
						} else {
							//移除加载更多视图
							listView.removeFooterView();
							lastPageFlag = true;
							listView.onLoadMoreComplete(true);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						XLog.e(TAG, e.getMessage(), e);
					}
					if (pull_to_refresh.isShown()) {
						// 停止刷新
						pull_to_refresh.setRefreshing(false);
					}
				} catch (JSONException e) {
					XLog.e(TAG, e.getMessage(), e);
				}
			}

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				SpringFestivalCustomActivity.this.hideLoadingDialog();
				ToastUtil.showShort(SpringFestivalCustomActivity.this, "请求失败");
				pull_to_refresh.setRefreshing(false);
				if (page > 1) {
					// The parameter page shadows the field, so the field is written through the
					// outer instance. If a load-more for page 3 fails, the field goes back to 2
					// and the next load-more asks for 3 again.
					SpringFestivalCustomActivity.this.page = page - 1;
					listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
				} else {
					// When the first page fails, the empty view shows, and tapping its ripple
					// retries page 1.
					showNoData();
				}
			}
		});
	}

	/**
	 * 数据异常 调用显示无数据
	 */
	protected void showNoData() {
		rvNoData.setVisibility(View.VISIBLE);
		// The list is cleared as well, so no stale rows stay behind the empty view.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		pull_to_refresh.setRefreshing(false);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * The URL and base parameters match CustomFragment in SpringFestivalActivity;
	 * getNewYearsCustomsList then overrides dsid.
	 */
	public String getUrl() {
		return "http://203.0.113.1:80/paginate";
	}

	public Object getParams(int page) {
		DataInfoRequest dataRequest = new DataInfoRequest();
		dataRequest.setDsid("3");
		dataRequest.setParas("546");
		dataRequest.setCurrentPage(String.valueOf(page));// 设置页数
		dataRequest.setPageSize(String.valueOf(10));
		return MapUtils.convertBean(dataRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		recycleBgResource();
	}

}

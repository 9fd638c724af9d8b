/*
 * Abstract base for a paged, pull-to-refresh message list, with a button that opens
 * FestivalLeaveActivity for the subclass's board id. Subclasses supply the URL and form
 * parameters; getArticleData posts them, replaces or extends mList depending on the page, and sets
 * the footer and lastPageFlag from totalPage. The page field is shared by loadData,
 * pull-to-refresh, the retry view and load-more, and a failed load-more steps it back by one.
 */
package net.quamebex.teenagers.fragment.festival;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.FestivalLeaveActivity;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.LeaveMessageAdapter;
import net.quamebex.teenagers.fragment.bean.LeaveInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [过年风俗留言基类]
 *
 */
public abstract class BaseFestivalLeaveFragment extends BaseFragment implements View.OnClickListener{

	// Layout
	private TextView tvLeave;
	private ListViewMore listView;
	private PullToRefreshView pull_to_refresh;
	private RippleView rvNoData;
	// Parameters
	private LeaveMessageAdapter adapter;
	private Intent intent = null;
	/**
	 * Page cursor; full reloads reset it to 1, and load-more increments it before the request.
	 */
	private int page = 1;// 记录页码
	private List<LeaveInfo> mList = new ArrayList<>();
	private DataInfoRequest atRequst;
	private List<LeaveInfo> listAdd = new ArrayList<>();
	// 标记是否加载到最后一页
	private boolean lastPageFlag = false;

	@Override
	protected int getLayout() {
		return R.layout.fragment_new_years_leave_message;
	}

	@Override
	protected void initComponent() {
		tvLeave = (TextView) findViewById(R.id.tvLeave);
		listView = (ListViewMore) findViewById(R.id.listView);
		adapter = new LeaveMessageAdapter(getActivity(),mList);
		listView.setAdapter(adapter);
		listView.updateLoadMoreViewState(
				ListViewMore.DListViewLoadingMore.LV_NORMAL);
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		// The footer starts hidden and is added only when a response reports pages beyond the
		// current one.
		listView.removeFooterView();
		rvNoData = (RippleView) findViewById(R.id.rvNoData);
	}

	@Override
	public void loadData() {
		// 初始化第一页
		page = 1;
		// 显示刷新提示
		showLoadingDialog(null);
		// 获取文章列表
		getArticleData(page);
		super.loadData();
	}

	@Override
	protected void registerListener() {
		tvLeave.setOnClickListener(this);

		// 下拉刷新
		pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload is posted to the view's queue rather than run inside the refresh
				// callback, and it restarts at page 1 so that the response clears the list.
				pull_to_refresh.post(new Runnable() {
					@Override
					public void run() {
						page = 1;
						getArticleData(page);
					}
				});
			}
		});
		// 上拉加载
		listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
			@Override
			public void onLoadMore() {
				// After the last page has loaded, lastPageFlag suppresses further requests until a
				// response again reports more pages.
				if (!lastPageFlag) {
					listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
					getArticleData(++page);
				}
			}
		});
		rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				// 再次尝试从网络获取数据
				listView.removeFooterView();
				page = 1;
				getArticleData(page);
			}
		});
	}

	/**
	 * 获取listView数据
	 */
	public void initData() {
		LeaveInfo info1 = new LeaveInfo();
		mList.add(info1);

		LeaveInfo info2 = new LeaveInfo();
		mList.add(info2);

		LeaveInfo info3 = new LeaveInfo();
		mList.add(info3);

		LeaveInfo info4 = new LeaveInfo();
		mList.add(info4);

		LeaveInfo info5 = new LeaveInfo();
		mList.add(info5);

		LeaveInfo info6 = new LeaveInfo();
		mList.add(info6);
	}
	/**
	 *
	 * [功能描述]：获取文章列表数据
	 *
	 * @param pageNo
	 */
	public void getArticleData(int pageNo) {
		// getParams must return a Map<String, String>, or this cast fails.
		Map<String, String> maps = (Map<String, String>) getParams(pageNo);
		Map<String, String> header = new HashMap<>();
		header.put("eveapp", "android");
		header.put("appToken", getUserInfo().getAppToken());
		OkHttpUtils
				.post()
				.url(getUrl())
				.headers(header)
				.params(maps)
				.build()
				.execute(new JSONCallBack() {
					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						hideLoadingDialog();
						ToastUtil.showShort(getActivity(), "请求失败");
						pull_to_refresh.setRefreshing(false);
						// pageNo is the page this request asked for, captured by the callback. If
						// pageNo 4 fails, the field becomes 3, so the next load-more asks for 4
						// again; a failed first page instead empties the list and shows the retry
						// view.
						if (pageNo > 1) {
							BaseFestivalLeaveFragment.this.page = pageNo - 1;
							listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						} else {
							showNoData();
						}
					}

					@Override
					public void onResponse(JSONObject jsonObject, int arg1) {

						Log.d("shq", "BaseFestivalLeaveFragment onResponse: "+jsonObject);
						listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						hideLoadingDialog();
						try {
							String success = jsonObject.getString("success");
							// Any success value other than the exact string "true" sends msg to
							// analyzeJson and stops refreshing without touching mList.
							if (TextUtils.isEmpty(success)||!success.equals("true")){
								String msg = jsonObject.getString("msg");
								pull_to_refresh.setRefreshing(false);
								analyzeJson(jsonObject,getActivity(),msg);
								return;
							}
							// Page 1 replaces the list; later pages are appended.
							if (1 == pageNo) {
								mList.clear();
							}
							String data = jsonObject.getString("data");
							// 总页数
							String totalPage = JsonUtils.toString(data, "totalPage");
							// 列表数据
							String list = JsonUtils.toString(data, "list");
							ArrayList<LeaveInfo> listFromJson = JsonUtils.listFromJson(list, LeaveInfo.class);
							// With the list already cleared, an empty page 1 shows the retry view;
							// an empty later page leaves the existing rows in place.
							if ((listFromJson == null || listFromJson.size() <= 0)&&(mList == null || mList.size() <= 0)) {
								showNoData();
								return;
							}
							rvNoData.setVisibility(View.GONE);
							mList.addAll(listFromJson);
						// totalPage must parse as an integer. With totalPage "2", page 1 keeps the
						// footer, while page 2 removes it and sets lastPageFlag.
						if (pageNo < Integer.valueOf(totalPage)) {
							listView.addFooterView();
							lastPageFlag = false;
							listView.onLoadMoreComplete(false);
						} else {
							listView.removeFooterView();
							lastPageFlag = true;
							listView.onLoadMoreComplete(true);
						}
						adapter.notifyDataSetChanged();
						if (pull_to_refresh.isShown()) {
							pull_to_refresh.setRefreshing(false);
						}
					}catch(JSONException e){
							// Any JSON failure in the response is logged after the refresh
							// indicator is stopped.
							pull_to_refresh.setRefreshing(false);
							XLog.e("TAG", e.getMessage(), e);
					}
					}
				});
	}

	/**
	 * 获取请求参数
	 *
	 * @param pageNo
	 * @return
	 */
	public abstract Object getParams(int pageNo);

	/**
	 * 获取请求的URL
	 *
	 * @return
	 */
	public abstract String  getUrl();

	/**
	 * 获取boardId
	 *
	 * @return
	 */
	public abstract String getBoardId();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.tvLeave:
				// The subclass's board id is passed to the new screen as the "boardId" extra.
				intent = new Intent(getActivity(), FestivalLeaveActivity.class);
				intent.putExtra("boardId",getBoardId());
				startActivity(intent);
				break;

			default:
				break;
		}
	}
	// 没有数据
	protected void showNoData() {
		// Clearing mList means existing rows disappear whenever the retry view is shown; tapping
		// that view reloads page 1.
		rvNoData.setVisibility(View.VISIBLE);
		mList.clear();
		adapter.notifyDataSetChanged();
		pull_to_refresh.setRefreshing(false);
	}

}

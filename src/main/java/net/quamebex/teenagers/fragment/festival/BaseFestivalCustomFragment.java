/*
 * Abstract base for a paged, pull-to-refresh article list. Subclasses supply the request URL and
 * form parameters; getNewYearsCustomsList posts them, merges the returned page into mList, and
 * sets the footer and last-page state. The page field is the shared cursor: loadData,
 * pull-to-refresh and the no-data view reset it to 1, load-more increments it, and a failed
 * load-more rolls it back. Tapping a row copies the item into an ArticleListItem and opens the
 * detail screen chosen by its type id.
 */
package net.quamebex.teenagers.fragment.festival;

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
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.adapter.DayCustomsAdapter;
import net.quamebex.teenagers.fragment.bean.DayCustomsInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * [过年风俗娱乐基类]
 *
 */
public abstract class BaseFestivalCustomFragment extends BaseFragment {

	protected static final String TAG = "NewYearsCustomsFragment";
	// Layout
	private ListViewMore listView;
	private PullToRefreshView pull_to_refresh;
	private RippleView rvNoData;
	// Parameters
	private DataInfoRequest dataRequest = null;
	private DayCustomsAdapter mAdapter = null;
	private List<DayCustomsInfo> mList = new ArrayList<>();
	private Intent intent = null;
	/**
	 * Page cursor; every full reload sets it to 1 before requesting.
	 */
	private int page = 0;
	// 标记是否加载到最后一页
	private boolean lastPageFlag = false;

	@Override
	protected int getLayout() {
		return R.layout.fragment_new_years_custom_list;
	}

	@Override
	protected void initComponent() {
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		listView = (ListViewMore) findViewById(R.id.listView);
		mAdapter = new DayCustomsAdapter(getActivity(), mList);
		listView.setAdapter(mAdapter);
		// The footer starts hidden and is added only once a response shows that more pages remain.
		listView.updateLoadMoreViewState(
				ListViewMore.DListViewLoadingMore.LV_NORMAL);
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
		getNewYearsCustomsList(page);
		super.loadData();
	}

	@Override
	protected void registerListener() {
		// 项点击响应事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The detail screens are given an ArticleListItem under the "info" extra, so the
				// row's fields are copied across one by one; any field not copied here stays
				// unset.
				DayCustomsInfo customsInfo = mList.get(position);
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

				String articleType = info.getType_id();
				Intent intent = new Intent();
				intent.putExtra("info", info);
				// Type ids "1", "3", "7" and "5" open the normal, picture, link and video detail
				// screens; any other id, or null, opens nothing.
				if (TextUtils.equals(articleType, "1")) {
					intent.setClass(getActivity(), NormalArticleDetailActivity.class);
					startActivity(intent);
				} else if (TextUtils.equals(articleType, "3")) {
					intent.setClass(getActivity(), PictureArticleDetailActivity.class);
					startActivity(intent);
				} else if (TextUtils.equals(articleType, "7")) {
					intent.setClass(getActivity(), LinkArticleDetailActivity.class);
					startActivity(intent);
				} else if (TextUtils.equals(articleType, "5")) {
					intent.setClass(getActivity(), VideoArticleDetailActivity.class);
					startActivity(intent);
				}
			}
		});

		// 下拉刷新
		pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload is posted to the view's queue rather than run inside the refresh
				// callback, and the footer is removed first and re-added only if the new page 1
				// reports more pages.
				pull_to_refresh.post(new Runnable() {
					@Override
					public void run() {
						// 刷新之前先移除尾部
						listView.removeFooterView();
						// 下拉刷新第一页获取数据
						page = 1;
						getNewYearsCustomsList(page);
					}
				});
			}
		});
		// 上拉加载
		listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
			@Override
			public void onLoadMore() {
				// Once a response reaches totalPage, lastPageFlag blocks further requests until a
				// later response reports more pages; ++page advances the cursor before the request
				// so that onError can step it back.
				if (!lastPageFlag) {
					listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
					getNewYearsCustomsList(++page);
				}
			}
		});
		rvNoData.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

			@Override
			public void onComplete(RippleView rippleView) {
				// 再次尝试从网络获取数据
				listView.removeFooterView();
				page = 1;
				getNewYearsCustomsList(page);
			}
		});
	}

	/**
	 *
	 * [功能描述]：获取新年风俗
	 *
	 * @param page
	 */
	public void getNewYearsCustomsList(int page) {
		// getParams must return a Map<String, String>, or this cast fails; whatever dsid the
		// subclass supplied is replaced with the fixed value "98".
		Map<String, String> maps = (Map<String, String>)getParams(page);
		maps.remove("dsid");
		maps.put("dsid", "98");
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
						// Here page is the method parameter, which shadows the field, hence the
						// explicit outer reference. If page 3 fails, the field becomes 2, so the
						// next load-more asks for 3 again; a failed first page instead empties the
						// list and shows the retry view.
						if (page > 1) {
							BaseFestivalCustomFragment.this.page = page - 1;
							listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						} else {
							showNoData();
						}
					}
					@Override
					public void onResponse(JSONObject jsonObject, int arg1) {
						Log.d("shq", "BaseFestivalCustomFragment onResponse: "+jsonObject);
						listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						hideLoadingDialog();
						try {
							String success = jsonObject.getString("success");
							// Only the exact string "true" counts as success; any other value
							// passes msg to analyzeJson and stops the refresh indicator, leaving
							// mList unchanged.
							if (TextUtils.isEmpty(success)||!success.equals("true")){
								String msg = jsonObject.getString("msg");
								analyzeJson(jsonObject,getActivity(),msg);
								pull_to_refresh.setRefreshing(false);
								return;
							}
							// Page 1 replaces the list; later pages append to it.
							if(page == 1) {
								mList.clear();
							}
							try {

								String data = jsonObject.getString("data");
								// 总页数
								String totalPage = JsonUtils.toString(data, "totalPage");
								// 列表数据
								String list = JsonUtils.toString(data, "list");
								ArrayList<DayCustomsInfo> listFromJson = JsonUtils.listFromJson(list, DayCustomsInfo.class);
								// After the clear above, an empty page 1 always shows the no-data
								// view; an empty later page just adds nothing to the rows already
								// listed.
								if ((listFromJson == null || listFromJson.size() <= 0)&&(mList == null || mList.size() <= 0)) {
									showNoData();
									return;
								}
								rvNoData.setVisibility(View.GONE);
								mList.addAll(listFromJson);
								// totalPage must parse as an integer. With totalPage "3", pages 1
								// and 2 keep the footer and allow load-more, while page 3 removes
								// the footer and sets lastPageFlag.
								if (page < Integer.valueOf(totalPage)) {
									listView.addFooterView();
									lastPageFlag = false;
									listView.onLoadMoreComplete(false);
								} else {
									listView.removeFooterView();
									lastPageFlag = true;
									listView.onLoadMoreComplete(true);
								}
								mAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								// A parse failure inside data is only logged, and control
								// continues so the refresh indicator below is still stopped.
								XLog.e("TAG",e.getMessage(),e);
							}
							if (pull_to_refresh.isShown()) {
								pull_to_refresh.setRefreshing(false);
							}
						} catch (JSONException e) {
							XLog.e("TAG",e.getMessage(),e);
							pull_to_refresh.setRefreshing(false);
							ToastUtil.showShort(getActivity(), "请求失败");
						}
					}
				});
	}

	/**
	 * 获取请求参数
	 *
	 * @param page
	 * @return
	 */
	public abstract Object getParams(int page);

	/**
	 * 获取请求的URL
	 *
	 * @return
	 */
	public abstract String  getUrl();

	// 没有数据
	protected void showNoData() {
		// Clearing mList here means existing rows disappear whenever the empty view is shown,
		// including after a failed first-page request.
		rvNoData.setVisibility(View.VISIBLE);
		mList.clear();
		mAdapter.notifyDataSetChanged();
		pull_to_refresh.setRefreshing(false);
	}

}

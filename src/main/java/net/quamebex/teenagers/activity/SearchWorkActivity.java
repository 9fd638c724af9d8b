/*
 * Searches articles through a paginated POST endpoint and lists them with pull-to-refresh and
 * load-more paging. Search click, pull-down refresh and the no-content retry all reset currentPage
 * to 1 before calling loadData, while onLoadMore advances it. The fields currentPage, isLastPage
 * and infoList are shared by these paths. The response callback replaces the list on page 1,
 * appends on later pages, and uses totalPage to decide whether more can load. Tapping a row raises
 * its local click count and opens a detail screen chosen by the item's type id.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.adapter.WorkDynamicsListAdapter;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchWorkActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener,
		ListViewMore.OnRefreshLoadingMoreListener {
	private static final String TAG = "SearchWorkActivity";
	private ClearEditText etSearchContent;
	private ImageView ivSearch;
	private ListViewMore listView;
	private PullToRefreshView pullToRefresh;
	/**
	 * 1-based; incremented before a load-more request and rolled back in onError if that request
	 * fails.
	 */
	private int currentPage;// 请求数据时的当前页
	private int pageSize = 10;// 每页条数
	/**
	 * Set only from a successful response that has rows; while true, onLoadMore ignores
	 * scroll-to-end events.
	 */
	private boolean isLastPage = false;
	/**
	 * Backing list shared with mAdapter, so it is changed in place and followed by
	 * notifyDataSetChanged instead of being replaced.
	 */
	private List<ArticleListItem> infoList = new ArrayList<ArticleListItem>();
	private WorkDynamicsListAdapter mAdapter = null;

	@Override
	protected int getLayout() {
		return R.layout.activity_search_work;
	}

	@Override
	protected void initComponent() {
		setTitle("最新公告");
		etSearchContent = (ClearEditText) findViewById(R.id.etSearchContent);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		listView = (ListViewMore) findViewById(R.id.lvSearchList);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefreshSearch);
		showTitleBackButton();
		mAdapter = new WorkDynamicsListAdapter(SearchWorkActivity.this,
				infoList);
		listView.setAdapter(mAdapter);
		// The footer starts hidden; the response callback decides whether to show it once the page
		// count is known.
		listView.removeFooterView();

		currentPage = 1;// 初始化当前页为第一页
		showLoadingDialog(null);
		loadData();// 加载当前页的数据
	}

	@Override
	protected void registerListener() {
		pullToRefresh.setOnRefreshListener(this);
		ivSearch.setOnClickListener(this);
		listView.setOnRefreshLoadingMoreListener(this);
		listView.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivSearch:

			showLoadingDialog(null);
			listView.removeFooterView();
			currentPage = 1;// 初始化当前页为第一页
			// 重新加载数据
			loadData();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 输入的查询关键字
		String content = etSearchContent.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		params.put("dsid", "92");
		// The trimmed keyword is wrapped in percent signs on both sides, so for input abc the
		// server receives %abc%.
		params.put("paras", "%" + content + "%");
		params.put("currentPage", currentPage + "");
		params.put("pageSize", pageSize + "");
		params.put("cacheable", "false");
		PostFormBuilder postParams = OkHttpUtils.post().url(
				"http://203.0.113.1:80/paginate");
		postParams.params(params).headers(header).build()
				.execute(new JSONCallBack() {
					@Override
					public void onResponse(JSONObject result, int id) {
						try {
							hideLoadingDialog();
							listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
							listView.addFooterView();
							boolean success = result.getBoolean("success");
							String msg = result.getString("msg");
							if (success) {
								// Only the first page clears old rows; later pages from onLoadMore
								// append, so a new search or refresh replaces the results instead
								// of mixing them.
								if (currentPage == 1) {
									infoList.clear();// 成功获取数据,清空集合
								}
								JSONObject obj = result.getJSONObject("data");
								int totoal = Integer.parseInt(obj.getString("totalRow"));
								boolean lastPage = obj.getBoolean("lastPage");
								// 先解析原始字符串,再解析JSONArray数组
								JSONArray array = obj.getJSONArray("list");
								ArrayList<ArticleListItem> tempList = JsonUtils
										.listFromJson(array.toString(),
												ArticleListItem.class);
								infoList.addAll(tempList);
								if (totoal > 0) {
									String totalPage = JsonUtils.toString(
											obj.toString(), "totalPage");
									// Example: on page 2 of 3 the footer stays and more can load;
									// on page 3 of 3 the footer is removed and isLastPage blocks
									// further onLoadMore calls.
									if (currentPage < Integer.valueOf(totalPage)) {
										listView.addFooterView();
										isLastPage = false;
										listView.onLoadMoreComplete(false);
									} else {
										listView.removeFooterView();
										isLastPage = true;
										listView.onLoadMoreComplete(true);
									}
									showResult(false);
								} else {
									// Zero total rows shows the no-content view even though the
									// request succeeded.
									showResult(true);
								}
								mAdapter.notifyDataSetChanged();// listView刷新
							} else {
								analyzeJson(result, SearchWorkActivity.this,
										msg);
							}
						} catch (JSONException e) {
							ToastUtil.showShort(SearchWorkActivity.this,
									"json解析异常");
							XLog.e(TAG, e.getMessage(), e);
						}
						// Placed after the try block so the spinner also stops when parsing fails.
						if (pullToRefresh.isShown()) {
							pullToRefresh.setRefreshing(false);// 刷新完成
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.showShort(SearchWorkActivity.this, e + "");
						// A failed load-more undoes the increment from onLoadMore: if page 3
						// fails, currentPage drops back to 2 and the next scroll asks for page 3
						// again. A failed first page shows the no-content view instead.
						if (currentPage > 1) {
							currentPage--;
							listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						} else {
							showResult(true);
						}
						hideLoadingDialog();
						if (pullToRefresh.isShown()) {
							pullToRefresh.setRefreshing(false);// 刷新完成
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		// Posted to the view's message queue so the reset and reload run on the UI thread after
		// the current callback returns.
		pullToRefresh.post(new Runnable() {
			@Override
			public void run() {
				currentPage = 1;// 当前页始终为第一页
				listView.addFooterView();
				listView.removeFooterView();
				loadData();// 加载数据
			}
		});
	}

	/**
	 * 显示搜索结果
	 * 
	 * @param flagError
	 *            是否发生错误
	 */
	public void showResult(boolean flagError) {
		// Content is shown only when there was no error and at least one row is held; an empty
		// list counts as no content even after a successful request.
		if ((!flagError) && (infoList.size() != 0)) {
			showContent();
		} else {
			// The retry listener repeats the search from page 1 with whatever keyword is currently
			// in the input box.
			showNoContent(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					currentPage = 1;// 初始化当前页为第一页
					showLoadingDialog(null);
					listView.removeFooterView();
					// 重新加载数据
					loadData();
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ArticleListItem info = infoList.get(position);
		String click = infoList.get(position).getClicks();
		// Clicks arrive as a string; the value is parsed, incremented and stored back, so the row
		// shows the new count before the detail screen opens.
		int clicks = Integer.parseInt(click);
		infoList.get(position).setClicks(clicks + 1 + "");
		mAdapter.notifyDataSetChanged();//listView刷新
		// 获取内容的类型id
		String typeId = info.getType_id();
		Intent intent = new Intent();
		intent.putExtra("info", info);
		// 1:普通文章 3:图文平铺 5:视频 7:链接文章
		if (TextUtils.equals(typeId, "1")) {
			intent.setClass(this, NormalArticleDetailActivity.class);
			startActivity(intent);
		} else if (TextUtils.equals(typeId, "3")) {
			intent.setClass(this, PictureArticleDetailActivity.class);
			startActivity(intent);
		} else if (TextUtils.equals(typeId, "7")) {
			intent.setClass(this, LinkArticleDetailActivity.class);
			startActivity(intent);
		} else if (TextUtils.equals(typeId, "5")) {
			// 播放视频
			intent.setClass(this, VideoArticleDetailActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		// 不是最后一页,才可以
		if (!isLastPage) {
			currentPage++;
			listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
			loadData();
		}

	}
}

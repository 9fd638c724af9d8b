/*
 * Lists education websites page by page and opens the tapped site's link in
 * ThemeActivityDetailActivity. getData posts paging parameters and merges each reply into mList,
 * which the WebAdapter displays. Then showResult chooses between the content and the base class's
 * no-content view. The page field holds the next page to ask for: each caller passes page++, so
 * the field stays one ahead of the request in flight. Pull-to-refresh and the no-content retry
 * both reset it to 1.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.WebAdapter;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.manager.EducationWebManager;
import net.quamebex.teenagers.net.result.WebList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育网站界面
 *
 */
public class EducationWebActivity extends BaseActivity {

	private EducationWebManager manager;
	private WebAdapter adapter;
	private PullToRefreshView pull_to_refresh;
	/**
	 * 日志
	 **/
	protected static final String TAG = "EducationWebActivity";
	// 加载更多视图
	private ListViewMore listView;
	/**
	 * Shared with the adapter; page 1 replies replace its contents and later pages append.
	 */
	private ArrayList<WebList> mList = new ArrayList<WebList>();
	// 下一次要请求的页码
	private int page = 1;
	/**
	 * Set when the page just loaded is the last one; it blocks further load-more requests.
	 */
	private boolean lastPageFlag = false;
	String img;

	@Override
	protected int getLayout() {
		return R.layout.activity_education_web;
	}
	
	@Override
	protected void initComponent() {
		manager = new EducationWebManager(this);
		listView = (ListViewMore) findViewById(R.id.listView);
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		setTitle("教育网站");
		showTitleBackButton();
		page = 1;
		// The reply is handled in a callback, after the adapter below has been set; after this
		// call page is 2.
		getData(page++);
		if (adapter == null) {
			adapter = new WebAdapter(this, mList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(mList);
			adapter.notifyDataSetChanged();
		}
		listView.removeFooterView();
	}

	/**
	 * The page argument is the page being requested and stays fixed for the callback, while the
	 * field may have moved on.
	 */
	private void getData(final int page) {
		
		showLoadingDialog("加载中...");
		Map<String, String> maps = new HashMap<>();
		// Fixed data source, page size 10 and caching switched off; currentPage is the only value
		// that changes.
		maps.put("dsid", "87");
		maps.put("paras", "653");
		maps.put("currentPage", page + "");
		maps.put("pageSize", String.valueOf(10));
		maps.put("cacheable", "false");
		OkHttpUtils
				.post()
				.headers(header)
				.url("http://203.0.113.10:80/paginate")
				.params(maps)
				.build()
				.execute(new JSONCallBack() {
					@Override
					public void onResponse(JSONObject jsonObject, int arg1) {
						hideLoadingDialog();
						try {
							String json = jsonObject.getString("success");
							if (!TextUtils.isEmpty(json) && json.equals("true")) {
								// A failure parsing data, list or totalPage only shows a toast;
								// the spinner is still stopped and showResult still runs on
								// whatever mList holds.
								try {
									if (page == 1) {
										mList.clear();
									}
									String data = jsonObject.getString("data");
									String listStr = JsonUtils.toString(data,
											"list");
									ArrayList<WebList> listFromJson = JsonUtils
											.listFromJson(listStr,
													WebList.class);
									mList.addAll(listFromJson);
									String totalPage = JsonUtils.toString(data,
											"totalPage");
									// With totalPage 4, pages 1 to 3 keep the footer open; page 4
									// removes it and sets lastPageFlag.
									if (page < Integer.valueOf(totalPage)
											.intValue()) {
										listView.addFooterView();
										lastPageFlag = false;
										listView.onLoadMoreComplete(false);
									} else {
										listView.removeFooterView();
										lastPageFlag = true;
										listView.onLoadMoreComplete(true);
									}
									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									XLog.e(TAG, e.getMessage(), e);
									ToastUtil
											.showShort(getApplicationContext(),
													"请求失败");
								}
								if (pull_to_refresh.isShown()) {
									pull_to_refresh.setRefreshing(false);
								}
								// showResult(false) still shows the no-content view when mList
								// ended up empty.
								showResult(false);
							}else{
								// When success is not "true", only the spinner is stopped and
								// analyzeJson reports the msg; the list stays as it was.
								pull_to_refresh.setRefreshing(false);
								analyzeJson(jsonObject,
										EducationWebActivity.this,
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							XLog.e(TAG, e.getMessage(), e);
							pull_to_refresh.setRefreshing(false);
							ToastUtil
									.showShort(getApplicationContext(),
											"请求失败");
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						hideLoadingDialog();
						ToastUtil.showShort(getApplicationContext(),
								"网络异常，请检查您的网络是否良好！");
						showResult(true);
						pull_to_refresh.setRefreshing(false);
						// The field was already advanced past the failed page, so setting it back
						// to that page makes the next load more retry it: page 2 failing leaves
						// the field at 2, not 3. The showResult(true) call above shows the
						// no-content view for any failure.
						if (page > 1) {
							EducationWebActivity.this.page = page;
							listView.onLoadMoreComplete(false);
						}
					}

				});
	}

	@Override
	protected void registerListener() {
		pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pull_to_refresh.post(new Runnable() {
					@Override
					public void run() {
						// Reload from page 1; the reply clears mList, and the field becomes 2.
						page = 1;
						getData(page++);
					}

				});
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(
						EducationWebActivity.this,
						ThemeActivityDetailActivity.class);
				// The click position indexes mList directly; ct_title and link_url become the
				// detail screen's extras.
				WebList web = mList.get(position);
				intent.putExtra("title", web.getCt_title());
				intent.putExtra("url", web.getLink_url());
				startActivity(intent);
			}
		});
		listView.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
			@Override
			public void onLoadMore() {
				// Sends the next page unless the last one has arrived, e.g. with the field at 3 it
				// requests page 3 and leaves the field at 4.
				if (!lastPageFlag) {
					listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
					getData(page++);
				}
			}
		});
	}

	/**
	 * 显示结果
	 */
	public void showResult(boolean flagError) {
		// An error or an empty list swaps to the base class's no-content view, whose click handler
		// reloads from page 1 with the footer removed and a loading dialog shown.
		if (flagError || mList.size() == 0) {
			showNoContent(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					page = 1;
					listView.removeFooterView();
					showLoadingDialog(null);
					getData(page++);
				}
			});
		} else {
			showContent();
		}
	}
}

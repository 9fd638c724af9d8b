/*
 * Shows a paged list of articles, ten per page, in a pull-to-refresh list that loads further pages
 * as the user scrolls, and opens a detail screen chosen by each item's type. The page field and
 * lastPageFlag are shared state: initComponent, pull-to-refresh and the no-content retry reset
 * page to 1, and onLoadMore increments it. The response callback clears mList when page is 1
 * before appending, then updates the footer, the end-of-list flag and the adapter. onError rolls
 * page back so that a failed load-more can be retried.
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
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkDynamicsActivity extends BaseActivity implements ListViewMore.OnRefreshLoadingMoreListener,View.OnClickListener{
	private static final String TAG = "WorkDynamicsActivity";
	
	private PullToRefreshView pullToRefresh;
	private ListViewMore listView;
	/**http**/
	private DataInfoRequest dataRequest = null;
	/**adapter**/
	private WorkDynamicsListAdapter mAdapter = null;
	/**data**/
	private List<ArticleListItem> mList = new ArrayList<ArticleListItem>();
	/**Intent**/
	private Intent intent = null;
	/**page**/
	private int page = 1;
	/**
	 * Sent as the page size of each request; the server's lastPage answer, not this number,
	 * decides when loading stops.
	 */
	private int pageSize = 10;
	/**是否是最后一页**/
	private boolean  lastPageFlag = false;

	@Override
	protected int getLayout() {
		return R.layout.activity_work_dynamics;
	}

	@Override
	protected void initComponent() {
		setTitle("最新公告");
		showTitleBackButton();
		//view
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
		listView = (ListViewMore) findViewById(R.id.listView);
		//adapter
		mAdapter = new WorkDynamicsListAdapter(this, mList);

		showRightImg(R.drawable.ic_search, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkDynamicsActivity.this,SearchWorkActivity.class);
				startActivity(intent);
			}
		});
		//set adapter
		listView.setAdapter(mAdapter);		
		// The footer stays hidden during the first load and is added back once a response arrives,
		// so no load-more row shows over an empty list.
		listView.removeFooterView();
		page = 1;
		showLoadingDialog(null);
		getNewYearsCustomsList(page);
	}

	@Override
	protected void registerListener() {
		pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Posting defers the reset and fetch to the view's message queue rather than
				// running them inside the refresh callback.
				pullToRefresh.post(new Runnable() {
					@Override
					public void run() {
						//page
						page = 1;
						listView.addFooterView();
						getNewYearsCustomsList(page);	
					}
				});
			}
		});
		listView.setOnRefreshLoadingMoreListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position indexes mList directly, the same list the adapter was built on.
				ArticleListItem info  = mList.get(position);
				
				String typeId = info.getType_id();
				intent = new Intent();
				// The whole item travels under the key "info", which requires ArticleListItem to
				// be Serializable or Parcelable; type ids other than 1, 3, 5 and 7 open nothing.
				intent.putExtra("info", info);
				
				//1普通文章 3图文5视频7链接
				if(TextUtils.equals(typeId, "1")){
					intent.setClass(WorkDynamicsActivity.this,NormalArticleDetailActivity.class);
					startActivity(intent);
				}else if(TextUtils.equals(typeId, "3")){
					intent.setClass(WorkDynamicsActivity.this,PictureArticleDetailActivity.class);
					startActivity(intent);
				}else if(TextUtils.equals(typeId, "7")){
					intent.setClass(WorkDynamicsActivity.this,LinkArticleDetailActivity.class);
					startActivity(intent);
				}else if(TextUtils.equals(typeId, "5")){
					intent.setClass(WorkDynamicsActivity.this,VideoArticleDetailActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 获取新闻列表
	 */
	public void getNewYearsCustomsList(int mPage) {

		dataRequest = new DataInfoRequest();
		dataRequest.setDsid("3");
		dataRequest.setParas("254");
		dataRequest.setCurrentPage(String.valueOf(mPage));
		dataRequest.setPageSize(pageSize +"");
		// MapUtils turns the request bean into the form parameters, so page number and page size
		// are sent as strings.
		Map<String, String> maps = MapUtils.convertBean(dataRequest);
		
		// header is an inherited field and is not built in this class.
		OkHttpUtils.post().url("http://203.0.113.1:80/paginate")
				.params(maps).headers(header).build()
				.execute(new JSONCallBack() {
					@Override
					public void onResponse(JSONObject jsonObject, int arg1) {
						hideLoadingDialog();
						//footer
						listView.addFooterView();
						//复原listview加载更多的状态
						listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						try {
							// getString throws JSONException if success or msg is absent, which
							// lands in the outer catch and shows a failure toast.
							String success = jsonObject.getString("success");
							String msg = jsonObject.getString("msg");
							if (!TextUtils.isEmpty(success)
									&& success.equals("true")) {
								//取值
								try {
									// The check uses the page field, not mPage; every caller in
									// this class passes page, so page 1 replaces the list and
									// later pages append to it.
									if(page==1){
										//清空集合
										mList.clear();
									}
									String paramsRsult = jsonObject.getString("data");
									String lastPage = JsonUtils.toString(paramsRsult, "lastPage");
									String msgString = JsonUtils.toString(paramsRsult, "list");
									ArrayList<ArticleListItem> list = JsonUtils.listFromJson(msgString, ArticleListItem.class);
									mList.addAll(list);
									// Example: if page 2 returns lastPage "true", the flag blocks
									// further onLoadMore calls and the list is told no more data
									// follows; any other value keeps loading enabled.
									if(!TextUtils.isEmpty(lastPage) && lastPage.equals("true")){
										lastPageFlag = true;
										listView.onLoadMoreComplete(true);
									}else{
										lastPageFlag = false;
										listView.onLoadMoreComplete(false);
									}
									mAdapter.notifyDataSetChanged();
									//显示结果
									showResult(false);								
								} catch (JSONException e) {
									XLog.e(TAG,e.getMessage(),e);
									ToastUtil.showShort(WorkDynamicsActivity.this, "请求失败");
								}								
							//刷新结束
							if (pullToRefresh.isShown()){
								pullToRefresh.setRefreshing(false);
								}
							}else{
                                // Any success value other than "true" is handed to the inherited
                                // analyzeJson along with the server's message.
                                analyzeJson(jsonObject,WorkDynamicsActivity.this,msg);
							}
						} catch (JSONException e) {
							XLog.e(TAG,e.getMessage(),e);
							ToastUtil.showShort(WorkDynamicsActivity.this, "请求失败");
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						hideLoadingDialog();
						ToastUtil.showShort(WorkDynamicsActivity.this, "请求失败");
						//刷新结束
						pullToRefresh.setRefreshing(false);
						// onLoadMore incremented page before this request, so decrementing
						// restores the last loaded page. Failing on page 3 leaves page 2, and the
						// next scroll asks for page 3 again. A failure on page 1 shows the
						// no-content view instead.
						if (page > 1) {
							page--;
							listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						} else {
							showResult(true);
						}
					}
				});

	}

	/**
	 * 显示结果，抽取的bean为空就显示空
	 * @param flagError 
	 */
	public void showResult(boolean flagError) {
		// flagError forces the empty view even when earlier items remain in mList.
		if(flagError || mList.size() == 0){
			showNoContent(new View.OnClickListener() {
				@Override
				public void onClick(View v) {		
					// The retry starts over from page 1 with the footer hidden, mirroring
					// initComponent.
					page = 1;
					listView.removeFooterView();
					showLoadingDialog(null);
					getNewYearsCustomsList(page);
				}
			});
		}else{
			showContent();
		}
	}
	
	@Override
	public void onLoadMore() {
		// page is incremented before the request, so the callback's page-1 check sees the new page
		// and appends; the footer leaves its loading state when the response or error arrives.
		if(!lastPageFlag){
			page++;
			listView.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
			getNewYearsCustomsList(page);
		}
	}

	@Override
	public void onClick(View view) {
		// No view ids are handled, so every click falls through to default.
		switch (view.getId()) {

			default:
				break;
		}
	}
}

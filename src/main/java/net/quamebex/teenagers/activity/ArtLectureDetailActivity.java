/*
 * Shows the detail page for one content item that the caller passes in as an ArtAppreciateList
 * extra. The page has a header with title, author, date, description, cover image and like and
 * comment counts, and a paged comment list below it. initComponent builds the header and list,
 * then calls refreshView, which registers the detail callback on PaintingDetailManager, requests
 * the detail by type and content id, and loads the first comment page. The fields page,
 * lastPageFlag and mList are shared by getComments, the load-more listener and pull-to-refresh.
 * Liking and commenting need a logged-in token, and leaving the screen reports resultCode to the
 * caller.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigboo.widget.refreshloadmore.ListViewMore;
import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.constants.ConstantValues;
import net.quamebex.teenagers.fragment.adapter.CommentAdapter;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.manager.PaintingDetailManager;
import net.quamebex.teenagers.net.manager.ThumbManager;
import net.quamebex.teenagers.net.request.CommentRequest;
import net.quamebex.teenagers.net.request.PageListRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.net.result.CommentInfo;
import net.quamebex.teenagers.net.result.ContentArticleDetail;
import net.quamebex.teenagers.net.result.ContentAudioDetail;
import net.quamebex.teenagers.net.result.ContentImageDetail;
import net.quamebex.teenagers.net.result.ContentVideoDetail;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.ViewUtil;
import net.quamebex.teenagers.widget.form.ClickImageView;
import net.quamebex.teenagers.widget.form.RoundCornerImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美术讲座  获奖展示  绘画教程详情
 */
public class ArtLectureDetailActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "ArtLectureDetailActivity";
	/**
	 * Item handed over by the list screen; the detail request, the comment request, the like and
	 * the comment screen are all keyed off its ct_id and type_id, so the intent must carry it.
	 */
	private  ArtAppreciateList appreciateList;
	private TextView tv_title;
	private TextView tv_author;
	private TextView tv_date;
	private TextView tv_describe;		//描述
	private ClickImageView civ_collection;		//收藏图标
	private ClickImageView civ_thumb;			//点赞图标
	private ClickImageView civ_comment;			//评论图标
	private TextView  tv_thumbs_count;		//点赞数
	private TextView tv_comment_count;		//评论数
	private ListViewMore listview;
	private LinearLayout headView;		//帖子详情

	/**
	 * Backing list shared with CommentAdapter; it is changed in place so that notifyDataSetChanged
	 * picks up new comments.
	 */
	private List<CommentInfo> mList = new ArrayList<CommentInfo>();
	private CommentAdapter adapter;
	private PullToRefreshView pull_to_refresh;		//刷新

	private PaintingDetailManager paintingDetailManager;		//加载详情管理类

	private ImageView ivLeft;
	private ThumbManager thumbManager;


	private RoundCornerImageView iv_vedio;

	protected static final int REQUEST_PREVIEW_CODE = 1;

	/**
	 * Sent back through setResult when leaving; it stays 1 unless a like succeeds, and then
	 * giveThumbs sets it to 2.
	 */
	private int resultCode = REQUEST_PREVIEW_CODE;      //结果码
	/**
	 * Next comment page to request; getComments(page++) passes the current value and then advances
	 * the field, and onError rewinds it.
	 */
	private int page = 1;
	/**
	 * Set once the latest loaded page reaches totalPage; while true, load-more requests are
	 * ignored.
	 */
	private boolean lastPageFlag = false;		//是否是最后一页
	/**
	 * 0 until a like succeeds on this screen, then 1; giveThumbs refuses a second like while it is
	 * 1.
	 */
	private int isThumb = 0;		//是否已点赞

	@Override
	protected int getLayout() {
		return R.layout.activity_appreciate_detail;
	}

	@Override
	protected void initComponent() {
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		//接收美术赏析列表传来的对象
		Intent intent = getIntent();
		appreciateList = (ArtAppreciateList) intent.getSerializableExtra("appreciateList");

		String titleId = intent.getStringExtra("tabId");
		// tabId selects the title: "3", "4" or "5"; any other value keeps the default title.
		if(titleId.equals("3")){
			setTitle("获奖展示详情");
		}else if(titleId.equals("4")){
			setTitle("绘画教程详情");
		}else if(titleId.equals("5")){
			setTitle("美术讲座详情");
		}
		//加载详情管理类
		paintingDetailManager = new PaintingDetailManager(this);
		// Starts the detail load and the first comment load; the header views that its callback
		// fills are assigned further down in this method.
		refreshView();
		//通过LayoutInflater + inflate()的方式加载布局
		View view = LayoutInflater.from(ArtLectureDetailActivity.this).inflate(R.layout.layout_details_head_collection,
				null, false);
		//获取帖子详情
		headView = (LinearLayout) view.findViewById(R.id.ll_detail_head);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_author = (TextView) view.findViewById(R.id.tv_author);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_describe = (TextView) view.findViewById(R.id.tv_describe);
		civ_collection = (ClickImageView) view.findViewById(R.id.civ_collection);
		civ_thumb = (ClickImageView) view.findViewById(R.id.civ_thumb);
		iv_vedio= (RoundCornerImageView) view.findViewById(R.id.iv_vedio);
		//页面入口 根据此作品的id 判断此作品是否被当前登录用户点赞过
		paintingDetailManager.isThumb(appreciateList.getCt_id(), civ_thumb);
		civ_comment = (ClickImageView) view.findViewById(R.id.civ_comment);
		tv_thumbs_count = (TextView) view.findViewById(R.id.tv_thumbs_count);
		tv_comment_count = (TextView) view.findViewById(R.id.tv_comment_count);
		listview = (ListViewMore) findViewById(R.id.listview);
		adapter = new CommentAdapter(this, mList);
		listview.setAdapter(adapter);
		listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
		// The list starts with no load-more footer; getComments adds it back only when the server
		// reports more pages than the one just loaded.
		listview.removeFooterView();
		// The inflated detail block scrolls as the list header above the comments.
		listview.addHeaderView(headView);
		pull_to_refresh = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
	}

	private void refreshView() {
//		产品详情上的ui设定
		paintingDetailManager.setOnComplete(new IOnComplete() {
			@Override
			public void updateUi(Object data) {
				// The branch follows the list item's type, and the data object must be of the
				// matching class: "1" article, "3" image, "5" video, "6" audio; "7", "10" and
				// others fill only the common fields below.
				switch (appreciateList.getType_id()){
//					类型为文章
					case "1":
						ContentArticleDetail list = (ContentArticleDetail) data;
						ViewUtil viewUtil = new ViewUtil();
						viewUtil.initWidget(ArtLectureDetailActivity.this,list.getType_id(),list.getContent(),
								list.getTitle_img());
						// The comment count is shown as-is when it is non-negative and otherwise
						// as 0: "12" shows 12, while "-1" or an empty string shows 0.
						if (!TextUtils.isEmpty(list.getComment_count())){
							if (Integer.parseInt(list.getComment_count()) >= 0){
								tv_comment_count.setText(list.getComment_count());
							}else {
								tv_comment_count.setText("0");
							}
						}else {
							tv_comment_count.setText("0");
						}
						tv_thumbs_count.setText(list.getLike_count());
						break;
					case "3":
						ContentImageDetail imageDetail = (ContentImageDetail) data;
						ViewUtil viewUtil1 = new ViewUtil();
						viewUtil1.initWidget(ArtLectureDetailActivity.this,
								appreciateList.getType_id(),imageDetail.getPath(),"");
						if (!TextUtils.isEmpty(imageDetail.getComment_count())){
							if (Integer.parseInt(imageDetail.getComment_count()) >= 0){
								tv_comment_count.setText(imageDetail.getComment_count());
							}else {
								tv_comment_count.setText("0");
							}
						}else {
							tv_comment_count.setText("0");
						}
						tv_thumbs_count.setText(imageDetail.getLike_count());
						break;
					case "5":
						ContentVideoDetail video = (ContentVideoDetail) data;
						ViewUtil viewUtil2 = new ViewUtil();
						viewUtil2.initWidget(ArtLectureDetailActivity.this,
								appreciateList.getType_id(),video.getPath(),"");
						if (!TextUtils.isEmpty(video.getComment_count())){
							if (Integer.parseInt(video.getComment_count()) >= 0){
								tv_comment_count.setText(video.getComment_count());
							}else {
								tv_comment_count.setText("0");
							}
						}else {
							tv_comment_count.setText("0");
						}
						tv_thumbs_count.setText(video.getLike_count());
						break;
					case "6":
						ContentAudioDetail audioDetail = (ContentAudioDetail) data;
						ViewUtil viewUtil3 = new ViewUtil();
						viewUtil3.initWidget(ArtLectureDetailActivity.this,
								appreciateList.getType_id(),audioDetail.getPath(),"");
						// For audio the comment count comes from the list item instead of the
						// detail, and the like count is left as it was.
						tv_comment_count.setText(appreciateList.getComment_count());

						break;
					case "7":
						break;
					case "10":
						break;
					default:
						break;
				}
				// These fields come from the list item, not from the server detail, so they are
				// filled for every type, including the empty branches.
				tv_title.setText(appreciateList.getCt_title());
				tv_author.setText(appreciateList.getAuthor());
				tv_date.setText(appreciateList.getRelease_time());
				tv_describe.setText(appreciateList.getCt_desc());
				ImageUtils.loadImage(appreciateList.getTitle_img(),iv_vedio);

			}

		});
		// Reloads the detail and restarts the comments at page 1; after this line page is 2, ready
		// for the first load-more.
		paintingDetailManager.getDetail(appreciateList.getType_id(), appreciateList.getCt_id());
		page = 1;
		getComments(page++);
	}
	/**
	 * The parameter shadows the field; the callbacks below use this requested value, not whatever
	 * the field holds when the response arrives.
	 */
	private void getComments(final int page) {
		showLoadingDialog(null);
		PageListRequest request = new PageListRequest();
		request.setDsid("66");
		request.setParas(appreciateList.getCt_id());
		request.setCurrentPage(String.valueOf(page));
		request.setPageSize(String.valueOf(10));
		Map<String, String> maps = MapUtils.convertBean(request);
		// Asks data source "66" for 10 comments of this ct_id on the given page, with cacheable
		// set to "false" added to the bean's fields.
		maps.put("cacheable", "false");
		Map<String, String> header = new HashMap<>();
		header.put("eveapp", "android");
		// The appToken header is read from the stored userInfo on every page request.
		header.put("appToken", userInfo.getAppToken());
		// 发起post请求
		OkHttpUtils.post()//
				.url("http://203.0.113.10:80/paginate")
				.headers(header)
				.params(maps)
				.build()//
				.execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject jsonObject, int arg1) {
						Log.d("shq", "onresponse: "+jsonObject);
						//移除掉刷新效 果
						pull_to_refresh.setRefreshing(false);
						hideLoadingDialog();
						listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						try {
							String succ = jsonObject.getString("success");
							// Any value of success other than "true" leaves mList and the adapter
							// unchanged.
							if (!TextUtils.isEmpty(succ) && succ.equals("true")) {
								// Page 1 replaces the list, which covers both the initial load and
								// pull-to-refresh; later pages are appended.
								if (page == 1) {
									mList.clear();//只有在第一页的情况下才能清除
								}
								try {
									//服务器告诉客户端，一共有多少页
									String data = jsonObject.getString("data");
									String totalPage = JsonUtils.toString(data, "totalPage");
									String json = JsonUtils.toString(data, "list");
									//接收代表封装好的类
									List<CommentInfo> list = (List<CommentInfo>) JsonUtils
											.listFromJson(json, CommentInfo.class);
									//添加到全部集合中
									mList.addAll(list);
									// More pages remain only while the loaded page is below
									// totalPage: page 1 of 3 adds the footer and keeps load-more
									// open, while page 3 of 3 removes the footer and sets
									// lastPageFlag.
									if (page < Integer.valueOf(totalPage)) {
										listview.addFooterView();
										lastPageFlag = false;
										listview.onLoadMoreComplete(false);
									} else {
										listview.removeFooterView();
										lastPageFlag = true;
										listview.onLoadMoreComplete(true);
									}
									//刷新数据适配器
									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									XLog.e(TAG, e.getMessage(), e);
								}
							}

						} catch (JSONException e) {
							XLog.e(TAG, e.getMessage(), e);
						}
					}

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						pull_to_refresh.setRefreshing(false);
						hideLoadingDialog();
						// Rewinds the shared counter to the page that failed so the next load-more
						// asks for it again; for example, a failed page 2 sets page back to 2
						// instead of leaving it at 3.
						ArtLectureDetailActivity.this.page = page;
						listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_NORMAL);
						listview.onLoadMoreComplete(false);
						ToastUtil.showShort(getBaseContext(), "请求失败");
					}
				});
	}

	@Override
	protected void registerListener() {
		civ_collection.setOnClickListener(new ClickImageView.OnClickListener() {
			@Override
			public void onClick() {
				ToastUtil.showShort(getApplicationContext(),"收藏");
			}
		});
		//点赞
		civ_thumb.setOnClickListener(new ClickImageView.OnClickListener() {
			@Override
			public void onClick() {
				giveThumbs();
			}
		});
		//跳转到评论界面
		civ_comment.setOnClickListener(new ClickImageView.OnClickListener() {
			@Override
			public void onClick() {
				comment();
			}
		});
		listview.setOnRefreshLoadingMoreListener(new ListViewMore.OnRefreshLoadingMoreListener() {
			@Override
			public void onLoadMore() {
				// Does nothing after the last page; otherwise it shows the loading state, requests
				// the current page and advances the counter.
				if (!lastPageFlag) {
					listview.updateLoadMoreViewState(ListViewMore.DListViewLoadingMore.LV_LOADING);
					getComments(page++);
				}
			}
		});
//      刷新
		pull_to_refresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			//刷新
			@Override
			public void onRefresh() {
				// Runs refreshView through the view's message queue; that re-registers the detail
				// callback, reloads the detail and restarts the comments at page 1.
				pull_to_refresh.post(new Runnable() {
					@Override
					public void run() {
						refreshView();
					}
				});
			}
		});

		ivLeft.setOnClickListener(this);
	}
	/** 点赞处理 */

	private void giveThumbs() {
		//得到用户信息
		String token = getUserInfo().getAppToken();
		//判定是否登录
		if (token == null || "".equals(token)) {
			// A null or empty token means no one is logged in: the user is sent to LoginActivity
			// and no like request is made.
			ToastUtil.showShort(getBaseContext(), "请先登录");
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		//判定是否可以点击
		if ("1".equals(ConstantValues.appreciateIsThumb)) {
			// A shared static flag equal to "1" blocks the like before the screen's own isThumb
			// flag is checked.
			ToastUtil.showShort(getBaseContext(), "不能重复点赞");
			return;
		}
		//得到是否被点赞的值
		if (isThumb == 0) {
			//给点赞IOnComplete的类添加操作
			paintingDetailManager.thumbManager.setOnComplete(new IOnComplete() {
				@Override
				public void updateUi(Object data) {
					//接收返回值
					String likeCount = (String) data;
					// A null like count leaves everything unchanged; a returned count updates the
					// icon and number, sets isThumb and makes the screen report result code 2.
					if (likeCount != null) {
						resultCode = 2;
						//更新控件（图像，点赞数，点赞标记）
						civ_thumb.setImageResource(R.drawable.ic_agree_alreadly);
						tv_thumbs_count.setText(likeCount);
						isThumb = 1;
					}
				}
			});
			//调用方法
			paintingDetailManager.giveThumbs(appreciateList.getCt_id());
		} else {
			ToastUtil.showShort(getBaseContext(), "不能重复点赞");
		}
	}

	/** Description: 跳转评论界面 */

	private void comment() {
		// One Intent serves both outcomes, targeting either LoginActivity or ReplyActivity
		// depending on the login check below.
		Intent intent = new Intent();
		//获取用户信息
		String token = getUserInfo().getAppToken();
		//判定是否登录
		if (token == null || "".equals(token))
		{
			ToastUtil.showShort(getBaseContext(), "请先登录");
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
		//传递评论需要的参数
		CommentRequest commentRequest = new CommentRequest();
		// ReplyActivity receives the CommentRequest as a Serializable: column id, content id and
		// title from the list item, column type "1", a null parent id for a top-level comment, and
		// the app token as csrfToken.
		commentRequest.setCn_id(appreciateList.getCn_id());
		//栏目类型
		commentRequest.setCn_type("1");
		//内容id
		commentRequest.setCt_id(appreciateList.getCt_id());
		//内容标题
		commentRequest.setCt_title(appreciateList.getCt_title());
		//回复内容时。所需要
		commentRequest.setParent_id(null);
		//登录令牌
		commentRequest.setCsrfToken(token);
		Bundle bundle = new Bundle();
		bundle.putSerializable("commentRequest", commentRequest);
		intent.putExtras(bundle);
		intent.setClass(this, ReplyActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		// The left icon and the back key both deliver resultCode before finishing, so the caller
		// sees 2 after a like.
		setResult(resultCode);
		finish();

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			setResult(resultCode);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

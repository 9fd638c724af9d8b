/*
 * Shows one message passed in through the intent extra "profitDetails" with its like count,
 * comment count and comment list, and lets the user like it or open a screen to add a comment.
 * initComponent binds the views and calls getData, which fills the header from the passed
 * ProfitInfo and then starts three separate requests: getProfitInfo for the counts, isDoLike for
 * the like state and getComments for the list. Their callbacks share profitInfo, snslog_id and
 * mListProfitInfo, and pull-to-refresh reruns the count and comment requests. Leaving by the back
 * key or the left icon returns the updated ProfitInfo and comment list with result code 2.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.CommentDetailsListAdapter;
import net.quamebex.teenagers.fragment.bean.CommentsInfo;
import net.quamebex.teenagers.fragment.bean.ProfitInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.CircleImageView;
import net.quamebex.teenagers.widget.form.ClickImageView;
import net.quamebex.teenagers.widget.form.MySwipeMenuListView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能简述: 留言详情
 */
public class ProfitDetailsActivity extends BaseActivity implements
		View.OnClickListener {



	private static final String TAG = "ProfitDetailsActivity";
	ImageView ivLeft;
	PullToRefreshView pullToRefresh;
	TextView tvNoData;

	CircleImageView civHeadImage;
	TextView tvUserName;
	TextView tvCommentTime;
	TextView tvContent;
	TextView tvAgreeNum;
	TextView tvCommentNum;
	MySwipeMenuListView lvMusicList;
	TextView etComment;
	ClickImageView ivLike;
	private int page = 1;
	/**
	 * getData replaces this instance with the one from the intent, so this empty object is only
	 * held until then.
	 */
	private ProfitInfo profitInfo = new ProfitInfo();
	CommentDetailsListAdapter adapter;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	List<CommentsInfo> mListProfitInfo = new ArrayList<>();
	ScrollView svMiddle;
	/**
	 * Like state taken from isDoLike's "count(snslog_id)" value. "0" shows the not-liked icon and
	 * lets the like click update the screen before the request. doLike sets "1" after a successful
	 * like. It starts at "2", so until isDoLike answers, a click sends the request without
	 * changing the icon or count first.
	 */
	String snslog_id = "2";

	@Override
	protected int getLayout() {
		return R.layout.activity_profit_details;
	}

	@Override
	protected void initComponent() {
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		civHeadImage = (CircleImageView) findViewById(R.id.civHeadImage);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvCommentTime = (TextView) findViewById(R.id.tvCommentTime);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvAgreeNum = (TextView) findViewById(R.id.tvAgreeNum);
		tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
		lvMusicList = (MySwipeMenuListView) findViewById(R.id.lvMusicList);
		etComment = (TextView) findViewById(R.id.etComment);
		svMiddle = (ScrollView) findViewById(R.id.svMiddle);
		ivLike = (ClickImageView) findViewById(R.id.ivLike);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.ptrvRefresh);
		// A transparent selector keeps pressed rows from showing a highlight.
		lvMusicList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new CommentDetailsListAdapter(getApplicationContext(), mListProfitInfo);
		lvMusicList.setAdapter(adapter);

		getData();
	}

	public void getData(){
		setTitle("留言详情");
		// Returns the scroll view to its top so the message header is seen first.
		svMiddle.scrollTo(0,0);
		profitInfo = (ProfitInfo) getIntent().getSerializableExtra("profitDetails");
		// Both an empty id and the literal text "null" count as no message. In that case the
		// no-data view is shown, the comment entry is hidden and no request is made.
		if(TextUtils.isEmpty(profitInfo.getMsg_id())||"null".equals(profitInfo.getMsg_id())){
			tvNoData.setVisibility(View.VISIBLE);
			etComment.setVisibility(View.GONE);
		}else {
			ImageUtils.loadImage(profitInfo.getUser_img(),civHeadImage);
			tvUserName.setText(profitInfo.getUser_name());
			// Only times of at least 16 characters are shown, cut to their first 16. Shorter
			// values leave the time view unchanged.
			if(!TextUtils.isEmpty(profitInfo.getCreate_time())&&profitInfo.getCreate_time().length()>=16){
				tvCommentTime.setText(profitInfo.getCreate_time().substring(0,16));
			}
			tvContent.setText(profitInfo.getMsg_title());
			// This dialog is hidden by getComments' response or by either request's onError. A
			// successful getProfitInfo does not hide it.
			showLoadingDialog(null);
			getProfitInfo(profitInfo.getMsg_id());
			isDoLike(profitInfo.getMsg_id());
			getComments(profitInfo.getMsg_id());
		}
	}

	@Override
	protected void registerListener() {
		etComment.setOnClickListener(this);
		ivLeft.setOnClickListener(this);
		ivLike.setOnClickListener(new ClickImageView.OnClickListener() {
			@Override
			public void onClick() {
				// When the message is not yet liked, the icon and count change before the server
				// answers. For example, like_count "5" shows "赞 6". doLike's onError puts them
				// back. parseInt throws if like_count is null or not numeric.
				if(snslog_id.equals("0")){
					ivLike.setImageResource(R.drawable.ic_agree_alreadly);
					tvAgreeNum.setText("赞 "+(Integer.parseInt(profitInfo.getLike_count())+1));
				}
				doLike(profitInfo.getMsg_id());

			}
		});

		pullToRefresh.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Posting to the view's queue runs the reload after the current refresh callback
				// returns. The like state is not reloaded here.
				pullToRefresh.post(new Runnable() {
					@Override
					public void run() {
						page = 1;
						getProfitInfo(profitInfo.getMsg_id());
						getComments(profitInfo.getMsg_id());
					}
				});

			}
		});
	}

	/**
	 * Sends dsid "97" with the message id. On success it copies like_count and comment_count from
	 * "data" into profitInfo and the two labels. It leaves the refresh spinner running, because
	 * getComments' reply or this request's onError stops it.
	 */
	public void getProfitInfo(String msg_id) {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("dsid", "97");
		maps.put("paras",msg_id);
		maps.put("cacheable", "false");
		OkHttpUtils.post().headers(header)
				.url("http://203.0.113.10:80/map")
				.params(maps).build().execute(new JSONCallBack() {

			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				try {
					// getString throws JSONException when "success" is missing, and the outer
					// catch handles that.
					String success = jsonObject.getString("success");
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						try {
							String data = jsonObject.getString("data");
							String like_count = JsonUtils.toString(data, "like_count");
							String comment_count = JsonUtils.toString(data, "comment_count");
							profitInfo.setLike_count(like_count);
							profitInfo.setComment_count(comment_count);
							tvAgreeNum.setText("赞 "+profitInfo.getLike_count());
							tvCommentNum.setText("评论  "+profitInfo.getComment_count());


						} catch (JSONException e) {
							XLog.e(TAG, e.getMessage(), e);
							ToastUtil.showShort(getApplicationContext(), "请求失败");
						}
					} else {
						// A failed reply hands the server's "msg" to analyzeJson. getString throws
						// if "msg" is absent as well.
						analyzeJson(jsonObject, ProfitDetailsActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					XLog.e(TAG, e.getMessage(), e);
					hideLoadingDialog();
					ToastUtil.showShort(getApplicationContext(), "请求失败");
				}
			}

			@Override
			public void onError(Call call, Exception e, int i) {
				hideLoadingDialog();
				ToastUtil.showShort(getApplicationContext(), "请求失败");
				pullToRefresh.setRefreshing(false);
			}
		});
	}

	/**
	 * Loads the comment list with dsid "27" and replaces the adapter's rows with the reply. Its
	 * response also closes the loading dialog opened in getData.
	 */
	private void getComments(String msg_id) {
		Map<String,String> maps = new HashMap<>();
		maps.put("dsid","27");
		maps.put("paras",msg_id);
		maps.put("cacheable","false");

		OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/list")
				.params(maps).build().execute(new JSONCallBack() {
			@Override
			public void onResponse(JSONObject jsonObject, int i) {
				hideLoadingDialog();
				try {
					// The list is cleared before success is checked, so a failed reply leaves it
					// empty instead of stale.
					mListProfitInfo.clear();
					adapter.notifyDataSetChanged();
					String success = jsonObject.getString("success");
					if(!TextUtils.isEmpty(success)&& success.equals("true")){
						try {
							String data = jsonObject.getString("data");
							// This local shadows the profitInfo field and holds the parsed
							// comments.
							ArrayList<CommentsInfo> profitInfo = JsonUtils.listFromJson(data,CommentsInfo.class);
							mListProfitInfo.addAll(profitInfo);
							adapter.notifyDataSetChanged();
						}catch (JSONException e){
							XLog.e(TAG,e.getMessage(),e);
							ToastUtil.showShort(getApplicationContext(),"请求失败");
						}
						// The refresh spinner is stopped here for a successful reply and in the
						// else branch for a failed one. onError also stops it.
						if(pullToRefresh.isShown()){
							pullToRefresh.setRefreshing(false);
						}
					}else {
						pullToRefresh.setRefreshing(false);
						analyzeJson(jsonObject,ProfitDetailsActivity.this,jsonObject.getString("msg"));
					}
				}catch (JSONException e){
					XLog.e(TAG,e.getMessage(),e);
					ToastUtil.showShort(getApplicationContext(),"请求失败");
				}

			}

			@Override
			public void onError(Call call, Exception e, int i) {
				hideLoadingDialog();
				ToastUtil.showShort(getApplicationContext(),"请求失败");
				pullToRefresh.setRefreshing(false);
			}
		});
	}

	/**
	 * Sends the like to the message's msgLike path. The reply's "likeCount" is read only to
	 * require it: a successful reply without it throws and lands in the catch, so snslog_id stays
	 * unchanged.
	 */
	public void doLike(String msg_id){
		OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/msg" + "/msgLike/" + msg_id )
				.build().execute(new JSONCallBack() {
			@Override
			public void onResponse(JSONObject jsonObject, int id) {
				try {
					String success = jsonObject.getString("success");
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						snslog_id = "1";
						jsonObject.getString("likeCount");
						// The local count gains one, for example "5" becomes "6". The label is not
						// updated here, because the click handler already did that when the state
						// was "0".
						profitInfo.setLike_count((Integer.parseInt(profitInfo.getLike_count())+1+"")+"");
						profitInfo.setLike(true);
					} else {
						String msg = jsonObject.getString("msg");
						// A "redo" message means the server already has this user's like, and a
						// toast says so. Other failure messages are not shown.
						if(msg.equals("redo")){
							ToastUtil.showShort(getApplicationContext(),"您已点过赞");
						}
					}
				} catch (JSONException e) {
					XLog.e(TAG, e.getMessage(), e);
					ToastUtil.showShort(getApplicationContext(), "请求失败");
				}
			}
			@Override
			public void onError(Call call, Exception e, int i) {
				Toast.makeText(getApplicationContext(),e+"",1000).show();
				// Undoes the click handler's early update. like_count was not yet incremented, so
				// the label shows the stored value again.
				if(snslog_id.equals("0")){
					ivLike.setImageResource(R.drawable.ic_agree);
					tvAgreeNum.setText("赞 "+Integer.parseInt(profitInfo.getLike_count()));
				}
			}
		});
	}
	
	/**
	 * Asks the server whether this user has liked the message and sets the icon to match. Errors
	 * from the request are ignored.
	 */
	public void isDoLike(String msg_id){
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("dsid", "90");
		// The parameter joins user id, message id and "l" with colons. For example, user "12" and
		// message "34" give "12:34:l".
		maps.put("paras", getUserInfo().getUser_id()+":"+msg_id+":"+"l");
		maps.put("cacheable", "false");
		OkHttpUtils.post().headers(header)
				.url("http://203.0.113.10:80/map").params(maps).build()
				.execute(new JSONCallBack() {
					@Override
					public void onResponse(JSONObject jsonObject, int id) {
						try {
							String success = jsonObject.getString("success");
							if (!TextUtils.isEmpty(success) && success.equals("true")) {
								String data = jsonObject.getString("data");
								// Any value other than "0" shows the liked icon.
								snslog_id = JsonUtils.toString(data, "count(snslog_id)");
								if(snslog_id.equals("0")){
									ivLike.setImageResource(R.drawable.ic_agree);
								}else {
									ivLike.setImageResource(R.drawable.ic_agree_alreadly);
								}
							}
						} catch (JSONException e) {
							XLog.e(TAG, e.getMessage(), e);
							ToastUtil.showShort(getApplicationContext(), "请求失败");
						}
					}

					@Override
					public void onError(Call call, Exception e, int i) {
					}
				});
	}

	/**
	 * The left icon returns the current data to the caller. The comment entry opens
	 * DancingProfitLeaveActivity with board_id "9", board_type "2" and this message's id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.ivLeft:
				Intent resultIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("profitInfo",profitInfo);
				// The cast works because mListProfitInfo is an ArrayList, which is Serializable.
				bundle.putSerializable("mListProfitInfo", (Serializable) mListProfitInfo);
				resultIntent.putExtras(bundle);
				setResult(2, resultIntent);
				finish();
				break;
			case R.id.etComment:
				Intent intent = new Intent(getApplicationContext(), DancingProfitLeaveActivity.class);
				intent.putExtra("board_id","9");
				intent.putExtra("board_type","2");
				intent.putExtra("msg_id",profitInfo.getMsg_id());
				startActivity(intent);
				break;

		}
	}


	/**
	 * The back key returns the same result as the left icon. The method returns false for every
	 * key, including back after finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("profitInfo",profitInfo);
			bundle.putSerializable("mListProfitInfo",(Serializable) mListProfitInfo);
			resultIntent.putExtras(bundle);
			setResult(2, resultIntent);
			finish();
		}
		return false;
	}


}

/*
 * Runs a two-tab voting screen: a list tab where several rows can be ticked and sent together, and
 * a gift tab where one of eight tiles is picked and sent alone, with a result view of bars sized
 * by vote share. getArticleData posts a paging request, and its callback branches on the paras
 * value it was given. For "817" it fills mList and refreshes the adapter. For anything else it
 * fills mListGift, sums giftVoteTotal and posts message 1 to handler, which sizes the result bars
 * through setWidth. The inner adapter reads the activity's mList directly and caches a vote total,
 * which the callback resets before each refresh. A dialog sends typed text as a new contribution
 * through submitLeaveData.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.manager.MessageManager;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.result.ArtAppreciateList;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StubbornineInfoActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int REQUEST_CODE = 1;
	private static final String TAG = "StubbornineInfoActivity";
	ListView lvListView;

	ImageView ivVote;
	ImageView ivPaperCut;
	ImageView ivPainting;

	LinearLayout llAddVote;// 投票
	RelativeLayout rlPaperCut;// 剪纸
	RelativeLayout rlPainting;// 绘画

	ImageView ivGiftVote;// 赠品投票
	private int page = 1;
	RelativeLayout rlPen; // 笔
	ImageView ivPen;
	RelativeLayout rlNotebook; // 笔记本
	ImageView ivNotebook;
	RelativeLayout rlFruit; // 水果
	ImageView ivFruit;
	RelativeLayout rlGlasses; // 眼镜盒
	ImageView ivGlasses;
	RelativeLayout rlTowel; // 毛巾
	ImageView ivTowel;
	RelativeLayout rlGlass; // 玻璃杯
	ImageView ivGlass;
	RelativeLayout rlNoodles; // 方便面
	ImageView ivNoodles;
	RelativeLayout rlRadio; // 收音机
	ImageView ivRadio;

	TextView tvPen; // 笔
	TextView tvNotebook; // 笔记本
	TextView tvFruit; // 水果
	TextView tvGlasses; // 眼镜盒
	TextView tvTowel; // 毛巾
	TextView tvGlass; // 玻璃杯
	TextView tvNoodles; // 方便面
	TextView tvRadio; // 收音机
	TextView tvText;
	RelativeLayout rlGiftVote;
	LinearLayout llVoteResult;
	ImageView ivVoteResult;
	ImageView ivVoteBack;
	private int position = 0;
	/**
	 * Rows of the list tab, shared with the adapter for count, rows and each row's click flag; the
	 * ivVote handler reads those flags to build the id list.
	 */
	private List<ArtAppreciateList> mList = new ArrayList<ArtAppreciateList>();
	/**
	 * Gift result rows, replaced on each page-1 gift response; handler reads fixed indices 0 to 7,
	 * so it needs at least eight entries.
	 */
	private List<ArtAppreciateList> mListGift = new ArrayList<ArtAppreciateList>();
	private StubbornineAdapter adapter = null;
	private Dialog mAlertDialog;
	/**
	 * Comma-joined ct_id values of the ticked rows, rebuilt from empty on each ivVote click.
	 */
	private String dsid = "";
	private boolean isFirst;
	/**
	 * 1 while the list tab shows, 2 while the gift tab shows; the tab handlers check it so tapping
	 * the active tab does nothing.
	 */
	private int currentPage = 1;
	/**
	 * 0 when no gift tile is selected, otherwise the tile index 1 to 8 set by setVisible and
	 * turned into an item id by the ivGiftVote handler.
	 */
	private int giftSelect = 0; //赠品投票的选择
	private DataInfoRequest atRequst;
	/**
	 * Screen width in pixels from initComponent, used to scale the result bars.
	 */
	private int width;
	private int height;
	/**
	 * Sum of like_count over mListGift, recomputed from zero on every gift response.
	 */
	private int giftVoteTotal = 0;//总票数
	/**
	 * Sets a bar's width to its share of the screen width and its text to a whole percent.
	 * Example: width 1080, voteCount "30", total 120 gives 1080*30/120 = 270 px and "25%". A zero
	 * total takes the early branch, which avoids division by zero. voteCount must parse as an int.
	 */
	private void setWidth(TextView textView, String voteCount) {
		LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) textView.getLayoutParams();
		if (giftVoteTotal == 0) {
			layoutParams.width = 0;
			textView.setLayoutParams(layoutParams);
			textView.setText("0%");
			return;
		}
		layoutParams.width=(width*Integer.parseInt(voteCount))/giftVoteTotal;
		textView.setLayoutParams(layoutParams);
		textView.setText((Integer.parseInt(voteCount)*100)/giftVoteTotal+"%");
	}
	@Override
	protected int getLayout() {
		return R.layout.activity_stubbornine_info;
	}

	@Override
	protected void initComponent() {
		// Only the pixel width and height are kept; width later scales every bar.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		Glide.with(this);
		showTitleBackButton();
		setStatusBackgroud(R.color.black);
		lvListView = (ListView) findViewById(R.id.lvListView);
		ivVote = (ImageView) findViewById(R.id.ivVote);
		ivPaperCut = (ImageView) findViewById(R.id.ivPaperCut);
		ivPainting = (ImageView) findViewById(R.id.ivPainting);
		llAddVote = (LinearLayout) findViewById(R.id.llAddVote);
		rlPaperCut = (RelativeLayout) findViewById(R.id.rlPaperCut);
		rlPainting = (RelativeLayout) findViewById(R.id.rlPainting);
		// 礼品投票
		rlPen = (RelativeLayout) findViewById(R.id.rlPen);
		rlNotebook = (RelativeLayout) findViewById(R.id.rlNotebook);
		rlFruit = (RelativeLayout) findViewById(R.id.rlFruit);
		rlGlasses = (RelativeLayout) findViewById(R.id.rlGlasses);
		rlTowel = (RelativeLayout) findViewById(R.id.rlTowel);
		rlGlass = (RelativeLayout) findViewById(R.id.rlGlass);
		rlNoodles = (RelativeLayout) findViewById(R.id.rlNoodles);
		rlRadio = (RelativeLayout) findViewById(R.id.rlRadio);

		ivPen = (ImageView) findViewById(R.id.ivPen);
		ivNotebook = (ImageView) findViewById(R.id.ivNotebook);
		ivFruit = (ImageView) findViewById(R.id.ivFruit);
		ivGlasses = (ImageView) findViewById(R.id.ivGlasses);
		ivTowel = (ImageView) findViewById(R.id.ivTowel);
		ivGlass = (ImageView) findViewById(R.id.ivGlass);
		ivNoodles = (ImageView) findViewById(R.id.ivNoodles);
		ivRadio = (ImageView) findViewById(R.id.ivRadio);

		tvPen = (TextView) findViewById(R.id.tvPen);
		tvNotebook = (TextView) findViewById(R.id.tvNotebook);
		tvFruit = (TextView) findViewById(R.id.tvFruit);
		tvGlasses = (TextView) findViewById(R.id.tvGlasses);
		tvTowel = (TextView) findViewById(R.id.tvTowel);
		tvGlass = (TextView) findViewById(R.id.tvGlass);
		tvNoodles = (TextView) findViewById(R.id.tvNoodles);
		tvRadio = (TextView) findViewById(R.id.tvRadio);
		
		ivGiftVote=(ImageView) findViewById(R.id.ivGiftVote);
		ivVoteResult=(ImageView) findViewById(R.id.ivVoteResult);
		rlGiftVote=(RelativeLayout) findViewById(R.id.rlGiftVote);
		llVoteResult=(LinearLayout) findViewById(R.id.llVoteResult);
		ivVoteBack=(ImageView) findViewById(R.id.ivVoteBack);
		// initData runs after the views are bound, because it sets the adapter on lvListView.
		initData();
		

	}

	private void initData() {
		UserInfo userInfo = getUserInfo();
		// The adapter gets the screen width so that row bars can be sized against it.
		adapter = new StubbornineAdapter(this, userInfo, width);
		lvListView.setAdapter(adapter);
		// Loads page 1 of the list tab; the callback tells this tab apart by the exact string
		// "817".
		getArticleData(1, "817");

	}
	@Override
	protected void registerListener() {
		ivPaperCut.setOnClickListener(this);
		ivPainting.setOnClickListener(this);
		ivVote.setOnClickListener(this);
		llAddVote.setOnClickListener(this);
		llAddVote.setOnClickListener(this);
		rlPen.setOnClickListener(this);
		rlNotebook.setOnClickListener(this);
		rlFruit.setOnClickListener(this);
		rlGlasses.setOnClickListener(this);
		rlTowel.setOnClickListener(this);
		rlGlass.setOnClickListener(this);
		rlNoodles.setOnClickListener(this);
		rlRadio.setOnClickListener(this);
		
		ivGiftVote.setOnClickListener(this);
		ivVoteResult.setOnClickListener(this);
		ivVoteBack.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPaperCut:// 剪纸
			// Switches only when another tab is active, swapping panel visibility and both tab
			// icons, then records the new tab.
			if (currentPage != 1) {
				rlPaperCut.setVisibility(View.VISIBLE);
				rlPainting.setVisibility(View.GONE);
				ivPaperCut.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_relativeship_selected));
				ivPainting.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_gift));
				currentPage = 1;
			}
			break;
		case R.id.ivPainting:// 礼品
			if (currentPage == 1) {
				rlPaperCut.setVisibility(View.GONE);
				rlPainting.setVisibility(View.VISIBLE);
				ivPaperCut.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_relativeship));
				ivPainting.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_gift_selected));
				currentPage = 2;
			}
			break;
		case R.id.rlPen:// 笔
			// Each tile passes its own index, 1 to 8, to setVisible; the ivGiftVote handler turns
			// the same index into an item id.
			setVisible(ivPen, 1);
			break;
		case R.id.rlNotebook:// 笔记本
			setVisible(ivNotebook, 2);
			break;
		case R.id.rlFruit:// 水果
			setVisible(ivFruit, 3);
			break;
		case R.id.rlGlasses:// 眼镜
			setVisible(ivGlasses, 4);
			break;
		case R.id.rlTowel:// 毛巾
			setVisible(ivTowel, 5);
			break;
		case R.id.rlGlass:// 玻璃杯
			setVisible(ivGlass, 6);
			break;
		case R.id.rlNoodles:// 方便面
			setVisible(ivNoodles, 7);
			break;
		case R.id.rlRadio:// 收音机
			setVisible(ivRadio, 8);
			break;
		case R.id.ivVoteResult:// 投票结果
			// Requests page 1 so that mListGift is replaced, then shows the result panel at once;
			// the bars update later when the response reaches handler.
			getArticleData(1, "818");
			
			rlGiftVote.setVisibility(View.GONE);
			llVoteResult.setVisibility(View.VISIBLE);
			break;
		case R.id.ivVote://点赞
			// Cleared first so that an earlier selection does not carry over. Example: rows with
			// ct_id a, b, c where a and c are ticked give "a,c".
			dsid = "";
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).isClick()) {
					if (TextUtils.isEmpty(dsid)){
						dsid = mList.get(i).getCt_id();
					}
					else{
						dsid = dsid + "," + mList.get(i).getCt_id();
					}	
				}
			}

			// An empty string means no row is ticked, so a prompt is shown and no request is made.
			if (TextUtils.isEmpty(dsid)) {
				ToastUtil.showShort(getApplicationContext(), "请选择你的投票项");
			}else{
				
				doMulitVote(dsid);
			}
			
			break;
		case R.id.ivVoteBack:// 返回投票
			rlGiftVote.setVisibility(View.VISIBLE);
			llVoteResult.setVisibility(View.GONE);
			break;
		case R.id.llAddVote:// 投票

			showDialog();
			break;
		case R.id.ivGiftVote:
			// Each selection index maps to a fixed id appended to the clickLike URL; 0 means no
			// tile is selected and shows the prompt instead.
			if(giftSelect==1){
				doVote("68643");
			}else if(giftSelect==2){
				doVote("68645");
			}else if(giftSelect==3){
				doVote("68646");
			}else if(giftSelect==4){
				doVote("68650");
			}else if(giftSelect==5){
				doVote("68644");
			}else if(giftSelect==6){
				doVote("68649");
			}else if(giftSelect==7){
				doVote("68648");
			}else if(giftSelect==8){
				doVote("68647");
			}else{
				ToastUtil.showShort(getApplicationContext(), "请选择你的投票项");
			}
			break;

		}

	}

	/**
	 * 切换礼品的选中标记，同时只保留一个选中项
	 *@param iv 被点击礼品的选中标记
	 *@param i 礼品序号
	 */
	private void setVisible(ImageView iv, int i) {
		// Hides the marker of the previously selected tile when a different tile is tapped, so at
		// most one marker stays visible.
		if (giftSelect == 1 && giftSelect != i) {
			ivPen.setVisibility(View.GONE);
		} else if (giftSelect == 2 && giftSelect != i) {
			ivNotebook.setVisibility(View.GONE);
		} else if (giftSelect == 3 && giftSelect != i) {
			ivFruit.setVisibility(View.GONE);
		} else if (giftSelect == 4 && giftSelect != i) {
			ivGlasses.setVisibility(View.GONE);
		} else if (giftSelect == 5 && giftSelect != i) {
			ivTowel.setVisibility(View.GONE);
		} else if (giftSelect == 6 && giftSelect != i) {
			ivGlass.setVisibility(View.GONE);
		} else if (giftSelect == 7 && giftSelect != i) {
			ivNoodles.setVisibility(View.GONE);
		} else if (giftSelect == 8 && giftSelect != i) {
			ivRadio.setVisibility(View.GONE);
		}
		// Toggles the tapped tile. Example: giftSelect 3, tap tile 5: the fruit marker is hidden,
		// the towel marker shown, giftSelect becomes 5; tapping 5 again hides it and resets
		// giftSelect to 0.
		if (iv.getVisibility() == View.VISIBLE) {
			iv.setVisibility(View.GONE);
			giftSelect = 0;
		} else {
			iv.setVisibility(View.VISIBLE);
			giftSelect = i;
		}
	}

	/**
	 * Posts the form built by getParams with the shared header. page and dsid are final because
	 * the callback reads them to choose a branch.
	 */
	public void getArticleData(final int page, final String dsid) {
		Map<String, String> maps = (Map<String, String>) getParams(page, dsid);
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(
				"http://203.0.113.10:80/paginate");
		PostFormBuilder builder = postFormBuilder.headers(
				header).params(maps);
		builder.build().execute(new JSONCallBack() {

			@Override
			public void onResponse(JSONObject jsonObject, int arg1) {
				try {
					String success = jsonObject.getString("success");
					// success is compared as the string "true"; any other value goes to
					// analyzeJson together with the server's msg.
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						String jsonString = jsonObject.getString("data");
						// data arrives as a JSON string whose "list" member holds the rows.
						String artApp = JsonUtils.toString(jsonString, "list");
						ArrayList<ArtAppreciateList> list = JsonUtils
								.listFromJson(artApp, ArtAppreciateList.class);
						// Every paras value other than "817" is handled as gift results.
						if(!dsid.equals("817")){//礼品
							
							// Only page 1 replaces the gift rows; other pages leave mListGift
							// unchanged.
							if (page == 1) {
								mListGift.clear();
								mListGift.addAll(list);
							}
							// Reset before summing so totals do not grow across refreshes; each
							// like_count must be an integer string.
							giftVoteTotal = 0;
							for (int i = 0; i < mListGift.size(); i++) {
								giftVoteTotal += Integer.parseInt(mListGift.get(i).getLike_count());
							}
							// Bar sizing is handed to handler with what = 1, the only case
							// handleMessage acts on.
							Message msg = new Message();
							msg.what = 1;
							handler.sendMessage(msg);
							
						}else{//剪纸
							// Page 1 clears the rows so a refresh replaces them instead of
							// appending.
							if (page == 1) {
								mList.clear();
							}
							// When the response and the current rows are both empty, the list is
							// redrawn empty and the method returns before the trailing steps
							// below.
							if ((list == null || list.size() <= 0)
									&& (mList == null || mList.size() <= 0)) {
								adapter.notifyDataSetChanged();
								return;
							}
							mList.addAll(list);
							// Resetting the adapter's cached total makes getView recompute it from
							// the new rows, so the percentages match the fresh counts.
							adapter.voteTotal = 0;
							adapter.notifyDataSetChanged();
						}
					} else {
						String msg = jsonObject.getString("msg");
						analyzeJson(jsonObject, StubbornineInfoActivity.this, msg);
						
					}
				} catch (JSONException e) {
					XLog.e(TAG, e.getMessage(), e);

				}

				// Reached after both branches and after a caught JSONException, so the loading
				// dialog is hidden whichever way the response went.
				position = lvListView.getBottom();
				hideLoadingDialog();
			}

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				hideLoadingDialog();
				ToastUtil.showShort(StubbornineInfoActivity.this, "请求失败");
			}
		});
	}

	// 剪纸投票
	public void doMulitVote(String dsid) {
		// All ticked ids travel in one "ids" form field as the comma-joined string.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("ids", dsid);
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(
				"http://203.0.113.10:80/info/multiClickLike/817");
		PostFormBuilder builder = postFormBuilder.headers(
				header).params(maps);
		builder.build().execute(new JSONCallBack() {

			@Override
			public void onResponse(JSONObject jsonObject, int arg1) {
				try {
					String success = jsonObject.getString("success");
					// A msg of "redo" means the vote was already cast; any other failure shows a
					// generic retry message.
					if (success.equals("false")) {
						if (jsonObject.getString("msg").equals("redo")) {
							ToastUtil.showShort(getApplicationContext(), "不能重复投票哦~");
						} else {
							ToastUtil.showShort(getApplicationContext(), "投票失败，请重试");
						}
					}
					if (success.equals("true")) {
						ToastUtil.showShort(getApplicationContext(), "投票成功，感谢你的参与");
						// On success the list tab is reloaded from page 1, so its bars show the
						// new counts.
						getArticleData(1, "817");
					}
					
					
				} catch (JSONException e) {
					XLog.e(TAG, e.getMessage(), e);
					ToastUtil.showShort(getApplicationContext(), "投票失败，请重试");
				}

			}

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				hideLoadingDialog();
				ToastUtil.showShort(StubbornineInfoActivity.this, "网络异常，请检查你的网络！");
			}
		});
	}
	// 礼品投票
	public void doVote(String dsid) {
		// The item id goes into the URL path and no form fields are sent; unlike the list vote,
		// success does not reload any data.
		PostFormBuilder postFormBuilder = OkHttpUtils.post().url(
				"http://203.0.113.10:80/info/clickLike/"+dsid);
		PostFormBuilder builder = postFormBuilder.headers(
				header);
		builder.build().execute(new JSONCallBack() {

			@Override
			public void onResponse(JSONObject jsonObject, int arg1) {
				try {
					String success = jsonObject.getString("success");
					if (success.equals("false")) {
						if (jsonObject.getString("msg").equals("redo")) {
							ToastUtil.showShort(getApplicationContext(), "不能重复投票哦~");
						} else {
							ToastUtil.showShort(getApplicationContext(), "投票失败，请重试");
						}
					}
					if (success.equals("true")) {
						ToastUtil.showShort(getApplicationContext(), "投票成功，感谢你的参与");
					}
					
					
				} catch (JSONException e) {
					XLog.e(TAG, e.getMessage(), e);
					ToastUtil.showShort(getApplicationContext(), "投票失败，请重试");
				}

			}

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				hideLoadingDialog();
				ToastUtil.showShort(StubbornineInfoActivity.this, "网络异常，请检查你的网络！");
			}
		});
	}

	/**
	 * Builds the paging request: dsid is always "3", the caller's dsid travels as paras, and the
	 * page size is 20. MapUtils turns the bean into the form map, which getArticleData casts to
	 * Map<String, String>.
	 */
	public Object getParams(int page, String dsid) {
		DataInfoRequest dataRequest = new DataInfoRequest();
		dataRequest.setDsid("3");
		dataRequest.setParas(dsid);
		dataRequest.setCurrentPage(String.valueOf(page));
		dataRequest.setPageSize("20");
		dataRequest.setCacheable("false");
		return MapUtils.convertBean(dataRequest);
	}

	/**
	 * The dialog cannot be cancelled, so it closes only through Cancel or a parsed submit
	 * response.
	 */
	public void showDialog() {
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.layout_stubbornine_info, null);
		mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
		mAlertDialog.setContentView(inflate);
		mAlertDialog.setCancelable(false);

		Button btnCancel = (Button) inflate.findViewById(R.id.btnCancel);// 取消
		Button btnSubmit = (Button) inflate.findViewById(R.id.btnSubmit);// 提交
		final EditText cetContent = (EditText) inflate
				.findViewById(R.id.cetContent);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAlertDialog.dismiss();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is trimmed, and blank input gets a prompt instead of a request.
				if (TextUtils.isEmpty(cetContent.getText().toString().trim())) {
					ToastUtil.showShort(getApplicationContext(), "请选择你的投票项...");
				} else {
					submitLeaveData(cetContent.getText().toString().trim());
				}
			}
		});
		mAlertDialog.show();
		// The window is resized after show to 70% of the display height and 90% of its width; for
		// example, 1920 x 1080 gives 1344 x 972.
		Window window = mAlertDialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = window.getAttributes();
		p.height = (int) (d.getHeight() * 0.7);
		p.width = (int) (d.getWidth() * 0.9);

		window.setAttributes(p);

	}

	/**
	 * Sends the typed text as the contribution title with fixed id, type and content fields, and
	 * the user's app token as csrfToken.
	 */
	public void submitLeaveData(String content) {
		showLoadingDialog(null);
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("csrfToken", getUserInfo().getAppToken());
		maps.put("contribution.cn_id", "817");
		maps.put("contribution.cb_type", "1");
		maps.put("contribution.cb_title", content);
		maps.put("contribution.cb_content", "familylove");

		PostFormBuilder builder = OkHttpUtils.post().headers(header)
				.url("http://203.0.113.10:80/contribution/newCB");
		builder.params(maps).build().execute(new JSONCallBack() {

			@Override
			public void onResponse(JSONObject jsonObject, int arg1) {
				hideLoadingDialog();
				try {
					String success = jsonObject.getString("success");
					jsonObject.getString("msg");
					// The dialog closes once both success and msg parse; if msg is absent, the
					// JSONException path leaves it open and shows the failure toast.
					mAlertDialog.dismiss();
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						String msg = jsonObject.getString("msg");
						ToastUtil.showShort(StubbornineInfoActivity.this, msg);
						mAlertDialog.dismiss();
					} else {
						ToastUtil.showShort(StubbornineInfoActivity.this,
								"提交失败,请重试！");
						String msg = jsonObject.getString("msg");
						analyzeJson(jsonObject, StubbornineInfoActivity.this, msg);
					}
				} catch (JSONException e) {
					ToastUtil.showShort(StubbornineInfoActivity.this,
							"提交失败,请重试！");
				}
			}

			@Override
			public void onError(Call arg0, Exception arg1, int arg2) {
				hideLoadingDialog();
				ToastUtil.showShort(StubbornineInfoActivity.this,
						"网络异常，请您检查网络是否良好！");
			}
		});
	}

	/**
	 * Renders mList rows with a rank, title, percent bar and tick toggle; it reads and writes the
	 * outer activity's mList, not a copy.
	 */
	public class StubbornineAdapter extends BaseAdapter {
		class ViewHolder {
			TextView tvContent;
			TextView tvId;
			TextView tvProgress;
			TextView ivVoteSelect;
		}

		private Context context;
		private UserInfo userInfo;
		private MessageManager manager;
		/**
		 * Cached sum of like_count over mList; 0 means the next getView recomputes it.
		 */
		private int voteTotal=0;
		private int width=0;
		public StubbornineAdapter(Context context, UserInfo userInfo, int width) {
			this.context = context;
			this.width = width;
			this.manager = new MessageManager(context);
			this.userInfo = userInfo;
		}

		/**
		 * Replaces the outer activity's mList itself, the same list the ivVote handler scans.
		 */
		public void setList(ArrayList<ArtAppreciateList> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_stubbornine_info, null);
				holder = new ViewHolder();
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvId = (TextView) convertView.findViewById(R.id.tvId);
				holder.tvProgress = (TextView) convertView
						.findViewById(R.id.tvProgress);
				holder.ivVoteSelect = (TextView) convertView
						.findViewById(R.id.ivVoteSelect);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The sum is computed lazily on the first getView after a reset, then reused for every
			// row.
			if (voteTotal == 0) {
				for (int i = 0; i < mList.size(); i++) {
					voteTotal += Integer.parseInt(mList.get(i).getLike_count());
				}
			}
			final ArtAppreciateList info = mList.get(position);
			// 没有票数时按 0 计算比例，避免除以零
			int total = voteTotal == 0 ? 1 : voteTotal;
			
			holder.tvContent.setText(info.getCt_title());
			// Rank is 1-based.
			holder.tvId.setText(position + 1 + "");
			holder.tvProgress.setText((Integer
					.parseInt(info.getLike_count()) * 100 / total) + "%");
			final TextView ivVoteSelect = holder.ivVoteSelect;
			ivVoteSelect.setBackgroundResource(info.isClick() ? R.drawable.ic_vote_selected : R.drawable.ic_vote_not_selected);
			// Rows cycle through three bar shapes by position: 0, 3, 6, 9 get the first, 1, 4, 7,
			// 10 the second, and all others, including every position from 11 on, the third.
			if (position == 0 || position == 3 || position == 6 || position == 9) {
				holder.tvProgress.setBackgroundResource(R.drawable.shape_circle);
			} else if (position == 1 || position == 4 || position == 7 || position == 10) {
				holder.tvProgress.setBackgroundResource(R.drawable.shape_circle2);
			} else {
				holder.tvProgress.setBackgroundResource(R.drawable.shape_circle3);
			}
			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) holder.tvProgress.getLayoutParams();
			// Bars span at most 80% of the screen: width/1.25 is truncated to int, then scaled by
			// count over total. Example: 1080 gives 864; a count of 5 out of 20 gives 216 px.
			layoutParams.width=(int)(width/1.25)*Integer.parseInt(info.getLike_count())/total;
			holder.tvProgress.setLayoutParams(layoutParams);
			ivVoteSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!info.isClick()){
						ivVoteSelect.setBackgroundResource(R.drawable.ic_vote_selected);
						
						info.setClick(true);
					}else{
						ivVoteSelect.setBackgroundResource(R.drawable.ic_vote_not_selected);
						info.setClick(false);
					}
				}
			});

			return convertView;
		}

	}
	
	/**
	 * Message 1 assigns fixed mListGift indices to the tiles: pen 0, towel 1, notebook 2, fruit 3,
	 * radio 4, noodles 5, glass 6, glasses 7.
	 */
	private Handler handler=new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				setWidth(tvPen, mListGift.get(0).getLike_count());
				setWidth(tvNotebook, mListGift.get(2).getLike_count());
				setWidth(tvFruit, mListGift.get(3).getLike_count());
				setWidth(tvGlasses, mListGift.get(7).getLike_count());
				setWidth(tvTowel, mListGift.get(1).getLike_count());
				setWidth(tvGlass, mListGift.get(6).getLike_count());
				setWidth(tvNoodles, mListGift.get(5).getLike_count());
				setWidth(tvRadio, mListGift.get(4).getLike_count());
				break;

			default:
				break;
			}
		}
	};
}

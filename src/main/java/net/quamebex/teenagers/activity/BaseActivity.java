/*
 * Provides the shared screen frame for the app's activities: onCreate sets the status-bar tint,
 * loads the base layout, inflates the subclass layout from getLayout() into its content area,
 * caches preferences, the session id, the user info and the request header from the application,
 * and only then calls initComponent() and registerListener(). The helpers below work on views in
 * the base layout (title bar, error and no-data areas, festival backgrounds) and on a lazily built
 * loading dialog. analyzeJson turns a login or response status into a toast or a jump to another
 * screen. Every instance is registered with AppManager on create and removed on finish and on
 * destroy.
 */
package net.quamebex.teenagers.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.andexert.library.RippleView;
import com.elvishew.xlog.XLog;

import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.app.SystemBarTintManager;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类Activity，所有Activity继承自该Activity 包含一些基础方法的抽象描述
 */
public abstract class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	/**
	 * Set in onCreate before initComponent runs, so subclasses can read it there.
	 */
	public SharedPreferencesUtils preferences;
	protected Intent saveIntent;
	/**
	 * Read from preferences under "session_id" in onCreate; it is not refreshed later in this
	 * class.
	 */
	String sessionIdLaw = "";
	/**
	 * Built on the first showLoadingDialog call and then reused; null until then.
	 */
	private Dialog progressDialog;//加载动画
	/**
	 * The error area of the base layout; showError and showNoDataView make it visible, and nothing
	 * in this class sets it back to hidden.
	 */
	private LinearLayout llError;
	public View contentView;
	// profile pic and user name
	LinearLayout llHead, llExit;
	TextView tvUserName;
	protected LinearLayout layout_content;
	//用户信息全局变量
	protected UserInfo userInfo ;
    protected static final int BACK_RESULT_OK = 2;
    protected TeenagersApp mApplication;
	protected TextView tv_titleTip;
	/**
	 * Static, so every activity shares one reference, and each onCreate replaces it with the
	 * application's current header map.
	 */
	protected static Map<String, String> header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The splash, version-update and failed-login screens skip the tint, so they keep whatever
		// window style they set up themselves.
		if (!(this instanceof SplashActivity) && !(this instanceof UpdateVersionActivity) && !(this instanceof FailedLoginActivity)) {//设置系统栏样式
			// FLAG_TRANSLUCENT_STATUS and the tint only exist from API 19, so older devices keep
			// the default status bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//API19可设置系统栏
				setTranslucentStatus(true);
				SystemBarTintManager tintManager = new SystemBarTintManager(this);
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setStatusBarTintResource(R.drawable.bg_status);//自定义系统栏分割线背景
			}
		} else {//启动、版本更新和登录失败界面不设置系统栏样式
			XLog.tag(TAG).i("SplashActivity Set FullScreen");
		}
		// Must come before the findViewById calls below, because ll_baseContent and ll_error live
		// in this base layout.
		setContentView(R.layout.layout_base);//加载基类布局

		AppManager.getAppManager().addActivity(this);//交由Activity管理器管理
		preferences = SharedPreferencesUtils.getInstance(this);
		layout_content = (LinearLayout) findViewById(R.id.ll_baseContent);//模板内容布局
		llError = (LinearLayout) findViewById(R.id.ll_error);//加载失败布局
		// Inflated with a null parent, so the layout params come from addView on the next line
		// rather than from the XML root.
		contentView = getLayoutInflater().inflate(getLayout(),null);
		// -1, -1 is MATCH_PARENT for both width and height, so the subclass layout fills the
		// content area.
		layout_content.addView(contentView, -1, -1);//添加内容布局
		sessionIdLaw = preferences.getValueString("session_id");

		mApplication = (TeenagersApp) this.getApplication();

		userInfo = mApplication.getUserInfo();
		header = mApplication.getHeader();
		// Runs last so that subclasses find their views in contentView and can already use
		// preferences, userInfo and header.
		initComponent();
		registerListener();

	}

	/**
	 * set status bar translucence
	 *
	 * @param on
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		// Reads the current window attributes, changes only the translucent-status bit and writes
		// them back, so other window flags are kept. For example, with on=true the flag is ORed
		// in, and with on=false it is masked out with ~bits.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 设置状态栏的背景
	 *
	 * @param res
	 */
	public void setStatusBackgroud(int res) {
		// Builds a new tint manager on each call. Below API 19 the call does nothing, so festival
		// backgrounds only tint the status bar on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(res);
		}
	}

	/**
	 * 设置用户名称
	 *
	 * @param userName
	 */
	public void setUserName(String userName) {
		// tvUserName is never assigned in this class, so a subclass must set it before calling
		// this.
		tvUserName.setText(userName);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before the activity goes away keeps its window
		// from outliving the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}
	/**
	 * Asks ActivityManager for the single top task and returns true only when that task's top
	 * activity belongs to another package. An empty task list counts as foreground (false).
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				Log.i("后台",topActivity.getPackageName());
				return true;
			}
		}
		Log.i("前台","");
		return false;
	}
	/**
	 * 初始化控件操作，在此方法中对控件进行事件绑定，对相关变量进行赋值初始化
	 */
	protected abstract void initComponent();

	/**
	 * 注册布局中控件监听事件
	 */
	protected abstract void registerListener();
	

	/**
	 * 获取内容布局资源ID
	 * @return 布局资源ID
	 */
	protected abstract int getLayout();

	/**
	 * 保存页面状态
	 *
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 设置标题栏的返回按钮，点击按钮关闭页面，适用于整个标题只有一个返回按钮的布局
	 */
	public void showTitleBackButton() {
		// Only attaches a finish-on-click listener; unlike the overload below, it leaves the
		// view's visibility as it is. It does nothing if the layout has no llLeft.
		View vBack = findViewById(R.id.llLeft);
		if(vBack != null){
			vBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					BaseActivity.this.finish();
				}
			});
		}
	}
	
	/**
	 * 设置标题栏的返回按钮，点击按钮执行指定操作，适用于整个标题只有一个返回按钮的布局
	 * @param onClickListener 点击事件
	 */
	public void showTitleBackButton(View.OnClickListener onClickListener) {
		View vBack = findViewById(R.id.llLeft);
		if(vBack != null){
			vBack.setVisibility(View.VISIBLE);
			vBack.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * 设置标题栏的文字
	 * @param titleText 标题栏的显示文字
	 */
	public void setTitle(String titleText){
		TextView title = (TextView) findViewById(R.id.tvTitle);
		if(title != null){
			title.setText(titleText);
		}
	}


	/**
	 * 修改左边按钮图标
	 * @param drawable
	 */
	public void changeLeftImageView(int drawable,View.OnClickListener onClickListener) {
		// Only the click listener is guarded; the icon is set directly, so the layout must contain
		// ivLeft.
		ImageView ivLeft = (ImageView) findViewById(R.id.ivLeft);
		View view = findViewById(R.id.llLeft);
		ivLeft.setImageResource(drawable);
		if(onClickListener != null && view != null){
			view.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 修改右边按钮图标
	 * @param drawable
	 */
	public void changeRightImageView(int drawable,View.OnClickListener onClickListener) {
		ImageView ivLeft = (ImageView) findViewById(R.id.ivRight);
		View view = findViewById(R.id.llRight);
		// Shows both the llRight container and the icon; the listener goes on the container, so
		// the whole right area is clickable.
		view.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(drawable);
		ivLeft.setVisibility(View.VISIBLE);
		if(onClickListener != null && view != null){
			view.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置标题栏右边的文字并添加监听事件
	 * @param text 右边的文字
	 * @param onClickListener 监听事件
	 */
	public void setRightText(String text,View.OnClickListener onClickListener) {
		// Hides the icon and shows the text, but leaves btnRight's visibility unchanged.
		View ivRight = findViewById(R.id.ivRight);
		ivRight.setVisibility(View.GONE);
		TextView tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
		View view = findViewById(R.id.llRight);
		view.setVisibility(View.VISIBLE);
		if(onClickListener != null && view != null){
			view.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 设置标题栏右边内容不可见
	 */
	public void hideRightView() {
		View vBack = findViewById(R.id.llRight);
		// INVISIBLE keeps the view's space in the title bar, so the title does not shift.
		vBack.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置标题栏左边内容不可见
	 */
	public void hideLeftView() {
		View vBack = findViewById(R.id.llLeft);
		vBack.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置标题栏右边内容可见
	 */
	public void showRightView() {
		View vBack = findViewById(R.id.llRight);
		vBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 在标题栏显示右侧按钮并添加一个事件
	 * @param drawable 按钮的图标
	 * @param listener 点击事件
	 * @return 右侧按钮控件
	 */
	public ImageView showRightImg(int drawable,View.OnClickListener listener){
		// Makes the icon the only visible right-side child by hiding the text and the button. The
		// listener is attached to the llRight container, not to the returned ImageView.
		LinearLayout llRight = (LinearLayout)findViewById(R.id.llRight);
		llRight.setVisibility(View.VISIBLE);
		View tvRight = findViewById(R.id.tvRight);
		tvRight.setVisibility(View.GONE);
		View btnRight = findViewById(R.id.btnRight);
		btnRight.setVisibility(View.GONE);
		ImageView ivRight = (ImageView) findViewById(R.id.ivRight);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(drawable);
		ivRight.setVisibility(View.VISIBLE);
		if(listener != null){
			llRight.setOnClickListener(listener);
		}
		return ivRight;
	}

	/**
	 * 显示标题栏的右边按钮，设置按钮图标、文字和点击事件
	 * @param drawable 按钮图标
	 * @param text 按钮文字
	 * @param listener 点击事件
	 * @return
	 */
	public Button showTitleRightButton(int drawable,String text,View.OnClickListener listener) {
		// Makes the button the only visible right-side child. Unlike showRightImg, the listener
		// goes on the button itself, so taps on the rest of llRight are not handled here.
		View llRight = findViewById(R.id.llRight);
		llRight.setVisibility(View.VISIBLE);
		View ivRight = findViewById(R.id.ivRight);
		ivRight.setVisibility(View.GONE);
		View tvRight = findViewById(R.id.tvRight);
		tvRight.setVisibility(View.GONE);
		Button btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setText(text);
		btnRight.setBackgroundResource(drawable);
		btnRight.setVisibility(View.VISIBLE);
		if(listener != null){
			btnRight.setOnClickListener(listener);
		}
		return btnRight;
	}

	@Override
	public void finish() {
		// Removes this activity from AppManager as soon as finish() is called, before the system
		// destroys it; onDestroy removes it again.
		AppManager.getAppManager().removeActivity(this);
		super.finish();
	}
	
	/**
	 * 显示未加载完成的布局
	 * @param runnable 用于加载数据的函数
	 */
	public void showError(final Runnable runnable) {
		// Each tap on the error area runs the runnable again, for example to retry a load; the
		// area stays visible while it runs.
		llError.setVisibility(View.VISIBLE);
		llError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runnable.run();
			}
		});
	}
	
	/**
	 * 显示未加载完成的布局
	 * @param onClickListener 监听事件
	 */
	public void showError(View.OnClickListener onClickListener) {
		llError.setVisibility(View.VISIBLE);
		llError.setOnClickListener(onClickListener);
	}
	
	/**
	 * 显示无数据界面
	 */
	public void showNoDataView() {
		llError.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示加载提示文本
	 * @param msgStr 提示文本
	 */
	public void showLoadingDialog(String msgStr) {
		// The dialog is created once. It cannot be cancelled by the back key, and it starts with
		// the default loading text.
		if(progressDialog == null) {
			progressDialog = new Dialog(this,R.style.progress_dialog);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(R.layout.dialog_loading);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			msg.setText("加载中...");
		}

		// A null msgStr keeps the text of the previous call. For example, after
		// showLoadingDialog("Saving"), a later showLoadingDialog(null) still shows "Saving", not
		// the default.
		if(msgStr != null) {
			TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			msg.setText(msgStr);
		}
		progressDialog.show();
	}
	/**
	 * 隐藏加载提示
	 */
	public void hideLoadingDialog() {
		// Safe to call before any dialog exists; dismissing a dialog that is not showing is
		// allowed.
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
    }

	/**
	 * 获取用户信息
	 *
	 * @return userInfo
	 */
	public UserInfo getUserInfo() {
		TeenagersApp teenagersApp = (TeenagersApp) getApplication();
        // Reads the application's current user again, so changes made after onCreate show up here
        // and in the userInfo field.
        userInfo = teenagersApp.getUserInfo();
		return userInfo;
	}

    /**
     * 分析json
     *
     * @param result
     */
    public void analyzeJson(JSONObject result, Context mContext, String msg) {
        // Runs first on every call, whatever msg is, before any message is checked.
        JPushInterface.setAliasAndTags(mContext.getApplicationContext(), "", null, null);
        try {
            // The fixed msg keywords are checked before result is read, so for these values result
            // is never used. The string "401" here is a separate case from a numeric code 401 in
            // result.
            if ("plenish".equals(msg)) {
                ToastUtil.showShort(mContext, "登陆成功，即将引导您进行账号激活和资料完善");
            } else if ("migrate".equals(msg)) {
                ToastUtil.showShort(mContext, "您的账号存在于旧版本，请您在新版系统下重新注册");
            } else if ("locked".equals(msg)) {
                ToastUtil.showShort(mContext, "您的账号出现了异常，需要进行安全验证");
                // Started from this activity, not from mContext, and the current screen is left
                // open.
                Intent intent = new Intent(mContext, ActivationIPActivity.class);
                intent.putExtra("msg", msg);
                startActivity(intent);
            }else if ("forbidden".equals(msg)) {
                ToastUtil.showShort(mContext, "您的账号被禁用，请联系管理员解除");
            } else if ("401".equals(msg)) {
                ToastUtil.showShort(mContext, "您的验证码错误，请重试");

            } else {
                // Only reached when msg matches no keyword. A missing or JSON-null "code" falls
                // through to showing msg as the toast.
                if (!result.isNull("code")) {
                    //解析超时信息
                    int code = result.getInt("code");

                    if (code == 401) {
                        // 跳往登录界面
                        Intent intent = new Intent(mContext, FailedLoginActivity.class);
                        intent.putExtra("msg", msg);
                        startActivity(intent);
                        Activity activity = (Activity) mContext;
                        activity.finish();

                    } else if (code == 403) {
                        Intent intent = new Intent(mContext, ActivationIPActivity.class);
                        intent.putExtra("msg", msg);
                        startActivity(intent);
                    } else {
                        // Any code other than 401 or 403 just shows msg as the toast.
                        ToastUtil.showShort(mContext, msg);
                    }
                } else {
                    ToastUtil.showShort(mContext, msg);
                }
            }
        } catch (JSONException e) {
            // Raised when "code" is present but cannot be read as an int; the toast shows the
            // exception text.
            ToastUtil.showShort(mContext, e + "");
            XLog.e("TAG", e.getMessage(), e);
        }

    }

	/**
	 * 显示暂无数据页面
	 * @param onClickListener 点击刷新按钮事件
	 */
	public void showNoContent(View.OnClickListener onClickListener){
	 	// Does nothing if the current layout has no rlNoData; showContent() hides the same view
	 	// again.
	 	RippleView rlNoData = (RippleView) findViewById(R.id.rlNoData);
		if(rlNoData != null){
			rlNoData.setVisibility(View.VISIBLE);
			rlNoData.setOnClickListener(onClickListener);
		}
	 }

	/**
	 * 根据节日类型设置页面的背景色与顶部背景图
	 * @param dayType
	 */
	public void setPageBackgroud(String dayType) {
		// A null or empty dayType leaves the page unchanged. Types "0" to "5" are handled here,
		// and setPageBackgroud2 is still called after them to cover "6" to "8". Any other value
		// changes nothing.
		if (!TextUtils.isEmpty(dayType)) {
			//元旦节
			if (dayType.equals("0")) {
				// Each branch sets the status bar, the title background, the page colour and the
				// wave image in that order. The last three are skipped when their view is not in
				// the layout.
				setStatusBackgroud(R.drawable.new_year_top3);

				LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
				if(rlTitle!=null){
					rlTitle.setBackgroundResource(R.drawable.new_year_top3);
				}
				LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
				if(llBg!=null){
					llBg.setBackgroundResource(R.color.bg_new_year2);
				}
				ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
				if(ivWave!=null){
					ivWave.setImageResource(R.drawable.new_year_top4);
				}
			} else if (dayType.equals("1")) {
				//春节
				setStatusBackgroud(R.drawable.spring_top_head);

				LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
				if(rlTitle!=null){
					rlTitle.setBackgroundResource(R.drawable.spring_top_head);
				}
				LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
				if(llBg!=null){
					llBg.setBackgroundResource(R.color.bg_spring);
				}
				ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
				if(ivWave!=null){

					ivWave.setImageResource(R.drawable.spring_top2_head);
				}
			} else if (dayType.equals("2")) {
				//元宵节
				setStatusBackgroud(R.drawable.lantern_top_head);
				LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
				if(rlTitle!=null){
					rlTitle.setBackgroundResource(R.drawable.lantern_top_head);
				}
				LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
				//设置主背景色
				if(llBg!=null){
					llBg.setBackgroundResource(R.color.bg_lantern);
				}
				ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
				//设置波浪背景
				if(ivWave!=null){
					ivWave.setImageResource(R.drawable.lantern_top2_head);
				}
			} else if (dayType.equals("3")) {
				//腊八节
				setStatusBackgroud(R.drawable.stubbornine_top_head);
				LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
				if(rlTitle!=null){
					rlTitle.setBackgroundResource(R.drawable.stubbornine_top_head);
				}
				LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
				if(llBg!=null){
					llBg.setBackgroundResource(R.color.bg_stubbornine_guide);
				}
				ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
				if(ivWave!=null){
					ivWave.setImageResource(R.drawable.stubbornine_top2_head);
				}
			} else if (dayType.equals("4")) {
				//清明节
				setStatusBackgroud(R.drawable.chingming_top_head);
				LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
				if(rlTitle!=null){
					rlTitle.setBackgroundResource(R.drawable.chingming_top_head);
				}
				LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
				if(llBg!=null){
					llBg.setBackgroundResource(R.color.bg_chingming);
				}
				ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
				if(ivWave!=null){
					ivWave.setImageResource(R.drawable.chiming_top2_head);
				}
			} else if (dayType.equals("5")) {
				//端午节
				setStatusBackgroud(R.drawable.dragonboat_top_head);
				LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
				if(rlTitle!=null){
					rlTitle.setBackgroundResource(R.drawable.dragonboat_top_head);
				}
				LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
				if(llBg!=null){
					llBg.setBackgroundResource(R.color.bg_dragonboat);
				}
				ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
				if(ivWave!=null){
					ivWave.setImageResource(R.drawable.dragonboat_top2_head);
				}
			}
			// Runs for every non-empty dayType, including "0" to "5", but its branches only match
			// "6", "7" and "8".
			setPageBackgroud2(dayType);
		}
	}


	public void setPageBackgroud2(String dayType) {
		// dayType must be non-null here, because equals is called on it directly; setPageBackgroud
		// only passes non-empty values.
		if(dayType.equals("6")){
			//儿童节主题
			setStatusBackgroud(R.drawable.children_top_head);
			LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
			if(rlTitle!=null){
				rlTitle.setBackgroundResource(R.drawable.children_top_head);
			}
			LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
			if(llBg!=null){
				llBg.setBackgroundResource(R.color.bg_children_guide);
			}
			ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
			if(ivWave!=null){
				ivWave.setImageResource(R.drawable.children_top2_head);
			}

		}else if(dayType.equals("7")){
			//中秋节主题
			setStatusBackgroud(R.drawable.midautumn_top_head);
			LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
			if(rlTitle!=null){
				rlTitle.setBackgroundResource(R.drawable.midautumn_top_head);
			}
			LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
			if(llBg!=null){
				llBg.setBackgroundResource(R.color.bg_midautumn);
			}
			ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
			if(ivWave!=null){
				ivWave.setImageResource(R.drawable.midautumn_top2_head);
			}
		}else if(dayType.equals("8")){
			//国庆节
			setStatusBackgroud(R.drawable.new_year_top);
			LinearLayout rlTitle= (LinearLayout) findViewById(R.id.rlTitle);
			if(rlTitle!=null){
				rlTitle.setBackgroundResource(R.drawable.new_year_top);
			}
			LinearLayout llBg = (LinearLayout) findViewById(R.id.llBg);
			if(llBg!=null){
				llBg.setBackgroundResource(R.color.bg_national_festival);
			}
			ImageView ivWave = (ImageView) findViewById(R.id.iv_wave);
			if(ivWave!=null){
				ivWave.setImageResource(R.drawable.new_year_top2);
			}
			}

	}

	/**
	 * 显示内容
	 */
	public void showContent() {
		// Only hides the no-data view; it does not touch the error area (llError).
		RippleView rlNoData = (RippleView) findViewById(R.id.rlNoData);
		if(rlNoData != null){
			rlNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * 子类Activity在销毁前进行bitmap的创建与回收需要重写此方法
	 */
	public void recycleBgResource() {

    }

	/**
	 * 页面跳转
	 *
	 */
	public void jumpActivity(Class<?> classActivity) {
		// Starts the target screen with no extras and leaves this activity on the back stack.
		Intent intent = new Intent();
		intent.setClass(this, classActivity);
		startActivity(intent);
	}


}

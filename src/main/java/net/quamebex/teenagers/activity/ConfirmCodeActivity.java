/*
 * Drives the SMS step of phone-based password recovery: it shows a picture captcha, sends an SMS
 * code once the captcha is filled in, and checks the SMS code with the server before opening the
 * reset-password screen. The phone, user ID and account arrive as intent extras from the previous
 * screen. The handler is the only place that updates the send button during the countdown, driven
 * by the shared `time` field. Several clicks start or stop the countdown by setting `time` and
 * posting message 1. A successful send stores `msgSeq`, which `commitData` later posts with the
 * typed code.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.widget.form.ClearEditText;
import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认验证码页面 <br/>
 */
public class ConfirmCodeActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = ConfirmCodeActivity.class
			.getSimpleName(); // 获取class名称，为打印log所用

	private Button btnConfirmPhone = null; // 确认手机号按钮

	ImageView ivCheckCode = null;// 显示图片验证码的小图片
	ClearEditText etPictureCode = null;// 编辑图片验证码的小编辑框
	ClearEditText etCheckCode = null;// 编辑验证码的小编辑框
	TextView tvIdentifyingCode = null;// 获取验证码的textview

	private String localPath = null;// 图片验证码下载到本地的路径
	/**
	 * Holds a value from 0 to 99 that goes into both the captcha request URL and the downloaded
	 * file name, so each refresh makes a separate request and file.
	 */
	private int randomNum = 0;// 设置随机数作为生成不同图片地址值

	private String user_id = null;// 用于重置密码的用户ID
	private String user_account = null;// 用于重置密码的账号

	private String phone = null;// 接收确认手机号页面传过来的手机号
	/**
	 * Filled from the "data" field of a successful send response and posted back as msgSeq during
	 * verification.
	 */
	private String msgSeq = null;// 接收短信验证码返回的data

	/**
	 * Seconds left before the code can be resent. The handler reads it and decrements it; any
	 * value of zero or below means no countdown is running.
	 */
	private int time = 0;// 倒计时的初始时间

	@Override
	protected int getLayout() {
		return R.layout.activity_confirm_code;
	}

	@Override
	protected void initComponent() {
		showTitleBackButton(); // 显示返回按钮
		phone = getIntent().getStringExtra("phone");// 获取传过来的手机号
		user_id = getIntent().getStringExtra("user_id");// 获取传过来的用户ID
		user_account = getIntent().getStringExtra("user_account");// 获取传过来的用户名

		setTitle("短信验证");
		ivCheckCode = (ImageView) findViewById(R.id.ivCheckCode);// 显示图片验证码的小图片
		etPictureCode = (ClearEditText) findViewById(R.id.etPictureCode);// 编辑图片验证码的小编辑框
		etCheckCode = (ClearEditText) findViewById(R.id.etCheckCode);// 编辑验证码的小编辑框
		btnConfirmPhone = (Button) findViewById(R.id.btnConfirmPhone);
		tvIdentifyingCode = (TextView) findViewById(R.id.tvIdentifyingCode);// 获取验证码的textview

		// The button stays disabled until the watcher below sees exactly four captcha characters.
		tvIdentifyingCode.setEnabled(false);// 设置验证码不可点击

		// 初始化后自动下载图片验证码到本地
		randomNum = (int) (Math.random() * 100);
		// Casting Math.random() * 100 to int truncates, giving 0 to 99, so a captcha is fetched as
		// soon as the screen is built.
		initImage(randomNum);
	}

	@Override
	protected void registerListener() {
		ivCheckCode.setOnClickListener(this);
		btnConfirmPhone.setOnClickListener(this);
		tvIdentifyingCode.setOnClickListener(this);

		// 当图片验证码输入框发生变化后
		// 如果图片验证码长度不为4，则获取验证码按钮不可点击
		etPictureCode.addTextChangedListener(new TextWatcher() {

			// Reads the field's own length rather than the change arguments. Only a length of
			// exactly 4 enables the button and turns it orange; 3 or 5 characters leave it gray
			// and disabled.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				/**
				 * 检测图片验证码输入框的长度，如果长度等于4时，才可点击获取验证码
				 */
				if (etPictureCode.length() == 4) {
					tvIdentifyingCode.setEnabled(true);
					tvIdentifyingCode
							.setBackgroundResource(R.drawable.bg_shape_orange_click); // 获取验证码按钮背景
					tvIdentifyingCode.setTextColor(getResources().getColor(
							R.color.white)); // 设置获取验证码文本颜色
				} else {
					// 图片验证码长度不为4，获取验证码按钮不可点击
					tvIdentifyingCode.setEnabled(false);
					tvIdentifyingCode
							.setBackgroundResource(R.drawable.bg_shape_gray_click); // 获取验证码按钮背景设置为灰色
					tvIdentifyingCode.setTextColor(getResources().getColor(
							R.color.black)); // 设置获取验证码文本颜色为黑色
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 加载网络图片到本地,并显示
	 */
	private void initImage(int num) {
		// 下载下来的图片验证码图片地址
		localPath = Tools.getStorageDir(ConfirmCodeActivity.this)
				+ "/ACTIVATIONCODE" + randomNum + ".jpeg";

		// For example, randomNum 42 requests a=42 and saves to ACTIVATIONCODE42.jpeg under the
		// storage dir. The same number is used for the query and the file name because both are
		// read from the field.
		OkHttpUtils.post()//
				.url("http://203.0.113.10:80/imgCode" + "?a=" + num)// 使随机数不同
				.addHeader("eveapp", "android")//
				.build()//
				.execute(
						new FileCallBack(Tools.getStorageDir(this) + "/",
								"ACTIVATIONCODE" + randomNum + ".jpeg")// 使图片名称不同
						{
							@Override
							public void onResponse(File file, int id) {

								// The bitmap is decoded fully into memory first, so deleting the
								// file afterwards does not blank the image view.
								Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
								// 将本地sd卡的图片显示
								ivCheckCode.setImageBitmap(bm);
								// 删除本地图片
								File localFile = file;
								localFile.delete();

							}

							@Override
							public void onError(Call call, Exception e, int id) {
								// A failed download leaves any earlier captcha image on screen;
								// tapping the image retries with a new number.
								ToastUtil.showShort(ConfirmCodeActivity.this, "请求失败");
							}

						});
	}

	/**
	 * 发送短信验证码
	 */
	private void sendMessage() {
		// Starting at 60, the handler shows 60, 59, … down to 1, one per second, then restores the
		// button on the tick where time reaches 0.
		time = 60;// 点击之后开始倒计时，等待60秒才可重新发送验证码
		// Clears any queued tick first so repeated sends do not run two chains that each decrement
		// time.
		handler.removeMessages(1);
		Message message = handler.obtainMessage(1);
		handler.sendMessage(message);

		Map<String, String> params = new HashMap<String, String>();// 封装输入的手机号
		params.put("phone", phone);// 将手机号封装为键值对
		params.put("captchaCode", etPictureCode.getText().toString().trim());// 输入的图片验证码
		PostFormBuilder builder = OkHttpUtils.post();
		PostFormBuilder builder2 = builder.url("http://203.0.113.10:80/smgp/sendSmg");
		// Success is decided by comparing the "success" field, read as a string, with "true". Any
		// other value is treated as a wrong captcha.
		builder2.params(params).build().execute(new StringCallback() {
			@Override
			public void onResponse(String result, int id) {
				XLog.d(result);

				// 发送短信验证码成功
				if ("true".equals(JsonUtils.toString(result, "success"))) {
					ToastUtil.showShort(getApplicationContext(),
							JsonUtils.toString(result, "msg"));
					// Kept for commitData. A later failed send does not clear it.
					msgSeq = JsonUtils.toString(result, "data");

				} else {
					ToastUtil.showShort(getApplicationContext(), "图片验证码错误，请重试！");
					// Setting time to 0 and posting message 1 makes the handler take its else
					// branch at once and re-enable the button. A delayed tick already queued then
					// also sees time <= 0 and does not post another, so the countdown ends.
					time = 0;
					Message message = handler.obtainMessage(1);
					handler.sendMessage(message);

				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// Network failure stops the countdown the same way as a rejected captcha, so the
				// user can resend right away.
				ToastUtil.showShort(getApplicationContext(), "短信验证码发送失败！");
				time = 0;
				Message message = handler.obtainMessage(1);
				handler.sendMessage(message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivCheckCode:// 图片验证码
				// 点击后更换验证码（换个随机数从服务器获得图片验证码）
				randomNum = (int) (Math.random() * 100);
				// Tapping the image replaces the captcha with one fetched under a fresh random
				// number.
				initImage(randomNum);
				break;
			case R.id.tvIdentifyingCode:
				// 发送短信验证码
				sendMessage();

				break;
			case R.id.btnConfirmPhone:

				// 停止倒计时
				time = 0;
				// Ends any running countdown before verification, using the same time-0 trick as a
				// failed send.
				Message message = handler.obtainMessage(1);
				handler.sendMessage(message);

				// 从服务器验证短信信息
				commitData();

				break;
		}

	}



	/**
	 * 倒计时
	 */
	private Handler handler = new Handler() {
		// Message 1 is one countdown tick: while time > 0 it shows the seconds left and schedules
		// the next tick one second later. Otherwise it restores the clickable orange "获取验证码"
		// button and schedules nothing.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1: // 倒计时
					if (time > 0) {
						// 设置不可点击
						tvIdentifyingCode.setEnabled(false);
						tvIdentifyingCode
								.setBackgroundResource(R.drawable.bg_shape_gray_click);
						tvIdentifyingCode.setText("重新发送" + time + "秒");
						tvIdentifyingCode.setTextColor(getResources().getColor(
								R.color.black));
						// 一秒后再次更新
						Message message = handler.obtainMessage(1);
						handler.sendMessageDelayed(message, 1000);
					} else {
						// 设置可点击
						tvIdentifyingCode.setEnabled(true);
						tvIdentifyingCode
								.setBackgroundResource(R.drawable.bg_shape_orange_click);
						tvIdentifyingCode
								.setText("获取验证码");
						tvIdentifyingCode.setTextColor(getResources().getColor(
								R.color.white));
					}
					// Runs after both branches. From 60 the first tick displays 60 and leaves 59.
					// The tick that sees 0 restores the button and leaves -1, and later ticks keep
					// the value negative.
					time--;
					break;

				// Hides the loading dialog and shows a wrong-code message. This code posts only
				// message 1; message 3 must come from elsewhere.
				case 3: // 短信验证码错误
					// 1.隐藏LoadingDialog
					hideLoadingDialog();
					// 2.提示用户验证码错误，请重新输入
					ToastUtil.showShort(getApplicationContext(), "验证码不正确，请重新输入");
					break;
			}

			super.handleMessage(msg);
		}
	};



	@Override
	protected void onDestroy() {
		// Drops the pending delayed tick so the handler does not touch this screen's views after
		// it is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 提交短信验证码到服务器验证
	 */
	private void commitData() {
		// 1.显示LoadingDialog
		showLoadingDialog(null); // 一方面表示开启了联网,另一方面为用户带来视觉上的等待的体验

		// msgSeq is the value saved by the last successful SMS send. The code is trimmed, so
		// surrounding spaces are not sent.
		Map<String, String> params = new HashMap<String, String>();// 封装短信验证码
		params.put("user_id", user_id);
		params.put("msgSeq", msgSeq);
		params.put("smgVerifyCode", etCheckCode.getText().toString().trim());

		PostFormBuilder builder = OkHttpUtils.post();
		PostFormBuilder builder2 = builder.url("http://203.0.113.10:80/user/appMobileVerify");
		// 3.发送联网的请求
		builder2.params(params).build().execute(new JSONCallBack() {
			@Override
			public void onResponse(JSONObject result, int id) {

				// getString and getBoolean throw JSONException if "msg" or "success" is missing or
				// of the wrong type. The catch below handles that, and hideLoadingDialog runs
				// after the try on every response path.
				try {
					String msg = result.getString("msg");

					boolean success = result.getBoolean("success");

					// "success":true,//成功返回true ，失败返回false
					// "msg":"", //提示消息
					// "data":{}//返回的数据

					if (success) {
						// 页面跳转,跳转到重置密码的界面
						Intent intent = new Intent(ConfirmCodeActivity.this,
								ResetPasswordActivity.class);
						// Passes along the account identity this screen received, plus the server
						// message, for the reset-password step. This screen is not finished, so
						// back returns here.
						intent.putExtra("msg", msg);
						intent.putExtra("user_id", user_id);
						intent.putExtra("user_account", user_account);
						startActivity(intent);

					} else {
						ToastUtil.showShort(ConfirmCodeActivity.this,
								"短信验证码错误");
					}

				} catch (JSONException e) {
					ToastUtil.showShort(ConfirmCodeActivity.this, "json解析异常");
					XLog.e(TAG, e.getMessage(), e);
				}

				// 2.隐藏LoadingDialog
				hideLoadingDialog();
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// 1.提醒联网失败
				ToastUtil.showShort(ConfirmCodeActivity.this, "网络异常，请检查您的网络是否良好!");

				// 2.隐藏LoadingDialog
				hideLoadingDialog();
			}
		});
	}

}

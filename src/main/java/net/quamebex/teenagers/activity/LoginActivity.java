/*
 * Login screen that checks the account, password and captcha fields for empty input, then posts
 * them with an "eveapp: android" header. On success it builds a UserInfo from the response's data
 * object, stores it on the application, opens MainActivity and closes itself. The captcha image is
 * downloaded to a file named after a random number from 0 to 99, shown in the ImageView, and the
 * file is then deleted. A new captcha is loaded on start, when the image is tapped, after a failed
 * login unless msg is "401", and after an unreadable response.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private final static String TAG = "LoginActivity";
	private ClearEditText etUserName, etPasswords, etCaptchaCode;// 用户名、密码、验证码
	private Button btnLogin, btnRegister;// 登录、注册
	private TextView tvForgetPasswords;// 忘记密码
	private String username, passwords;// 用户名、密码
	private TeenagersApp teenagersApp;// 应用
	private ImageView ivCaptchaCode;// 随机码控件
	/**
	 * Set from (int)(Math.random()*100), so it ranges from 0 to 99. For example, 0.374 gives 37,
	 * and the image request then saves to ACTIVATIONCODE37.jpeg.
	 */
	private int randomNum;// 随机数
	private String localPath;// 验证码本地路径

	@Override
	protected int getLayout() {
		return R.layout.activity_login;
	}

	@Override
	protected void initComponent() {
		setTitle("用户登录");
		setStatusBackgroud(R.color.login_bg);
		hideLeftView();
		teenagersApp = (TeenagersApp) getApplication();
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		etUserName = (ClearEditText) findViewById(R.id.etUserName);
		etPasswords = (ClearEditText) findViewById(R.id.etPasswords);
		tvForgetPasswords = (TextView) findViewById(R.id.tvForgetPasswords);
		ivCaptchaCode = (ImageView) findViewById(R.id.ivCaptchaCode);
		etCaptchaCode = (ClearEditText) findViewById(R.id.etCaptchaCode);
		// Prefills the account from the stored user info, which login() fills from this same field
		// on success.
		etUserName.setText(getUserInfo().getAccount());
		randomNum = (int)(Math.random()*100);
		initImage(randomNum);
	}

	@Override
	protected void registerListener() {
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		tvForgetPasswords.setOnClickListener(this);
		ivCaptchaCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btnRegister:
			// Registration is not done in the app. This dialog only shows a notice, cannot be
			// cancelled, and its button handler does nothing.
			new AlertDialog(LoginActivity.this)
					.builder()
					.setTitle("注册提醒")
					.setMsg("如需注册，请电脑访问www.register-site.example进行注册!")
					.setPositiveButton("确定", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											
										}
									}).setCancelable(false).show();
			break;
		case R.id.btnLogin:
			// checkInfo() also stores username and passwords, which login() reads, so it must run
			// first.
			if (checkInfo())
				login();
			break;
		case R.id.tvForgetPasswords:
			intent = new Intent(this, SelectFindPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.ivCaptchaCode:
			randomNum = (int)(Math.random()*100);
			initImage(randomNum);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载验证码图片
	 */
	private void initImage(final int index) {
		// The file name uses the randomNum field rather than index. Every caller assigns randomNum
		// and then passes it, so the two match.
		localPath = Tools.getStorageDir(LoginActivity.this) + "/" + "ACTIVATIONCODE" + randomNum + ".jpeg";
		OkHttpUtils.post()
         .url("http://203.0.113.10:80/imgCode?a="+index)
         .addHeader("eveapp","android")
         .build()
         .execute(new FileCallBack(Tools.getStorageDir(LoginActivity.this) + "/", "ACTIVATIONCODE" + randomNum + ".jpeg")
         {
             @Override
             public void onResponse(File file, int id)
             {
            	 // The bitmap is decoded into memory first, so deleting the file afterwards leaves
            	 // the displayed image intact.
            	 Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            	 ivCaptchaCode.setImageBitmap(bm);
            	 File localFile = file;
				 localFile.delete();
             }

             @Override
             public void onError(Call call, Exception e, int id)
             {
             	// On failure the previous captcha image stays on screen.
             	ToastUtil.showShort(LoginActivity.this, "网络异常，请检查您的网络是否良好！");
             }
         });
	}

	/**
	 * 登录后台
	 */
	private void login() {
		showLoadingDialog(null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_account", username);
		params.put("user_pwd", passwords);
		// Only the captcha is trimmed. The account and password are sent exactly as checkInfo()
		// read them.
		params.put("captchaCode",etCaptchaCode.getText().toString().trim());
		Map<String, String> head = new HashMap<String, String>();
		head.put("eveapp", "android");

		OkHttpUtils.post().url(
				"http://203.0.113.10:80/user/login").headers(head).params(params)
				.build().execute(new JSONCallBack() {
					@Override
					public void onResponse(JSONObject result, int id) {
						try {
							// msg is read before success is checked, so a response without msg
							// goes to the catch path even when the login succeeded.
							String msg = result.getString("msg");
							if (result.getBoolean("success")) {
								JSONObject data = result.getJSONObject("data");
								String appToken = data.getString("appToken");
								String userID = data.getString("user_id");
								String userName = data.getString("user_name");
								// The account is read from the field again when the response
								// arrives, not taken from the username saved by checkInfo().
								String account = etUserName.getText()
										.toString() + "";
								UserInfo user = new UserInfo(appToken, userID,
										userName, account);
								teenagersApp.setUserInfo(user);
								Intent intent = new Intent(LoginActivity.this,
										MainActivity.class);
								startActivity(intent);
								// Finishing removes the login screen, so going back from
								// MainActivity does not return here.
								finish();
							} else {
								analyzeJson(result, LoginActivity.this, msg);
								// A captcha is consumed by a failed attempt, so it is reloaded
								// unless msg is exactly "401".
								if (!"401".equals(msg)){
									randomNum = (int)(Math.random()*100);
									initImage(randomNum);
								}
							}
						} catch (JSONException e) {
							ToastUtil.showShort(LoginActivity.this, "登陆失败");
							randomNum = (int)(Math.random()*100);
							initImage(randomNum);
							XLog.e(TAG, e.getMessage(), e);
						}
						// The loading dialog is hidden after the success branch, the failure
						// branch and the parse error alike.
						hideLoadingDialog();
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						ToastUtil.showShort(LoginActivity.this, "登陆失败,请检查您的网络是否良好!");
						hideLoadingDialog();
					}
				});
	}

	/**
	 * 验证登录信息
	 */
	private boolean checkInfo() {
		// Fields are checked in order: account, password, captcha. The first empty one shows its
		// toast and false is returned. An account or password made only of spaces passes, because
		// only the captcha is trimmed.
		boolean result = false;
		username = etUserName.getText().toString();
		passwords = etPasswords.getText().toString();
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showShort(this, "请输入帐号");
		} else if (TextUtils.isEmpty(passwords)) {
			ToastUtil.showShort(this, "请输入密码");
		} else if (TextUtils.isEmpty(etCaptchaCode.getText().toString().trim())) {
			ToastUtil.showShort(this, "请输入验证码");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 1 and RESULT_OK closes this screen. The super call runs in
		// every case.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

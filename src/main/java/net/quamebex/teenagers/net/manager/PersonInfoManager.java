/*
 * Builds and posts the profile requests for the current user: changing the password, fetching the
 * class, grade, question, province and city lists, looking up a province code, loading and saving
 * the personal information, and fetching the head image. Each request method sets the URL and
 * parameters on the inherited manager, installs an anonymous handler whose decodeJson reads the
 * response's "success" field, and then posts through postMethod or postMethod2. On success the
 * decoded value goes to the caller's IOnComplete through updateUi; on failure the "msg" field is
 * logged and, in most methods, the invalid-token message starts LoginActivity. The constructor's
 * Context is cast to Activity or BaseActivity when posting, so it must be an activity of that
 * kind.
 */
package net.quamebex.teenagers.net.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.request.ArticleInfo;
import net.quamebex.teenagers.net.result.Grade;
import net.quamebex.teenagers.net.result.PersonInformation;
import net.quamebex.teenagers.net.result.Province;
import net.quamebex.teenagers.net.result.QuestionInfo;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;

import org.json.JSONException;

public class PersonInfoManager extends BaseManager {

	/**
	 * Kept for the manager's lifetime and used for toasts, for starting LoginActivity, for the
	 * name getClassName reports, and as the activity handed to the post calls.
	 */
	private Context context;

	public PersonInfoManager(Context context) {
		this.context = context;
	}

	/**
	 * Shows a loading dialog and posts the old and new password. On success the server's msg is
	 * toasted and the success value "true" goes to updateUi; on the wrong-old-password message
	 * that message goes to updateUi instead, so the caller tells the two cases apart by the value.
	 * Any other failure gives no callback.
	 */
	public void modifyPwd(UserInfo userInfo, String pwd_old, String pwd_new) {
		final BaseActivity baseActivity = (BaseActivity) context;
		baseActivity.showLoadingDialog(null);
		this.setUrl("http://203.0.113.10:80/user/infoModifyPwd");

		// 拼接参数
		Map<String, String> params = new HashMap<String, String>();

		params.put("old_pwd", pwd_old);
		params.put("new_pwd", pwd_new);

		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				// Hidden before the null check, so the dialog is dismissed on every response that
				// reaches the handler, including a null body.
				baseActivity.hideLoadingDialog();
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {

						// msg
						String msg = JsonUtils.toString(str, "msg");
						ToastUtil.showShort(context, msg);

						mOnComplete.updateUi(success);
					} else {
						// msg 失败原因
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("msg: " + msg);
						// This is the only failure message passed on to the caller.
						if ("旧密码输入错误".equals(msg)) {
							mOnComplete.updateUi(msg);
						}
						// A rejected token opens the login screen without calling updateUi.
						if ("您无效的token。请重新登录。".equals(msg)) {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}

					}
				}
			}

		});

		// 进行POST提交请求
		postMethod2(baseActivity, userInfo);
	}

	/**
	 * Asks the shared list endpoint for dsid "91" with paras "sclass" and decodes the data array
	 * as Grade objects. This overloads Object.getClass() by its parameter; getClassName below
	 * still calls the no-argument version on the context.
	 */
	public void getClass(UserInfo userInfo) {
		this.setUrl("http://203.0.113.10:80/list");

		// 拼接参数
		ArticleInfo request = new ArticleInfo();
		request.setDsid("91");
		request.setParas("sclass");
		Map<String, String> params = MapUtils.convertBean(request);
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						// 得到data字符串
						String data = JsonUtils.toString(str, "data");
						// A malformed data array is only logged, so the caller gets no callback in
						// that case.
						try {
							ArrayList<Grade> list = JsonUtils.listFromJson(
									data, Grade.class);
							mOnComplete.updateUi(list);
						} catch (JSONException e) {
							XLog.e("TAG", e.getMessage(), e);
						}

					} else {
						// msg 失败原因
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg)) {
							ToastUtil.showShort(context, "");
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}

					}
				}
			}

		});

		// 进行POST提交请求
		Activity activity = (Activity) context;
		// postMethod2 takes a BaseActivity, so this cast fails unless the context is one.
		postMethod2((BaseActivity) activity, userInfo);
	}

	/**
	 * Same request as getClass except that paras is "groupLevel"; the result is also decoded as a
	 * list of Grade objects.
	 */
	public void getGrade(UserInfo userInfo) {
		this.setUrl("http://203.0.113.10:80/list");

		// 拼接参数
		ArticleInfo request = new ArticleInfo();
		request.setDsid("91");
		request.setParas("groupLevel");
		Map<String, String> params = MapUtils.convertBean(request);
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						// 得到data字符串
						String data = JsonUtils.toString(str, "data");
						try {
							ArrayList<Grade> list = JsonUtils.listFromJson(
									data, Grade.class);
							mOnComplete.updateUi(list);
						} catch (JSONException e) {
							XLog.e("TAG", e.getMessage(), e);
						}

					} else {
						// msg 失败原因
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg)) {
							ToastUtil.showShort(context, "");
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}

					}
				}
			}

		});
		// 进行POST提交请求
		Activity activity = (Activity) context;
		postMethod2((BaseActivity) activity, userInfo);
	}

	/**
	 * Sends parentId to the register-city endpoint and decodes the data array as plain strings
	 * rather than bean objects. It posts with postMethod, which only needs an Activity.
	 */
	public void getCity(UserInfo userInfo, String parentId) {
		this.setUrl("http://203.0.113.10:80/user/registerCity");

		// 拼接参数
		Map<String, String> params = new HashMap<String, String>();

		params.put("parent_id", parentId);

		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						// 得到data字符串
						String data = JsonUtils.toString(str, "data");
						try {
							ArrayList<String> list = JsonUtils.listFromJson(
									data, String.class);
							mOnComplete.updateUi(list);
						} catch (JSONException e) {
							XLog.e("TAG", e.getMessage(), e);
						}

					} else {
						// 其他情况返回错误信息
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg)) {
							ToastUtil.showShort(context, "");
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
					}
				}
			}

		});

		// 进行POST提交请求
		Activity activity = (Activity) context;
		postMethod(activity, userInfo);
	}

	/**
	 * Sends the province argument as paras under dsid "101" on the map endpoint and passes only
	 * the "id" field of the returned data object to updateUi, as a String. Besides the
	 * invalid-token message, the system-info-changed message also sends the user to log in.
	 */
	public void getProvinceCode(UserInfo userInfo, String province) {
		this.setUrl("http://203.0.113.10:80/map");

		// 拼接参数
		ArticleInfo request = new ArticleInfo();
		request.setDsid("101");
		request.setParas(province);
		Map<String, String> params = MapUtils.convertBean(request);
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						// 得到data字符串
						String data = JsonUtils.toString(str, "data");
						// Here data is a single object rather than an array, so JsonUtils.toString
						// is applied to it a second time to pick out id.
						String dic_code = JsonUtils.toString(data, "id");
						mOnComplete.updateUi(dic_code);
					} else {
						// msg 失败原因
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg) || "系统信息已修改。请重新登录。".equals(msg)) {
							ToastUtil.showShort(context, "");
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}

					}
				}
			}

		});

		// 进行POST提交请求
		Activity activity = (Activity) context;
		postMethod(activity, userInfo);
	}

	/**
	 * Fetches dsid "91" with paras "pwdQuestions" and decodes the data array as QuestionInfo
	 * objects; failures behave as in getClass.
	 */
	public void getQuestion(UserInfo userInfo) {
		this.setUrl("http://203.0.113.10:80/list");

		// 拼接参数
		ArticleInfo request = new ArticleInfo();
		request.setDsid("91");
		request.setParas("pwdQuestions");
		Map<String, String> params = MapUtils.convertBean(request);
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						// 得到data字符串
						String data = JsonUtils.toString(str, "data");
						try {
							ArrayList<QuestionInfo> list = JsonUtils
									.listFromJson(data, QuestionInfo.class);
							mOnComplete.updateUi(list);
						} catch (JSONException e) {
							XLog.e("TAG", e.getMessage(), e);
						}

					} else {
						// msg 失败原因
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg)) {
							ToastUtil.showShort(context, "");
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}

					}
				}
			}

		});

		// 进行POST提交请求
		Activity activity = (Activity) context;
		postMethod(activity, userInfo);
	}

	/**
	 * Builds the map by hand with only dsid "33" and no paras, instead of going through
	 * ArticleInfo, and decodes the data array as Province objects.
	 */
	public void getProvince(UserInfo userInfo) {
		this.setUrl("http://203.0.113.10:80/list");

		// 拼接参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("dsid", "33");
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						// 得到data字符串
						String data = JsonUtils.toString(str, "data");
						try {
							ArrayList<Province> list = JsonUtils.listFromJson(
									data, Province.class);
							mOnComplete.updateUi(list);
						} catch (JSONException e) {
							XLog.e("TAG", e.getMessage(), e);
						}

					} else {
						// msg 失败原因
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg)) {
							ToastUtil.showShort(context, "");
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}

					}
				}
			}

		});

		// 进行POST提交请求
		Activity activity = (Activity) context;
		postMethod(activity, userInfo);
	}

	/**
	 * Loads the personal information for dsid "58", keyed by the user id, with cacheable set to
	 * "false". Unlike the other requests it always calls updateUi: with a PersonInformation on
	 * success, and with null on a failure or a null body, so callers must handle null.
	 */
	public void getInformation(UserInfo userInfo) {
		this.setUrl("http://203.0.113.10:80/map");
		// 拼接参数
		ArticleInfo request = new ArticleInfo();
		request.setDsid("58");
		// userInfo must not be null, since its id is read while the request is built.
		request.setParas(userInfo.getUser_id());
		Map<String, String> params = MapUtils.convertBean(request);
		params.put("cacheable", "false");
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {

						// 获取data字符串
						String data = JsonUtils.toString(str, "data");

						PersonInformation information = JsonUtils
								.objectFromJson(data, PersonInformation.class);

						mOnComplete.updateUi(information);
					} else {
						// 其他情况返回错误信息
						String msg = JsonUtils.toString(str, "msg");
						// The invalid-token case starts LoginActivity but does not return, so the
						// toast, Tools.analyzeJson and the null updateUi below still run for it.
						if ("您无效的token。请重新登录。".equals(msg)) {
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
						}
						ToastUtil.showShort(context, msg);
						Tools.analyzeJson(str, context,
								msg);
						mOnComplete.updateUi(null);
					}
				} else {
					mOnComplete.updateUi(null);
				}
			}
		});
		// 进行POST提交请求
		BaseActivity baseActivity = (BaseActivity) context;
		postMethod2(baseActivity, userInfo);

	}

	/**
	 * Fetches dsid "78" keyed by the user id and passes only the data object's user_img string to
	 * updateUi. Failures are only logged and give no callback.
	 */
	public void getHeadImg(UserInfo userInfo) {
		this.setUrl("http://203.0.113.10:80/map");
		// 拼接参数
		ArticleInfo request = new ArticleInfo();
		request.setDsid("78");
		request.setParas(userInfo.getUser_id());
		Map<String, String> params = MapUtils.convertBean(request);
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						// 得到获取到的data
						String data = JsonUtils.toString(str, "data");
						// 得到获取到的user_img头像
						String user_img = JsonUtils.toString(data, "user_img");
						mOnComplete.updateUi(user_img);
					} else {
						// msg 失败原因
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg)) {

						}
					}
				}
			}

		});

		// 进行POST提交请求
		Activity activity = (Activity) context;
		postMethod(activity, userInfo);
	}

	/**
	 * Posts fourteen fields of information, each under a "user."-prefixed key, to the update-info
	 * endpoint; on success the response's "percent" field goes to updateUi as a String. Failures
	 * are logged and passed to Tools.analyzeJson, with no callback.
	 */
	public void saveInfo(UserInfo userInfo, PersonInformation information) {
		this.setUrl("http://203.0.113.10:80/user/updateInfo");
		// 拼接参数
		Map<String, String> params = new HashMap<String, String>();
		// information must not be null; each getter's value is stored unchanged, so a null field
		// becomes a null value in the HashMap.
		params.put("user.sex", information.getSex());
		params.put("user.group_level", information.getGroup_level());
		params.put("user.id_card", information.getId_card());
		params.put("user.city", information.getCity());
		params.put("user.province", information.getProvince());
		params.put("user.grade", information.getGrade());
		params.put("user.entrance_time", information.getEntrance_time());
		params.put("user.user_group", information.getUser_group());
		params.put("user.sclass", information.getSclass());
		params.put("user.pwd_answer", information.getPwd_answer());
		params.put("user.user_name", information.getUser_name());
		params.put("user.pwd_question", information.getPwd_question());
		params.put("user.school", information.getSchool());
		params.put("user.real_name", information.getReal_name());
		this.setParams(params);

		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {

						// 获取完整度
						String percent = JsonUtils.toString(str, "percent");

						mOnComplete.updateUi(percent);
					} else {
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						Tools.analyzeJson(str, context, msg);
					}
				}
			}

		});
		// 进行POST提交请求
		Activity activity = (Activity) context;
		postMethod2((BaseActivity) activity, userInfo);
	}

	// 网络访问成功之后，用于告诉另外一个类它的onComplete所在类的名称
	@Override
	public String getClassName() {
		// Reports the runtime class of the Context the manager was built with, not this manager's
		// own class.
		return context.getClass().getName();
	}

	// 接收外界传回的 OnComplete 类
	protected IOnComplete mOnComplete;

	// 设置时被回调的方法
	public void setOnComplete(IOnComplete onComplete) {
		// Must be called before any response is decoded, because every success path calls updateUi
		// on this field without a null check.
		this.mOnComplete = onComplete;
	}

}

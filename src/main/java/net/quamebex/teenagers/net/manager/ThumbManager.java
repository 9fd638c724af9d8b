/*
 * Handles likes on an item. isThumb asks whether the current user has already liked an item, then
 * updates the given image and the shared ConstantValues.appreciateIsThumb flag; giveThumbs posts a
 * like and returns the new count. Both methods read the logged-in user from the Context, which
 * must be a BaseActivity, set the URL and parameters on the inherited manager, install a response
 * handler, and post with that user's info.
 */
package net.quamebex.teenagers.net.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.constants.ConstantValues;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.request.ArticleInfo;
import net.quamebex.teenagers.net.request.UserInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClickImageView;

public class ThumbManager extends BaseThumbManager {

	private Context context;

	public ThumbManager(Context context) {
		this.context = context;
	}

	// 查询是否已点赞
	public void isThumb(final String id, final ClickImageView civ_thumb) {
		// Builds paras as user id, item id and the fixed value 2 joined by colons; for example,
		// user "15" and item "7" give "15:7:2". It queries dsid "90" with cacheable set to
		// "false". Only a count of "1" changes the icon; mOnComplete is never called.
		this.setUrl("http://203.0.113.10:80/map");
		BaseActivity baseActivity2 = (BaseActivity) context;
		UserInfo userInfo2 = baseActivity2.getUserInfo();
		ArticleInfo articleInfo = new ArticleInfo();

		// 拼接字符串
		// user_id
		String user_id = userInfo2.getUser_id();

		// tableName1_id 文章对应的id
		String tableName1_id = id;

		// 最后一个参数固定为 2
		String otherPara = "2";

		String appren_paras = user_id + ":" + tableName1_id + ":" + otherPara;

		articleInfo.setDsid("90");
		articleInfo.setParas(appren_paras);

		Map<String, String> params = MapUtils.convertBean(articleInfo);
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
						// 得到data字符串
						String data = JsonUtils.toString(str, "data");

						String isThumbString = JsonUtils.toString(data,
								"count(snslog_id)");
						// 判断返回数字 1：竖起大拇指 0 未竖
						if ("1".equals(isThumbString)) {
							// 赋值：1表示赞过；
							civ_thumb.setImageResource(R.drawable.ic_agree_alreadly);
							ConstantValues.appreciateIsThumb = "1";
						}else{
							// The icon is left as the caller set it; only the shared flag is
							// reset.
							ConstantValues.appreciateIsThumb = "0";
						}
					} else {
						// 其他情况返回错误信息
						String msg = JsonUtils.toString(str, "msg");
						XLog.e("--isThumb msg: " + msg);
						if ("您已在其它地方登录。如需继续使用请重新登录。".equals(msg)) {

						}
					}
				}
			}// decodeJson

		});
		postMethod(baseActivity2.getUserInfo());

	}// isThumb

	//点赞功能
	public void giveThumbs(String id) {
		// 点赞请求
		this.setUrl("http://203.0.113.10:80/info/clickLike/" + id);
		// Puts the item id in the URL path and sends the user's app token as csrfToken, together
		// with the user name and id. On success a non-null likeCount goes to updateUi. A "login"
		// or invalid-token msg shows a toast and opens the login screen; any other msg is only
		// toasted.
		BaseActivity baseActivity = (BaseActivity) context;
		UserInfo userInfo = baseActivity.getUserInfo();
		UserInfoRequest info = new UserInfoRequest();
		info.setCsrfToken(userInfo.getAppToken());
		info.setUser_name(userInfo.getUser_name());
		info.setUser_id(userInfo.getUser_id());

		Map<String, String> thumbParams = MapUtils.convertBean(info);
		thumbParams.put("cacheable", "false");

		this.setParams(thumbParams);
		this.setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				String str = (String) obj;
				if (str != null) {
					String success = JsonUtils.toString(str, "success");

					// 数据读取成功
					if (!TextUtils.isEmpty(success) && success.equals("true")) {
						String likecount = JsonUtils
								.toString(str, "likeCount");
						if (likecount != null) {
							mOnComplete.updateUi(likecount);
						}
					} else {
						// 其他情况返回错误信息
						String msg = JsonUtils.toString(str, "msg");
						if ("login".equals(msg)
								|| "您无效的token。请重新登录。".equals(msg)) {
							if ("login".equals(msg)) {
								ToastUtil.showShort(context, "请先登录");
							} else {
								ToastUtil.showShort(context, "您无效的token,请重新登录");
							}
								Intent intent = new Intent();
								// The target is given as a class-name string, which the compiler
								// does not check, so renaming LoginActivity requires changing this
								// string too.
								intent.setClassName(context,
										"net.quamebex.teenagers.activity.LoginActivity");
								Activity activity = (Activity) context;
								activity.startActivity(intent);
						} else {
							ToastUtil.showShort(context, msg);
						}
					}
				}
			}// decodeJson

		});
		postMethod(userInfo);
	}

	// 网络访问成功之后，用于告诉另外一个类它的onComplete所在类的名称
	@Override
	public String getClassName() {
		// Returns the context's runtime class name.
		return context.getClass().getName();
	}

	// 接收外界传回的 OnComplete 类
	protected IOnComplete mOnComplete;

	// 设置时被回调的方法
	public void setOnComplete(IOnComplete onComplete) {
		// Must be set before giveThumbs gets a success response, since updateUi is called on it
		// without a null check.
		this.mOnComplete = onComplete;
	}

}

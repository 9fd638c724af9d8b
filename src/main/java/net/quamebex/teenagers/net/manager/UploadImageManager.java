/*
 * Sends a user's avatar to the server in two ways: modifyUserImg posts a new user_img value, and
 * fileUpload compresses a local picture on a background thread and posts it as a file. Each call
 * first configures the shared request state (URL, parameters, response handler) and then triggers
 * the post, so these steps must happen in that order. The handler reads the JSON "success" field.
 * On failure it shows the server's "msg" text as a toast. On success it passes the new image value
 * to the caller's IOnComplete through updateUi.
 */
package net.quamebex.teenagers.net.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvishew.xlog.XLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.request.UploadInfo;
import net.quamebex.teenagers.utils.BitmapUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

public class UploadImageManager extends BaseManager {

	/**
	 * Caller-supplied listener that receives the resulting image value via updateUi; it must be
	 * set before a successful response is decoded.
	 */
	protected IOnComplete mOnComplete;
	/**
	 * Used for toasts and class names, and cast to Activity for posting and UI-thread calls, so it
	 * must actually be an Activity.
	 */
	private Context context;

	public UploadImageManager(Context context) {
		this.context = context;
	}

	/**
	 * 修改用户头像
	 * 
	 * @param userInfo
	 * @param userImg
	 */
	public void modifyUserImg(UserInfo userInfo, String userImg) {
		// Points the shared request at the profile-image endpoint; this must come before
		// postMethod, which sends whatever URL is currently set.
		setUrl("http://203.0.113.10:80/contribution/modifyUserImg");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_img", userImg);
		setParams(params);

		setOnComplete(new IOnCompleteNet() {

			@Override
			public void decodeJson(Object obj) {
				// The raw response arrives as an Object and is treated as a JSON string; a null
				// response is silently ignored.
				String object = (String) obj;
				if (object != null) {
					// 返回的json
					String result = JsonUtils.toString(object, "success");

					// 如果result返回的是false否则取data值就为null
					if (TextUtils.isEmpty(result) || !result.equals("true")) {
						String msg = JsonUtils.toString(object, "msg");

						XLog.e("--isThumb msg: " + msg);
						if ("您无效的token。请重新登录。".equals(msg)) {

						}

						// The failure message comes straight from the server's "msg" field and is
						// shown without changes.
						ToastUtil.showShort(context, msg);
					} else {
						// On success this endpoint returns the new image value in "msg" rather
						// than in a data object.
						String headImg = JsonUtils.toString(object, "msg");
						mOnComplete.updateUi(headImg);
					}
				}
			}
		});
		// Sends the request with the URL, params and handler configured above.
		postMethod(((Activity) this.context), userInfo);
	}

	/**
	 * 用户头像上传文件服务器
	 * 
	 * @param userInfo
	 * @param path
	 */
	public void fileUpload(final UserInfo userInfo, final String path) {

		// Compression and upload run off the calling thread, so the response handler and the catch
		// block cannot assume they run on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 需要先压缩图片
				try {
					// The compressed file, not the original path, is what gets uploaded.
					File mFile = BitmapUtils.compressPic(
							UploadImageManager.this.context, path);

					setUrl("http://203.0.113.10:31400/fzqsngFile/upload/fileUpload");
					UploadInfo ui = new UploadInfo();
					
					ui.setUploaderId(userInfo.getUser_id());
					ui.setUploaderName(userInfo.getUser_name());
					
					// The upload token is the decimal String.hashCode of the prefix joined with
					// the user id, so the same user always gets the same token.
					String source = "fzqsng" + userInfo.getUser_id();
					ui.setUploadToken(source.hashCode() + "");
					
					ui.setIsAdmin("1");
					ui.setName("headimg.jpg");
					
					// The bean's properties become the form parameters sent alongside the file.
					Map<String, String> params = MapUtils.convertBean(ui);

					setParams(params);
					setOnComplete(new IOnCompleteNet() {

						@Override
						public void decodeJson(Object obj) {
							String object = (String) obj;
							if (object != null) {
								// 返回的json
								String result = JsonUtils.toString(object,
										"success");

								// 如果result返回的是false否则取data值就为null
								if (TextUtils.isEmpty(result)
										|| !result.equals("true")) {
									String msg = JsonUtils.toString(object,
											"msg");

									XLog.e("--isThumb msg: " + msg);
									if ("您无效的token。请重新登录。".equals(msg)) {

									}

									ToastUtil.showShort(context, msg);
								} else {
									// Unlike modifyUserImg, the image path is nested here: it is
									// read from data.fileFullPath.
									String data = JsonUtils.toString(object,
											"data");
									String headImg = JsonUtils.toString(data,
											"fileFullPath");
									mOnComplete.updateUi(headImg);
								}
							}
						}
					});
					postFile(((Activity) UploadImageManager.this.context),
							userInfo, mFile);
				} catch (Exception e) {
					// Any failure in compressing, building or posting ends here; the toast is
					// posted to the UI thread because this code runs on the worker thread.
					XLog.e("TAG", e.getMessage(), e); 
					((Activity) UploadImageManager.this.context)
							.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showShort(context, "上传失败");
								}
							});
				}
			}
		}).start();
	}

	@Override
	public String getClassName() {
		// Reports the hosting context's class name instead of this manager's own name.
		return context.getClass().getName();
	}

	public void setOnComplete(IOnComplete mOnComplete) {
		this.mOnComplete = mOnComplete;
	}
}

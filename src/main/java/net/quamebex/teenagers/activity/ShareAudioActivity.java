/*
 * Lets the user share a locally picked video: the title is prefilled from the file name, and
 * tapping share uploads the file, then posts a contribution record that points at it.
 * initComponent reads the VideoInfo extra and builds a thumbnail. onClick lets an upload start
 * only with a non-empty title, no upload already running, and an allowed network type. shareVideo
 * runs the multipart upload, and its success callback stores the returned file id and path before
 * calling commitVideo, which needs both. Requests are tagged with the activity so the back key and
 * onDestroy can cancel them, and each failure path clears isUploading and dismisses the loading
 * dialog.
 */
package net.quamebex.teenagers.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;
import com.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.HintDialog;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.StringUtil;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClearEditText;
import net.quamebex.teenagers.widget.form.ClickButton;
import net.quamebex.teenagers.widget.form.LoadingDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareAudioActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ShareAudioActivity";
	private ImageView ivDanceShare;
	private ClearEditText etDanceShareTitle;
	private ClickButton btnChangeVideo;
	private Button btnDanceShare;
	private ImageView ivLeft;
	/**
	 * Read from the "videoInfo" extra in initComponent; its path is uploaded and its title is the
	 * multipart file name.
	 */
	private VideoInfo info;
	private String title;// 标题
	private String localPath;// 本地文件路径
	/**
	 * Set at the start of shareVideo and cleared on each failure path; it blocks repeated share
	 * taps and makes the back arrow ask for confirmation first.
	 */
	private boolean isUploading;// 是否正在上传
	private LoadingDialog loadingDialog;// 加载进度框
	private Bitmap bitmap;// 视频首帧
	/**
	 * Filled from the upload response's fileFullPath and sent by commitVideo as contribution.path.
	 */
	private String videoFullPath;// 上传完毕后的视频全路径
	private String imgFullPath;// 上传完毕后的图片全路径
	private boolean isAllowDownload;// 是否允许在移动网络下载
	/**
	 * The server's fileId from the video upload; commitVideo sends it as contribution.file_id, so
	 * commitVideo must not run before that response arrives.
	 */
	private String save_id;
	private HintDialog mDialog;

	@Override
	protected int getLayout() {
		return R.layout.activity_dance_audio_share;
	}

	@Override
	protected void initComponent() {
		info = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
		title = info.getTitle();
		// Keeps everything before the last dot of the file name, so "dance.final.mp4" gives
		// "dance.final".
		title = title.substring(0, title.lastIndexOf("."));
		localPath = info.getPath();
		// The frame is taken once, at start; shareVideoImg later writes this same bitmap to disk.
		bitmap = ThumbnailUtils.createVideoThumbnail(localPath, 1);
		ivDanceShare = (ImageView) findViewById(R.id.ivDanceShare);
		etDanceShareTitle = (ClearEditText) findViewById(R.id.etDanceShareTitle);
		btnChangeVideo = (ClickButton) findViewById(R.id.btnChangeVideo);
		btnDanceShare = (Button) findViewById(R.id.btnDanceShare);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		etDanceShareTitle.setText(title);
		showTitleBackButton();
	}

	@Override
	protected void registerListener() {
		btnDanceShare.setOnClickListener(this);
		ivLeft.setOnClickListener(this);
		// Opens SelectAudioActivity with isNoneFirstSelect set to true, without finishing this
		// screen.
		btnChangeVideo.setOnClickListener(new ClickButton.OnClickListener() {

			@Override
			public void onClick() {
				Intent intent = new Intent(ShareAudioActivity.this,
						SelectAudioActivity.class);
				intent.putExtra("isNoneFirstSelect", true);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			// While an upload runs, the back arrow shows a confirm dialog; choosing OK finishes
			// the activity, and onDestroy then cancels the tagged requests.
			if (isUploading) {
				mDialog = HintDialog
						.builder(this)
						.setTitle("退出")
						.setContent("您是否要退出当前正在上传页面？")
						.setPositiveButton("确定",
								new HintDialog.ClickListener() {

									@Override
									public void onClick(HintDialog dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								})
						.setNegativeButton("取消",
								new HintDialog.ClickListener() {

									@Override
									public void onClick(HintDialog dialog,
											int which) {
										dialog.dismiss();
									}
								});
				mDialog.show();

			} else {
				finish();
			}

			break;
		case R.id.btnDanceShare:
			// The title is re-read on each tap, so edits made after the prefill are what
			// commitVideo sends.
			title = etDanceShareTitle.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				ToastUtil.showShort(this, "请输入标题");
				return;
			}
			if (!isUploading) {
				if (isWifi(this)) {
					title = etDanceShareTitle.getText().toString().trim();
					shareVideo();
				} else {
					// The preference defaults to false when it was never set, so on a non-wifi
					// network the upload is refused unless it was turned on; if on, the user must
					// still confirm.
					isAllowDownload = SharedPreferencesUtils.getInstance(this)
							.getBooleanValue("download_not_wifi", false);
					if (isAllowDownload) {
						new AlertDialog(this)
								.builder()
								.setTitle("流量使用提醒")
								.setMsg("您现在使用的是运营商网络，继续上传可能会被运营商收取流量费用。")
								.setPositiveButton("继续",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												shareVideo();
											}
										})
								.setNegativeButton("取消",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();
					} else {
						new AlertDialog(
								this)
								.builder()
								.setTitle("上传失败")
								.setMsg("上传失败，您现在使用的是运营商网络，请使用wifi进行上传。")
								.setPositiveButton("确定",
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {

											}
										}).show();

					}

				}
			} else {
				ToastUtil.showShort(this, "请勿重复点击，视频正在上传中...");
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 上传视频
	 */
	private void shareVideo() {
		// Set before the request starts, so a second tap during the upload falls to the toast
		// branch.
		isUploading = true;
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		// A first back press (repeat count 0) dismisses only the loading dialog; returning false
		// leaves the key event unconsumed.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();
				}
				return false;
			}
		});
		File file = new File(localPath);
		// The token is the MD5 of a fixed prefix joined to the user id; shareVideoImg computes it
		// the same way.
		String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT"
				+ this.getUserInfo().getUser_id());
		Map<String, String> params = new HashMap<String, String>();
		// 用户ID
		params.put("uploaderId", this.getUserInfo().getUser_id());
		// 用户名称
		params.put("uploaderName", this.getUserInfo().getUser_name());
		// token
		params.put("uploadToken", uploadToken);
		params.put("isAdmin", "1");
		// 显示名称
		params.put("name", info.getTitle());

		// The multipart part and the "name" field both use info.getTitle(), the original file name
		// with its extension, not the edited title.
		OkHttpUtils.post()
				.url("http://203.0.113.10:31400/fzqsngFile/upload/fileUpload")
				.headers(header).params(params).addFile("file", info.getTitle(), file)
				.tag(this).build().execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject result, int id) {
						try {
							boolean success = result.getBoolean("success");
							if (success) {
								JSONObject data = result.getJSONObject("data");

								videoFullPath = data.getString("fileFullPath");
								save_id = data.getString("fileId");
								// The contribution is posted from inside this callback, once
								// save_id and videoFullPath are both set.
								commitVideo();
							} else {
								isUploading = false;
								String msg = result.getString("msg");
								loadingDialog.dismiss();
								// On a rejected upload, the whole response and its msg go to
								// analyzeJson, not to a plain toast as in the other requests.
								analyzeJson(result, ShareAudioActivity.this, msg);
							}
						} catch (JSONException e) {
							isUploading = false;
							loadingDialog.dismiss();
							XLog.e(TAG, e.getMessage(), e);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						isUploading = false;
						loadingDialog.dismiss();
						ToastUtil.showShort(ShareAudioActivity.this, "上传失败，请重试!");

					}

					@Override
					public void inProgress(float progress, long total, int id) {

						// Progress arrives as a fraction and is scaled to a whole percent, e.g.
						// 0.375 becomes (int) 37.5 = 37.
						loadingDialog.setProgress((int) (100 * progress));

						super.inProgress(progress, total, id);
					}

				});
	}

	/**
	 * 上传视频首帧图片
	 */
	protected void shareVideoImg() {
		// Writes the thumbnail to a JPEG named after the current title, e.g. title "clip" gives
		// clip.jpeg.
		File imgFile = saveBitmapFile(bitmap, title);
		String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT"
				+ this.getUserInfo().getUser_id());
		Map<String, String> params = new HashMap<String, String>();
		// 用户ID
		params.put("uploaderId", this.getUserInfo().getUser_id());
		// 用户名称
		params.put("uploaderName", this.getUserInfo().getUser_name());
		// token
		params.put("uploadToken", uploadToken);
		params.put("isAdmin", "1");
		// 显示名称
		params.put("name", title + ".jpeg");

		OkHttpUtils.post()
				.url("http://203.0.113.10:31400/fzqsngFile/upload/fileUpload")
				.headers(header).params(params).addFile("file", info.getTitle(), imgFile)
				.tag(this).build().execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject result, int id) {
						try {
							boolean success = result.getBoolean("success");
							if (success) {
								JSONObject data = result.getJSONObject("data");
								// Only imgFullPath is stored here; on success it calls commitVideo
								// just as the video upload does.
								imgFullPath = data.getString("fileFullPath");
								commitVideo();
							} else {
								isUploading = false;
								loadingDialog.dismiss();
								String msg = result.getString("msg");
								ToastUtil.showShort(ShareAudioActivity.this,
										msg);
							}
						} catch (JSONException e) {
							isUploading = false;
							loadingDialog.dismiss();
							XLog.e(TAG, e.getMessage(), e);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						isUploading = false;
						ToastUtil.showShort(ShareAudioActivity.this, "上传失败，请重试!");
						loadingDialog.dismiss();
					}

					@Override
					public void inProgress(float progress, long total, int id) {

						// Unlike shareVideo, this upload's progress is not shown on the loading
						// dialog.
						super.inProgress(progress, total, id);
					}

				});
	}

	/**
	 * 提交上传视频的所有信息
	 */
	protected void commitVideo() {
		// Relies on save_id and videoFullPath from the video upload and on title from the last
		// share tap.
		Map<String, String> params = new HashMap<String, String>();
		// cb_type背景知识分类 6:舞蹈
		params.put("contribution.cb_type", "6");
		// cn_id专栏ID
		params.put("contribution.cn_id", "166");
		// 用户上传的文件存储id
		params.put("contribution.file_id", save_id);
		params.put("contribution.cb_title", title);

		params.put("contribution.title_img",
				"http://img2.3lian.com/2014/c7/12/d/77.jpg");
		params.put("contribution.cb_content", "");
		// 上传后的视频地址
		params.put("contribution.path", videoFullPath);
		OkHttpUtils
				.post()
				.url("http://203.0.113.10:80/contribution/newCB")
				.headers(header)
				.params(params).tag(this).build()
				.execute(new JSONCallBack() {

					@Override
					public void onResponse(JSONObject result, int id) {

						try {
							boolean success = result.getBoolean("success");
							if (success) {
								ToastUtil.showShort(ShareAudioActivity.this,
										result.getString("msg"));
								loadingDialog.dismiss();
								// On success isUploading stays true, but the activity is
								// finishing, so no further tap can reach it.
								finish();
							} else {
								isUploading = false;
								String msg = result.getString("msg");
								ToastUtil.showShort(ShareAudioActivity.this,
										msg);
								loadingDialog.dismiss();
							}

						} catch (JSONException e) {
							loadingDialog.dismiss();
							isUploading = false;
							XLog.e(TAG, e.getMessage(), e);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						isUploading = false;
						ToastUtil.showShort(ShareAudioActivity.this, "上传失败，请重试!");
						loadingDialog.dismiss();
					}

					@Override
					public void inProgress(float progress, long total, int id) {

						super.inProgress(progress, total, id);
					}
				});
	}

	public File saveBitmapFile(Bitmap bitmap, String filename) {
		// The file sits directly in the storage dir as filename.jpeg, so a later save under the
		// same title overwrites it.
		File file = new File(Tools.getStorageDir(this) + "/", filename + ".jpeg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Quality 100 is the highest JPEG quality that compress accepts.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			// On an I/O failure it only logs; the same File is still returned, so the caller may
			// get a missing or partial file.
			XLog.e(TAG, e.getMessage(), e);
		}

		return file;
	}

	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		switch (event.getKeyCode()) {
		case android.view.KeyEvent.KEYCODE_BACK:
			// dispatchKeyEvent sees both the press and the release of back, so each cancels all
			// requests tagged with this activity before normal handling goes on.
			OkHttpUtils.getInstance().cancelTag(this);
			break;
		}
		return super.dispatchKeyEvent(event);
	};

	/**
	 * 当前网络是否为wifi
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as not
		// wifi.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Cancels any upload or commit still tagged with this activity once it is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}

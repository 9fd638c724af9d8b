/*
 * Lets the user pick one image from the device gallery, compress it and publish it with a title
 * and description in two server calls. Picking, from either the container or the empty preview,
 * returns to onActivityResult. A worker thread there compresses the image into a file and posts to
 * the main-thread handler, which shows a downscaled preview. The share button checks the file,
 * title and description, then shareVideoImg uploads the file. On success, commitVideo submits the
 * contribution using the file id and path from that first response. isUploading guards against a
 * second upload and makes the back button ask before leaving.
 */
package net.quamebex.teenagers.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvishew.xlog.XLog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.HintDialog;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.StringUtil;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClearEditText;
import net.quamebex.teenagers.widget.form.LoadingDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildrenPhotoShareActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rlContain;
	private ClearEditText etDanceDescrible;
	private ImageView ivDanceShare;
	private ImageView btnChangeVideo;
	private LinearLayout btnDanceShare;
	private ImageView ivLeft;
	private ImageView ivDeletePic;
	private ClearEditText etDanceShareTitle;
	private VideoInfo info;
	private String localPath;
	private String videoFullPath;
	 /**
	  * Filled from the upload response in shareVideoImg and sent by commitVideo, so it is only
	  * valid after a successful upload.
	  */
	 private String file_id;
	private boolean isAllowDownload;
	private Bitmap bitmap;
	private String title;
	/**
	 * Full server path of the uploaded image, taken from the upload response and sent by
	 * commitVideo as the contribution's title image.
	 */
	private String imgFullPath;
	private static final String TAG = "ChildrenPhotoShareActivity";
	/**
	 * Holds the one path passed to the photo preview screen; it is rebuilt on each preview and
	 * cleared on delete.
	 */
	private ArrayList<String> big_pics = new ArrayList<String>();;
	/**
	 * Set only on the main thread by the handler; null means no picture is shown, which makes a
	 * tap on the preview open the picker instead.
	 */
	private String picturePath;
	/**
	 * Compressed copy of the chosen image, written by the worker thread; a non-null value is the
	 * first check before uploading.
	 */
	private File file;
	private HintDialog mDialog;
	private LoadingDialog loadingDialog;

	/**
	 * Looks up the file-system path of a media Uri by reading the DATA column of the first row the
	 * query returns.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Decodes the image at path p scaled down so its height lands near 320 pixels, for use as the
	 * on-screen preview.
	 */
	public Bitmap lessenUriImage(String p) {
		BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds set, the first decode only fills outWidth and outHeight and
		// loads no pixels.
		bitmapFactoryOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(p, bitmapFactoryOptions);

		int bitmapWidth = bitmapFactoryOptions.outWidth;
		int bitmapHeight = bitmapFactoryOptions.outHeight;

		// The sample factor comes from height alone; a 1280-pixel-high image gives 1280 / 320 =
		// 4.0, so inSampleSize 4.
		int heightRatio = (int) (bitmapHeight / 320f);

		// Images shorter than 320 pixels give a ratio below 1 that truncates to 0, for example 200
		// / 320 = 0.625; it is raised to 1 so the image decodes at full size.
		if (heightRatio <= 0) {
			heightRatio = 1;

		}

		// 按高度缩小采样
		bitmapFactoryOptions.inSampleSize = heightRatio;
		// Turned off so the second decode returns real pixels at the chosen sample size.
		bitmapFactoryOptions.inJustDecodeBounds = false;
		@SuppressWarnings("deprecation")
		Bitmap bit = BitmapFactory.decodeFile(p, bitmapFactoryOptions);

		bitmapWidth = bit.getWidth();
		bitmapHeight = bit.getHeight();

		return bit;
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_children_photo_share;
	}

	@Override
	protected void initComponent() {
		rlContain = (RelativeLayout) findViewById(R.id.rlContain);
		etDanceDescrible = (ClearEditText) findViewById(R.id.etDanceDescrible);
		ivDanceShare = (ImageView) findViewById(R.id.ivDanceShare);
		etDanceShareTitle = (ClearEditText) findViewById(R.id.etDanceShareTitle);
		btnChangeVideo = (ImageView) findViewById(R.id.btnChangeVideo);
		btnDanceShare = (LinearLayout) findViewById(R.id.btnDanceShare);
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		ivDeletePic = (ImageView) findViewById(R.id.ivDeletePic);
		etDanceShareTitle.setText(title);
		showTitleBackButton();
		setStatusBackgroud(R.color.black);
		ivDanceShare.setImageBitmap(bitmap);
	}

	@Override
	protected void registerListener() {
		ivDanceShare.setOnClickListener(this);
		btnDanceShare.setOnClickListener(this);
		ivLeft.setOnClickListener(this);
		ivDeletePic.setOnClickListener(this);
		// Uses request code 0, the same as the empty-preview tap, so onActivityResult handles both
		// ways of picking.
		rlContain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Cancelled picks or results without data are ignored and leave the current picture in
		// place.
		if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
			// The query and compression run off the main thread; the result reaches the UI only
			// through the handler.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					if (cursor == null) {
						return;
					}
					if (!cursor.moveToFirst()) {
						cursor.close();
						return;
					}

					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// This local variable shadows the picturePath field, so the field is not set
					// here; the handler sets it on the main thread.
					String picturePath = cursor.getString(columnIndex);
					cursor.close();

					file = ImageUtils.compressBmpToFile(picturePath,
							getApplicationContext());

					// If compression yields no file, no message is sent and the screen stays as it
					// was, with no error shown.
					if (file != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = selectedImage;
						// The Uri travels in msg.obj with code 1, the only code the handler acts
						// on.
						handler.sendMessage(msg);
					}

				}
			});
			thread.start();

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created on the main thread with the no-argument constructor, so handleMessage runs there and
	 * may touch views.
	 */
	@SuppressWarnings("deprecation")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ivDeletePic.setVisibility(View.VISIBLE);
				Uri selectedImage = (Uri) msg.obj;
				// The path is resolved again from the Uri here because the worker thread kept its
				// path in a local variable.
				picturePath = getPath(selectedImage);

				ivDanceShare.setImageBitmap(lessenUriImage(picturePath));

				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set true when an upload starts and cleared on every failure path of either request; on
	 * success the activity finishes instead.
	 */
	private boolean isUploading;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// While uploading, the back arrow asks for confirmation before finishing; otherwise it
		// finishes at once.
		case R.id.ivLeft:
			if (isUploading) {
				mDialog = HintDialog.builder(this).setTitle("退出")
						.setContent("您是否要退出当前正在上传页面？")
						.setPositiveButton("确定", new HintDialog.ClickListener() {
							@Override
							public void onClick(HintDialog dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).setNegativeButton("取消", new HintDialog.ClickListener() {
							@Override
							public void onClick(HintDialog dialog, int which) {
								dialog.dismiss();
							}
						});
				mDialog.show();
			} else {
				finish();

			}
			break;
		case R.id.ivDanceShare:
			// With a picture chosen, the tap opens a one-item full-screen preview; without one, it
			// opens the gallery picker.
			if (picturePath!=null) {
				// 已选图片时预览
				big_pics = new ArrayList<String>();
				big_pics.add(picturePath);
				PhotoPreviewIntent intent1 = new PhotoPreviewIntent(
						this, 0);
				intent1.setCurrentItem(0);
				intent1.setPhotoPaths(big_pics);
				startActivity(intent1);

			} else {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 0);
			}
			break;

		// Clears every trace of the chosen picture, so the share button's file check fails and the
		// next preview tap opens the picker.
		case R.id.ivDeletePic:
			ivDeletePic.setVisibility(View.GONE);
			bitmap = null;
			picturePath = null;
			file = null;
			big_pics.clear();
			ivDanceShare.setImageBitmap(bitmap);

			break;
		case R.id.btnDanceShare:
			// 上传
			title = etDanceShareTitle.getText().toString();
			// Checks run in order: file, then title, then description, then the upload flag, so
			// only the first problem is reported.
			if (file == null) {
				ToastUtil.showShort(this, "请选择添加你的作品");
			} else if (TextUtils.isEmpty(title)) {
				ToastUtil.showShort(this, "请输入作品名称");

			} else if (TextUtils.isEmpty(etDanceDescrible.getText().toString())) {
				ToastUtil.showShort(this, "请输入作品描述");

			} else if (!isUploading) {
				shareVideoImg();

			} else {
				ToastUtil.showShort(this, "请勿重复点击，图片正在上传中...");
			}
			break;
		}
	}

	/**
	 * Starts the first request, a multipart upload of the compressed file, and shows a dialog that
	 * tracks its progress.
	 */
	protected void shareVideoImg() {
		isUploading = true;
		loadingDialog = new LoadingDialog(this, "图片上传中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();

		// 监听返回键
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back with no repeat only closes the dialog; the key is not consumed, and
				// isUploading stays true.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					dialog.dismiss();
				}
				return false;
			}
		});

		// The upload token comes from a fixed prefix joined to the user id and passed through
		// StringUtil.encryptMd5.
		String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT" + getUserInfo().getUser_id());
		Map<String, String> params = new HashMap<String, String>();
		params.put("uploaderId", getUserInfo().getUser_id());
		params.put("uploaderName", getUserInfo().getUser_name());
		params.put("uploadToken", uploadToken);
		params.put("isAdmin", "1");
		// The server-side name is the raw title with ".jpeg" added, so the title "Spring" is sent
		// as "Spring.jpeg".
		params.put("name", title+".jpeg");

		((PostFormBuilder) ((PostFormBuilder) OkHttpUtils
				.post()
				.url("http://203.0.113.10:31400/files/upload/fileUpload")
				.headers(header))
				.params(params)
				.addFile("file", etDanceShareTitle.getText().toString(),
				file).tag(this)).build().execute(new JSONCallBack() {
			@Override
			public void onResponse(JSONObject result, int id) {
				try {
					boolean isSuccess = result.getBoolean("success");
					// Only on success does the chain go on to commitVideo, which dismisses the
					// dialog itself; the dialog stays up until then.
					if (isSuccess) {
						JSONObject data = result.getJSONObject("data");
						imgFullPath = data.getString("fileFullPath");
						file_id = data.getString("fileId");
						commitVideo();
					} else {
						isUploading = false;
						loadingDialog.dismiss();
						String msg = result.getString("msg");
						analyzeJson(result, ChildrenPhotoShareActivity.this,
								msg);
					}
				} catch (JSONException e) {
					isUploading = false;
					XLog.e(TAG, e.getMessage(), e);
					ToastUtil.showShort(ChildrenPhotoShareActivity.this, "上传失败，请重试!");
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				isUploading = false;
				ToastUtil.showShort(ChildrenPhotoShareActivity.this, "上传失败，请重试!");
				loadingDialog.dismiss();
			}

			@Override
			public void inProgress(float progress, long total, int id) {
				// The progress value is multiplied by 100 and truncated, so 0.427 is shown as 42.
				loadingDialog.setProgress((int) (progress * 100));
				super.inProgress(progress, total, id);
			}

		});

	}

	/**
	 * Second request: submits the contribution form with the uploaded file's id and path, plus the
	 * trimmed title and description.
	 */
	protected void commitVideo() {
		Map<String, String> params = new HashMap<String, String>();
		// The type and category values are fixed for this screen; only the title, description and
		// file fields change between calls.
		params.put("contribution.cb_type", "1");
		params.put("contribution.cn_id", "675");
		params.put("contribution.cb_title", etDanceShareTitle.getText()
				.toString().trim());
		params.put("contribution.file_id", file_id);
		params.put("contribution.title_img", imgFullPath);
		params.put("contribution.cb_content", etDanceDescrible.getText()
				.toString().trim());

		OkHttpUtils.post()
				.url("http://203.0.113.10:80/contribution/newCB")
				.headers(header).params(params).tag(this).build().execute(

				new JSONCallBack() {
					@Override
					public void onResponse(final JSONObject result, int id) {
						try {
							XLog.d(result.toString());
							boolean isSuccess = result.getBoolean("success");
							if (isSuccess) {
								ToastUtil
										.showShort(
												ChildrenPhotoShareActivity.this,
												result.getString("msg"));

								// On success the server's message is shown and the activity
								// closes, so isUploading is never reset here.
								loadingDialog.dismiss();
								finish();

							} else {
								isUploading = false;
								String msg = result.getString("msg");
								ToastUtil.showShort(
										ChildrenPhotoShareActivity.this, msg);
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
						ToastUtil.showShort(ChildrenPhotoShareActivity.this,
								"上传失败，请重试!");
						loadingDialog.dismiss();

					}

					@Override
					public void inProgress(float progress, long total, int id) {
						super.inProgress(progress, total, id);
					}

				});
	}

	/**
	 * Writes the bitmap at JPEG quality 100 to title plus ".jpeg" in the app storage folder. An
	 * IOException is only logged, and the File object is still returned.
	 */
	public File saveBitmapFile(Bitmap bitmap, String title) {
		File file = new File(Tools.getStorageDir(ChildrenPhotoShareActivity.this)+"/", title+".jpeg");
		try {
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			XLog.e(TAG, e.getMessage(), e);
		}
		return file;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key presses, both down and up, cancel every request tagged with this activity
		// before normal handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			OkHttpUtils.getInstance().cancelTag(this);
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Returns true only when there is an active network and its type is Wi-Fi; with no active
	 * network it returns false.
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager
				.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged with this activity so their callbacks do not run against a
		// destroyed screen.
		OkHttpUtils.getInstance().cancelTag(this);
	}

}

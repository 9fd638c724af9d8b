/*
 * Lets the user publish a picked video with a title and description through three chained POST
 * requests that all use one shared loading dialog. The first request uploads the video file and
 * records its file id and server path. The second saves the video's thumbnail as a JPEG and
 * uploads it. The third posts a contribution record that ties the title, description, video and
 * thumbnail together, and then closes the screen. The isUploading flag is set when the chain
 * starts and cleared on each failure, and it blocks a second upload and changes what the back
 * button does.
 */
package net.quamebex.teenagers.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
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

public class ShareVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ShareVideoActivity";

    private ImageView ivDanceShare;
    private ImageView ivLeft;
    private Button btnDanceShare;
    private ClearEditText etDanceShareTitle;
    private ClearEditText etDanceDescrible;
    private VideoInfo info;
    /**
     * Set from the VideoInfo title without its extension, then replaced by the edit box text when
     * share is tapped; it names the thumbnail file and becomes the contribution title.
     */
    private String title;
    /**
     * Thumbnail taken from the local video; it can be null, and then the thumbnail upload is
     * skipped.
     */
    private Bitmap bitmap;
    private ClickButton btnChangeVideo;
    private String localPath;
    /**
     * Server path of the uploaded thumbnail, or "" when no thumbnail file could be made;
     * commitVideo sends it as the title image.
     */
    private String imgFullPath;
    /**
     * file_id and videoFullPath are filled by the video upload response and read later by
     * commitVideo.
     */
    private String file_id;
    private String videoFullPath;
    /**
     * True from the start of shareVideo until some request fails; on full success the screen
     * finishes without clearing it.
     */
    private boolean isUploading;
    private HintDialog mDialog;
    private LoadingDialog loadingDialog;
    /**
     * Copy of the "download_not_wifi" preference, read again on each share tap off Wi-Fi.
     */
    private boolean isAllowDownload;

    @Override
    protected int getLayout() {
        return R.layout.activity_dance_share;
    }

    @Override
    protected void initComponent() {
        // Expects a VideoInfo under "videoInfo"; without it the next line throws a
        // NullPointerException.
        info = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        title = info.getTitle();
        // Cuts from the last dot, so "dance.mp4" becomes "dance"; the title must contain a dot,
        // because lastIndexOf returns -1 otherwise and substring throws.
        title = title.substring(0, title.lastIndexOf("."));
        localPath = info.getPath();
        // Built from the local file path; a file that cannot be decoded gives a null bitmap.
        bitmap = ThumbnailUtils.createVideoThumbnail(
                localPath, MediaStore.Video.Thumbnails.MINI_KIND);
        etDanceDescrible = (ClearEditText) findViewById(R.id.etDanceDescrible);
        ivDanceShare = (ImageView) findViewById(R.id.ivDanceShare);
        etDanceShareTitle = (ClearEditText) findViewById(R.id.etDanceShareTitle);
        btnChangeVideo = (ClickButton) findViewById(R.id.btnChangeVideo);
        btnDanceShare = (Button) findViewById(R.id.btnDanceShare);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        etDanceShareTitle.setText(title);
        showTitleBackButton();
        ivDanceShare.setImageBitmap(bitmap);
    }

    @Override
    protected void registerListener() {
        btnDanceShare.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        btnChangeVideo.setOnClickListener(new ClickButton.OnClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(ShareVideoActivity.this, SelectVideoActivity.class);
                // Passes a flag telling the selection screen that this is not the first pick; this
                // screen stays on the back stack.
                intent.putExtra("isNoneFirstSelect", true);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                // While a request chain is running, back asks for confirmation before finishing;
                // when idle it finishes at once.
                if (isUploading) {
                    mDialog = HintDialog.builder(this).setTitle("退出").setContent("您是否要退出当前正在上传页面？")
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
            case R.id.btnDanceShare:
                // The title is read from the box only when idle, so edits made during an upload do
                // not change the title being sent.
                if (!isUploading) {
                    title = etDanceShareTitle.getText().toString().trim();
                }
                // An empty or all-blank title stops the share with a toast and never starts a
                // request.
                if(TextUtils.isEmpty(title)){
                    ToastUtil.showShort(this,"请输入标题");
                    break;
                }
                if (!isUploading) {
                    // Only an active Wi-Fi connection uploads directly; mobile data and no
                    // connection at all both take the branch below.
                    if (isWifi(ShareVideoActivity.this)) {
                        shareVideo();
                    } else {
                        isAllowDownload = SharedPreferencesUtils.getInstance(ShareVideoActivity.this).getBooleanValue("download_not_wifi", false);
                        // With the preference on, a dialog asks the user to accept mobile-data
                        // charges and uploads on "继续"; with it off, a dialog only reports that
                        // Wi-Fi is required, and no upload starts.
                        if (isAllowDownload) {
                            new AlertDialog(this).builder().setTitle("流量使用提醒")
                                    .setMsg("您现在使用的是运营商网络，继续上传可能会被运营商收取流量费用。")
                                    .setPositiveButton("继续", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            shareVideo();
                                        }
                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                        } else {
                            new AlertDialog(this).builder().setTitle("上传失败")
                                    .setMsg("上传失败，您现在使用的是运营商网络，请使用wifi进行上传。")
                                    .setPositiveButton("确定", new View.OnClickListener() {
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

    private void shareVideo() {
        // Set before any request so a second tap during the chain hits the "already uploading"
        // toast.
        isUploading = true;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // A first back press on the dialog dismisses it; returning false leaves the key event
        // unconsumed.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
        // The token is the MD5 of a fixed prefix joined to the user id; the same formula is
        // repeated in shareVideoImg.
        String uploadToken = StringUtil.encryptMd5("<upload-token-salt>" + getUserInfo().getUser_id());
        Map<String, String> params = new HashMap<>();
        params.put("uploaderId", getUserInfo().getUser_id());
        params.put("uploaderName", getUserInfo().getUser_name());
        params.put("uploadToken", uploadToken);
        params.put("isAdmin", "1");
        // The server-side name keeps the original file name with its extension, unlike the trimmed
        // title.
        params.put("name", info.getTitle());

        // Tagged with this activity so cancelTag in dispatchKeyEvent and onDestroy can stop it.
        OkHttpUtils.post().url("http://203.0.113.10:31400/sampleFile/upload/fileUpload")
                .headers(header)
                .params(params)
                .addFile("file", info.getTitle(), file)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        XLog.d(result.toString());
                        try {
                            // A missing "success", "data", "fileId" or "fileFullPath" key throws
                            // JSONException and lands in the catch, which ends the chain.
                            boolean success = result.getBoolean("success");
                            if (success) {
                                JSONObject data = result.getJSONObject("data");
                                file_id = data.getString("fileId");
                                videoFullPath = data.getString("fileFullPath");
                                // Moves to step two only after both ids are stored, because
                                // commitVideo needs them.
                                shareVideoImg();
                            } else {
                                // Each failure clears isUploading and closes the dialog so the
                                // user can tap share again.
                                isUploading = false;
                                String msg = result.getString("msg");
                                loadingDialog.dismiss();
                                analyzeJson(result, ShareVideoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            isUploading = false;
                            loadingDialog.dismiss();
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        isUploading = false;
                        loadingDialog.dismiss();
                        ToastUtil.showShort(ShareVideoActivity.this, "上传失败，请重试!");
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress arrives as a fraction; 0.375 becomes 37 after the cast
                        // truncates, and only this video upload drives the bar.
                        loadingDialog.setProgress((int)(progress * 100));
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * Second step of the chain: writes the thumbnail to disk and uploads it, or skips straight to
     * commitVideo when no file could be written.
     */
    protected void shareVideoImg() {
        File imgFile = saveBitmapFile(bitmap, title);
        // With no thumbnail file the contribution is still committed, with an empty image path.
        if (imgFile == null) {
            imgFullPath = "";
            commitVideo();
            return;
        }
        String uploadToken = StringUtil.encryptMd5("<upload-token-salt>" + getUserInfo().getUser_id());
        Map<String, String> params = new HashMap<>();
        params.put("uploaderId", getUserInfo().getUser_id());
        params.put("uploaderName", getUserInfo().getUser_name());
        params.put("uploadToken", uploadToken);
        params.put("isAdmin", "1");
        // Uses the trimmed title plus ".jpeg", which matches the name saveBitmapFile wrote.
        params.put("name", title + ".jpeg");

        OkHttpUtils.post().url("http://203.0.113.10:31400/sampleFile/upload/fileUpload")
                .headers(header)
                .params(params)
                .addFile("file", title + ".jpeg", imgFile)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        XLog.d(result.toString());
                        try {
                            boolean success = result.getBoolean("success");
                            if (success) {
                                JSONObject data = result.getJSONObject("data");
                                imgFullPath = data.getString("fileFullPath");
                                // Runs only after imgFullPath is set from the response.
                                commitVideo();
                            } else {
                                isUploading = false;
                                loadingDialog.dismiss();
                                String msg = result.getString("msg");
                                ToastUtil.showShort(ShareVideoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            isUploading = false;
                            loadingDialog.dismiss();
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        isUploading = false;
                        ToastUtil.showShort(ShareVideoActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * Last step: posts the contribution record built from the values the earlier uploads stored;
     * the type and channel values are fixed.
     */
    protected void commitVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("contribution.cb_type", "5");
        params.put("contribution.cn_id", "164");
        params.put("contribution.cb_title", title);
        params.put("contribution.file_id", file_id);
        // Empty when the thumbnail step was skipped.
        params.put("contribution.title_img", imgFullPath);
        // The description is read at commit time, so it is whatever the box holds when the
        // thumbnail step ends.
        params.put("contribution.cb_content", etDanceDescrible.getText().toString().trim());
        params.put("contribution.path", videoFullPath);


        OkHttpUtils.post().url("http://203.0.113.10:80/contribution/newCB")
                .headers(header)
                .params(params)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        try {
                            boolean success = result.getBoolean("success");
                            if (success) {
                                ToastUtil.showShort(ShareVideoActivity.this, result.getString("msg"));
                                loadingDialog.dismiss();
                                // Success shows the server message and closes the screen, which
                                // ends the whole chain.
                                finish();
                            } else {
                                isUploading = false;
                                String msg = result.getString("msg");
                                ToastUtil.showShort(ShareVideoActivity.this, msg);
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            isUploading = false;
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        isUploading = false;
                        ToastUtil.showShort(ShareVideoActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * 保存图片至本地
     */
    public File saveBitmapFile(Bitmap bm, String picName) {
        // A null bitmap makes no file, and the caller treats null as "no thumbnail".
        if (bm == null) {
            return null;
        }
        String dir = Tools.getStorageDir(this) + "/";
        // Named after the title, so a second share with the same title writes over the earlier
        // JPEG in the storage dir.
        File file = new File(dir, picName + ".jpeg");
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG quality.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            XLog.e(TAG, e.getMessage(), e);
            // Any write failure also returns null, so the share goes on without a thumbnail.
            return null;
        }
        return file;
    }

    /**
     * Every back key event, both down and up, cancels this screen's tagged requests before the
     * normal key handling runs.
     */
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                OkHttpUtils.getInstance().cancelTag(this);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 判断当前是否连接wifi网络
     */
    public static boolean isWifi(Context mContext) {
        // Looks only at the active network; getActiveNetworkInfo returns null when nothing is
        // connected, and that gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests that are still running so their callbacks do not touch a destroyed
        // screen.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}

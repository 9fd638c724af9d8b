/*
 * Lets a user pick one gallery image, preview and remove it, and publish it as a titled, described
 * work in two network steps. Picking starts a gallery intent; onActivityResult compresses the
 * chosen image on a worker thread into file, then posts to handler, which shows a downscaled
 * preview on the main thread. On the share button, the inputs are checked, the connection type is
 * checked, and shareVideoImg uploads file. Its success callback calls commitVideo with the
 * returned file id and full path. The isUploading flag is shared by all of these and blocks a
 * second upload until a step fails.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.elvishew.xlog.XLog;
import com.iosdialog.AlertDialog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;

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
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.StringUtil;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClearEditText;
import net.quamebex.teenagers.widget.form.LoadingDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SharePictureActivity extends BaseActivity implements OnClickListener{

    private final static String TAG = "SharePictureActivity";
    /**
     * Compressed copy of the picked image that gets uploaded; null means no picture is chosen,
     * which the share button checks first.
     */
    private File file;
    private LoadingDialog loadingDialog;
    private String imgFullPath;
    /**
     * The file id and full path returned by the upload response, passed on to commitVideo.
     */
    private String file_id;
    /**
     * Set when an upload starts and cleared by each failure path. While it is true, the share
     * button only shows a toast and the back arrow asks for confirmation.
     */
    private boolean isUploading;
    /**
     * Holds the stored preference read just before uploading over a non-Wi-Fi connection; true
     * offers a data-usage warning with a continue option.
     */
    private boolean isAllowDownload;

    private ClearEditText etDanceDescrible;
    private ImageView ivDanceShare;
    private ClearEditText etDanceShareTitle;
    private ImageView btnChangeVideo;

    private Button btnDanceShare;

    private String title;
    private ImageView ivLeft;

    private String videoFullPath;
    private HintDialog mDialog;
    private VideoInfo info;
    private Bitmap bitmap;
    private ImageView ivDeletePic;
    /**
     * Path of the originally picked image, used for the full preview; null when nothing is picked
     * or after removal.
     */
    private String picturePath;
    /**
     * Paths handed to the photo preview screen; rebuilt with the single picked path on each
     * preview tap.
     */
    private ArrayList<String> big_pics = new ArrayList<String>();
    private String localPath;

    /**
     * Resolves a content Uri to a file path by reading the DATA column of the first row returned
     * by the managed query.
     */
    public String getPath(Uri uri) {
        // 获取本地图片的文件路径

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // 按高度约 320 像素缩小解码图片
    public Bitmap lessenUriImage(String pathName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        opts.inJustDecodeBounds = false;
        int ratio = (int) (opts.outHeight / (float) 320);
        if (ratio <= 0)
            ratio = 1;
        opts.inSampleSize = ratio;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        bitmap.getWidth();
        bitmap.getHeight();
        return bitmap;

    }

    /**
     * Created on the main thread, so handleMessage runs there, and the views can be changed safely
     * after the worker thread in onActivityResult finishes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Uri path;
            switch (msg.what) {
                // Sent only after the picked image was compressed into file; msg.obj carries the
                // picked Uri. The delete icon replaces the picker button, and picturePath is set
                // here for preview.
                case 1:
                    btnChangeVideo.setVisibility(View.GONE);
                    ivDeletePic.setVisibility(View.VISIBLE);
                    path = (Uri) msg.obj;
                    picturePath = getPath(path);
                    ivDanceShare.setImageBitmap(lessenUriImage(picturePath));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.activity_picture_share;
    }

    @Override
    protected void initComponent() {
        etDanceDescrible = (ClearEditText) findViewById(R.id.etDanceDescrible);
        ivDanceShare = (ImageView) findViewById(R.id.ivDanceShare);
        etDanceShareTitle = (ClearEditText) findViewById(R.id.etDanceShareTitle);
        btnChangeVideo = (ImageView) findViewById(R.id.btnChangeVideo);
        btnDanceShare = (Button) findViewById(R.id.btnDanceShare);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivDeletePic = (ImageView) findViewById(R.id.ivDeletePic);
        // Fills the title box and the image view from the current field values; bitmap is null
        // here unless it was set earlier.
        etDanceShareTitle.setText(title);
        showTitleBackButton();
        ivDanceShare.setImageBitmap(bitmap);
    }

    @Override
    protected void registerListener() {
        ivDanceShare.setOnClickListener(this);
        btnDanceShare.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivDeletePic.setOnClickListener(this);
        // Opens the system gallery with request code 0, which onActivityResult matches.
        btnChangeVideo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        // Runs only for the gallery pick with a result and data present; other results just go to
        // the superclass.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
            // The media query and compression run off the main thread; their result reaches the UI
            // only through handler.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // A missing or empty cursor ends the thread silently, leaving the previous
                    // selection unchanged.
                    if (cursor == null) {
                        return;
                    }
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // Assigns the shared file field from this worker thread. A null result sends
                    // no message, so no preview appears.
                    file = ImageUtils
                            .compressBmpToFile(picturePath, getApplicationContext());
                    if (file != null) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = selectedImage;
                        handler.sendMessage(msg);
                    }

                }

            });

            thread.start();
        }
                super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                // During an upload, leaving needs confirmation in a dialog; otherwise the screen
                // closes at once.
                if (isUploading) {
                    mDialog = HintDialog.builder(this).setTitle("退出")
                            .setContent("您是否要退出当前正在上传页面？")
                            .setPositiveButton("确定", new HintDialog.ClickListener() {

                                @Override
                                public void onClick(HintDialog dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new HintDialog.ClickListener() {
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

            case R.id.ivDanceShare://预览已添加的图片

                // Previews only when a picture is chosen; the list is replaced so it always holds
                // exactly that one path.
                if (picturePath != null) {
                    big_pics = new ArrayList<>();
                    big_pics.add(picturePath);
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(SharePictureActivity.this, 0);
                    intent.setCurrentItem(0);
                    intent.setPhotoPaths(big_pics);
                    startActivity(intent);
                }
                break;

            case R.id.ivDeletePic:

                // Clears every trace of the selection, so the share button's next check sees file
                // as null and asks for a picture again.
                btnChangeVideo.setVisibility(View.VISIBLE);
                ivDeletePic.setVisibility(View.GONE);
                bitmap = null;
                file = null;
                picturePath = null;
                big_pics.clear();
                ivDanceShare.setImageBitmap(bitmap);
                break;
            case R.id.btnDanceShare:
                // Shows the delete icon only if a compressed file exists.
                ivDeletePic.setVisibility(file != null ? View.VISIBLE : View.GONE);

                title = etDanceShareTitle.getText().toString();//作品名称
                // Checks run in order: picture, then title, then description. Only the first
                // missing item is reported.
                if (file == null) {

                    ToastUtil.showShort(SharePictureActivity.this, "请选择添加你的作品");
                } else if (TextUtils.isEmpty(title)) {

                    ToastUtil.showShort(SharePictureActivity.this, "请输入作品名称");
                } else if (TextUtils.isEmpty(etDanceDescrible.getText().toString())) {

                    ToastUtil.showShort(SharePictureActivity.this, "请输入作品描述");
                } else {
                    // The isUploading guard stops a second upload from starting while the first is
                    // still running or committing.
                    if (!isUploading) {
                        // Wi-Fi uploads start at once. On any other connection, or with no active
                        // network, the stored preference decides between a warning with a continue
                        // option and a plain refusal.
                        if (isWifi(SharePictureActivity.this)) {
                            shareVideoImg();
                        } else {
                            isAllowDownload = SharedPreferencesUtils.getInstance(this).getBooleanValue("download_not_wifi", false);
                            if (isAllowDownload) {
                                new AlertDialog(SharePictureActivity.this).builder()
                                        .setTitle("流量使用提醒")
                                        .setMsg("您现在使用的是运营商网络，继续上传可能会被运营商收取流量费用。")
                                        .setPositiveButton("继续", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                shareVideoImg();

                                            }
                                        }).setNegativeButton("取消", new OnClickListener() {
                                    // Cancel only closes the dialog; nothing is uploaded and no
                                    // state changes.
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                            } else {
                                new AlertDialog(SharePictureActivity.this).builder()
                                        .setTitle("上传失败")
                                        .setMsg("上传失败，您现在使用的是运营商网络，请使用wifi进行上传。")
                                        .setPositiveButton("确定", new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                        }
                    } else {
                        ToastUtil.showShort(SharePictureActivity.this, "请勿重复点击，视频正在上传中...");
                    }
                }

                break;
            default:
                break;

        }
    }

    protected void shareVideoImg() {//图片上传
        // Set before the request is sent. Every failure path in both callbacks clears it; on full
        // success the screen finishes instead.
        isUploading = true;
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // The back key closes only the loading dialog. It does not clear isUploading or stop the
        // request, and returning false lets the key be handled further.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();

                }
                return false;
            }
        });
        // The upload token is the MD5 hash of a fixed prefix joined with the user id; the server
        // receives it together with the uploader id and name.
        String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT" + getUserInfo().getUser_id());
        Map<String, String> params = new HashMap<>();
        params.put("uploaderId", getUserInfo().getUser_id());
        params.put("uploaderName", getUserInfo().getUser_name());
        params.put("uploadToken", uploadToken);
        params.put("isAdmin", "1");
        // The stored name is the title taken at click time plus ".jpeg", while the file part is
        // named after the current text in the title box.
        params.put("name", title + ".jpeg");
        OkHttpUtils.post()
                .url("http://203.0.113.10:31400/fileServer/upload/fileUpload")
                .headers(header)
                .params(params)
                .addFile("file", etDanceShareTitle.getText().toString(), file)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        try {
                            boolean success = result.getBoolean("success");
                            // On success, the returned id and path are kept, and commitVideo runs
                            // while the loading dialog stays open and isUploading stays true.
                            if (success) {
                                JSONObject data = result.getJSONObject("data");
                                imgFullPath = data.getString("fileFullPath");
                                file_id = data.getString("fileId");
                                commitVideo();//提交作品
                            } else {
                                isUploading = false;
                                loadingDialog.dismiss();
                                String msg = result.getString("msg");
                                // A rejected upload releases the guard and dialog before
                                // analyzeJson handles the server's message.
                                analyzeJson(result, SharePictureActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            isUploading = false;
                            XLog.e(TAG, e.getMessage(), e);
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        isUploading = false;
                        ToastUtil.showShort(SharePictureActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Turns the progress fraction into a whole percentage by truncation; for
                        // example, 0.456 is shown as 45.
                        loadingDialog.setProgress((int) (progress * 100));
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * Second step: registers the uploaded file as a work. The title and description are taken
     * again from the input boxes and trimmed, and the file id and path come from the upload
     * response.
     */
    protected void commitVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("contribution.cb_type", "1");
        params.put("contribution.cn_id", "170");
        params.put("contribution.cb_title", etDanceShareTitle.getText().toString().trim());
        params.put("contribution.file_id", file_id);
        params.put("contribution.title_img", imgFullPath);
        params.put("contribution.cb_content", etDanceDescrible.getText().toString().trim());
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:80/contribution/newCB")
                .headers(header).params(params).tag(this).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        try {
                            XLog.d(result.toString());
                            boolean success = result.getBoolean("success");
                            // On success, the server's message is shown and the screen closes;
                            // isUploading is left true because the activity is finishing.
                            if (success) {
                                ToastUtil.showShort(SharePictureActivity.this, result.getString("msg"));
                                loadingDialog.dismiss();
                                finish();
                            } else {
                                isUploading = false;
                                String msg = result.getString("msg");
                                ToastUtil.showShort(SharePictureActivity.this, msg);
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
                        ToastUtil.showShort(SharePictureActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });


    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the app storage directory, named filename plus
     * ".jpeg". The File is returned whether or not the write succeeded, because an IOException is
     * only logged.
     */
    public File saveBitmapFile(Bitmap bitmap, String filename) {
        File file = new File(Tools.getStorageDir(this) + "/", filename+".jpeg");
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
        switch (event.getKeyCode()) {
            // Any back key event reaching the activity cancels both network requests tagged with
            // this screen, then normal back handling continues.
            case KeyEvent.KEYCODE_BACK:
                OkHttpUtils.getInstance().cancelTag(this);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi; no active network counts
        // as not Wi-Fi.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any upload or commit still tagged with this activity when the screen is
        // destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}

/*
 * Lets the user pick one gallery image, shows a scaled preview, and submits it in two chained POST
 * requests: first the compressed image file, then a contribution record that points to the file id
 * and path returned by the first request. A worker thread resolves and compresses the picker
 * result, then hands the chosen Uri to the main-thread handler for display. The fields file,
 * picturePath and isUploading are the shared state. file gates submission, picturePath decides
 * between preview and re-pick, and isUploading blocks duplicate submits and triggers an exit
 * prompt. Requests are tagged with the activity and cancelled on the back key and on destroy.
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
import android.widget.RelativeLayout;

import com.elvishew.xlog.XLog;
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
import net.quamebex.teenagers.utils.StringUtil;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClearEditText;
import net.quamebex.teenagers.widget.form.LoadingDialog;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringPhotoShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SpringPhotoShareActivity";
    private boolean isAllowDownload;
    /**
     * Compressed copy of the chosen image that gets uploaded. The picker worker thread sets it and
     * the delete button clears it. Its null check is what blocks submission.
     */
    private File file;
    private VideoInfo info;
    private RelativeLayout rlContain;
    private ClearEditText etDanceDescrible;
    private ImageView ivDanceShare;
    private String title;
    private ClearEditText etDanceShareTitle;
    private ImageView btnChangeVideo;
    private ImageView ivSharePhoto;
    private ImageView ivLeft;
    private String localPath;
    /**
     * Set to true when shareVideoImg starts. It returns to false when either request fails or a
     * reply cannot be parsed. After a successful commit it stays true while the activity finishes.
     */
    private boolean isUploading;
    /**
     * Filled in from the upload response together with imgFullPath and read by commitVideo. Both
     * stay null until the first request succeeds.
     */
    private String file_id;
    private String imgFullPath;
    private String videoFullPath;
    private HintDialog mDialog;
    private LoadingDialog loadingDialog;
    private ImageView ivDeletePic;
    /**
     * Single-element path list handed to the photo preview. It is rebuilt on each preview tap.
     */
    private ArrayList<String> big_pics = new ArrayList<>();
    private String picturePath;
    /**
     * Shown by initComponent and set to null by the delete action.
     */
    private Bitmap bitmap;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so
     * handleMessage runs on the main thread, where views may be touched. A message with what 1
     * carries the picked image Uri from the worker thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ivDeletePic.setVisibility(View.VISIBLE);
                    Uri uri = (Uri) msg.obj;
                    // The path is looked up again from the Uri here, because the worker does not
                    // pass its own local path along.
                    picturePath = getPath(uri);
                    ivDanceShare.setImageBitmap(lessenUriImage(picturePath));
                    break;
            }
        }
    };

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, reading the first
     * row of the cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public Bitmap lessenUriImage(String picturePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into options and decodes no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options); // 此时返回bm为空
        options.inJustDecodeBounds = false;
        // The sample factor scales the height towards 320 pixels. A 1280-pixel-tall image gives
        // 1280/320 = 4. A 200-pixel one gives 0, which the next check raises to 1 (full size).
        int be = (int) (options.outHeight / (float) 320);
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(picturePath, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return bitmap;

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_spring_photo_share;
    }

    @Override
    protected void initComponent() {
        rlContain = (RelativeLayout) findViewById(R.id.rlContain);
        etDanceDescrible = (ClearEditText) findViewById(R.id.etDanceDescrible);
        ivDanceShare = (ImageView) findViewById(R.id.ivDanceShare);
        etDanceShareTitle = (ClearEditText) findViewById(R.id.etDanceShareTitle);
        btnChangeVideo = (ImageView) findViewById(R.id.btnChangeVideo);
        ivSharePhoto = (ImageView) findViewById(R.id.ivSharePhoto);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivDeletePic = (ImageView) findViewById(R.id.ivDeletePic);
        etDanceShareTitle.setText(title);
        showTitleBackButton();
        setStatusBackgroud(R.drawable.bg_spring_title);
        ivDanceShare.setImageBitmap(bitmap);
    }

    @Override
    protected void registerListener() {
        ivDanceShare.setOnClickListener(this);
        ivSharePhoto.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivDeletePic.setOnClickListener(this);
        rlContain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 0 is shared with the ivDanceShare picker, so both picks land in the
                // same branch of onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful pick under request code 0 with returned data is handled. Cancelled
        // picks fall through to super unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
            // Querying and compressing run off the main thread. Results reach the UI only through
            // the handler message.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // A null cursor or an empty result ends the worker silently and leaves the
                    // previous selection in place.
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
                    // The compressed file becomes the upload source. The field is overwritten
                    // either way, so a null result also clears an earlier selection for
                    // submission, and then no message is sent to refresh the preview.
                    file = ImageUtils.compressBmpToFile(picturePath, getApplicationContext());
                    if (file != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = selectedImage;
                        handler.sendMessage(message);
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
                // While a request is in flight, leaving needs confirmation in a dialog. Otherwise
                // the screen closes at once.
                if (isUploading) {
                    mDialog = HintDialog.builder(this).setTitle("退出")
                            .setContent("您是否要退出当前正在上传页面？").setPositiveButton("确定", new HintDialog.ClickListener() {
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
            case R.id.ivDeletePic:
                // Resets all the selection state together, so the submit check on file and the
                // preview check on picturePath both see no image.
                ivDeletePic.setVisibility(View.GONE);
                bitmap = null;
                picturePath = null;
                file = null;
                big_pics.clear();
                ivDanceShare.setImageBitmap(bitmap);
                break;
            case R.id.ivDanceShare:
                // With an image chosen, tapping it opens a full preview at index 0. Without one,
                // it reopens the gallery picker.
                if (picturePath != null) {
                    big_pics = new ArrayList<String>();
                    big_pics.add(picturePath);
                    PhotoPreviewIntent photoPreviewIntent = new PhotoPreviewIntent(this, 0);
                    photoPreviewIntent.setCurrentItem(0);
                    photoPreviewIntent.setPhotoPaths(big_pics);
                    startActivity(photoPreviewIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 0);

                }
                break;
            case R.id.ivSharePhoto:
                title = etDanceShareTitle.getText().toString();
                // The checks run in the order image, title, description, then the in-flight flag,
                // so only the first missing item is reported.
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
            default:
                break;
        }
    }

    protected void shareVideoImg() {
        // Set before the request starts, so a second tap while it is pending shows the repeat
        // warning instead of uploading again.
        isUploading = true;
        loadingDialog = new LoadingDialog(this, "图片上传中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key on the loading dialog only dismisses it and the request keeps
                // running. Returning false leaves the key event unconsumed.
                if (keyCode == event.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        // The token comes from StringUtil.encryptMd5 applied to a fixed prefix joined with the
        // user id, so it depends only on the user.
        String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT" + getUserInfo().getUser_id());
        Map<String, String> params = new HashMap<>();
        params.put("uploaderId", getUserInfo().getUser_id());
        params.put("uploaderName", getUserInfo().getUser_name());
        params.put("uploadToken", uploadToken);
        params.put("isAdmin", "1");
        // The server-side name is the title read at submit time with a .jpeg suffix.
        params.put("name", title + ".jpeg");

        OkHttpUtils
                .post()
                .url("http://203.0.113.1:31400/fzqsngFile/upload/fileUpload")
                .headers(header)
                .params(params)
                .addFile("file", etDanceShareTitle.getText().toString(), file)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        try {
                            boolean success = result.getBoolean("success");
                            // On success the returned full path and file id are stored and the
                            // second request starts. The loading dialog and isUploading stay as
                            // they are until that request finishes.
                            if (success) {
                                JSONObject data = result.getJSONObject("data");
                                imgFullPath = data.getString("fileFullPath");
                                file_id = data.getString("fileId");
                                commitVideo();
                            } else {
                                // A rejected upload clears the flag so the user can submit again,
                                // and hands the server message to analyzeJson.
                                isUploading = false;
                                loadingDialog.dismiss();
                                String msg = result.getString("msg");
                                analyzeJson(result, SpringPhotoShareActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            isUploading = false;
                            XLog.e(TAG, e.getMessage(), e);
                            ToastUtil.showShort(SpringPhotoShareActivity.this, "上传失败，请重试!");
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        XLog.e(e.getMessage(), e);
                        isUploading = false;
                        ToastUtil.showShort(SpringPhotoShareActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // Progress arrives as a fraction, so 0.42 shows as 42 on the dialog.
                        loadingDialog.setProgress((int) (progress * 100));
                        super.inProgress(progress, total, id);
                    }

                });
    }

    /**
     * Second step, called only after a successful upload. It records the contribution with fixed
     * type and cn_id values, the trimmed title and description, and the file id and full path from
     * the upload response.
     */
    protected void commitVideo() {
        Map<String, String> params = new HashMap<>();
        params.put("contribution.cb_type", "1");
        params.put("contribution.cn_id", "813");
        params.put("contribution.cb_title", etDanceShareTitle.getText().toString().trim());
        params.put("contribution.file_id", file_id);
        params.put("contribution.title_img", imgFullPath);
        params.put("contribution.cb_content", etDanceDescrible.getText().toString().trim());

        OkHttpUtils
                .post()
                .url("http://203.0.113.1:80/contribution/newCB")
                .headers(header)
                .params(params)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onResponse(JSONObject result, int arg1) {
                        try {
                            XLog.d(result.toString());
                            boolean success = result.getBoolean("success");
                            // On success the activity finishes without clearing isUploading. On
                            // failure the flag is cleared, so a retry runs the whole two-step
                            // sequence again, starting with a fresh upload.
                            if (success) {
                                ToastUtil.showShort(SpringPhotoShareActivity.this,
                                        result.getString("msg"));
                                loadingDialog.dismiss();
                                finish();
                            } else {
                                isUploading = false;
                                String msg = result.getString("msg");
                                ToastUtil.showShort(SpringPhotoShareActivity.this, msg);
                                loadingDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            // An unparsable reply closes the dialog and re-enables submission
                            // without showing a toast.
                            loadingDialog.dismiss();
                            isUploading = false;
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception e, int arg2) {
                        isUploading = false;
                        ToastUtil.showShort(SpringPhotoShareActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();

                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }

                });
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named fileName.jpeg in the app storage directory. An
     * IOException is only logged and the File is returned regardless, so it may be missing or
     * incomplete.
     */
    public File saveBitmapFile(Bitmap bitmap, String fileName) {
        File file = new File(Tools.getStorageDir(this) + "/", fileName + ".jpeg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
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
            // Every back key event, both press and release, cancels requests tagged with this
            // activity before normal key handling.
            case KeyEvent.KEYCODE_BACK:
                OkHttpUtils.getInstance().cancelTag(this);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 判断网络
     */
    public static boolean isWifi(Context mContext) {
        // Returns true only when an active network exists and its type is Wi-Fi. No active network
        // gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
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
        // Cancels requests still tagged with this activity once it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}

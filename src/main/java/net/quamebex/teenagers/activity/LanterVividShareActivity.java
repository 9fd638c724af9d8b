/*
 * Lets the user pick one image from the gallery, preview it, and submit it with a title and
 * description as a contribution in two network steps. Picking uses request code 0.
 * onActivityResult compresses the chosen image into file on a worker thread and passes the image
 * Uri to handler, which shows the preview and the delete button on the main thread. The submit
 * button checks file, title and description, then shareVideoImg uploads file and, on success,
 * commitVideo posts the returned fileId and fileFullPath. The upload, the back button and
 * onDestroy share isUploading, loadingDialog and the request tag, which is this activity.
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

/**
 * @desc 自定义花样灯分享页面
 */
public class LanterVividShareActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Log tag passed to XLog in the error paths.
     */
    private static final String TAG = "SpringPhotoShareActivity";
    private ClearEditText etDanceShareTitle;
    private RelativeLayout rlContain;
    private ImageView btnChangeVideo;
    private ImageView ivSharePhoto;
    private ImageView ivDanceShare;
    private ClearEditText etDanceDescrible;
    private ImageView ivLeft;
    private ImageView ivDeletePic;
    /**
     * Exit confirmation dialog, built only when ivLeft is pressed while an upload is running.
     */
    private HintDialog mDialog;
    private Bitmap bitmap;
    private LoadingDialog loadingDialog;
    /**
     * Set to true when shareVideoImg starts and reset to false on every upload or commit failure.
     * After a successful commit it stays true, because the activity then finishes. It blocks a
     * second submit and makes ivLeft ask before leaving.
     */
    private boolean isUploading;
    /**
     * Compressed image from ImageUtils.compressBmpToFile and the file that gets uploaded; null
     * means no usable image is chosen, and submit then refuses.
     */
    private File file;
    /**
     * Both this and file_id are filled from the upload response and passed on to commitVideo.
     */
    private String imgFullPath;
    private String file_id;
    private VideoInfo info;
    private boolean isAllowDownload;
    private String videoFullPath;
    private String title;
    private String localPath;
    /**
     * Rebuilt with the single picturePath each time the preview opens.
     */
    private ArrayList<String> big_pics = new ArrayList<String>();
    /**
     * Local path of the current image, resolved again on the main thread; while it is null,
     * tapping ivDanceShare opens the gallery instead of the preview.
     */
    private String picturePath;

    /**
     * Turns a content Uri into a file path by reading the DATA column of the first row of a
     * managed query; it expects the query to return at least one row.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Created along with the activity, so it handles messages on the main thread and may touch
     * views that the worker thread in onActivityResult must not. Message what 1 carries the picked
     * image's Uri and is sent only after compression produced a file.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ivDeletePic.setVisibility(View.VISIBLE);
                    Uri path = (Uri) msg.obj;
                    picturePath = getPath(path);

                    // The preview is a downsampled decode of the original image, not the
                    // compressed file that will be uploaded.
                    ivDanceShare.setImageBitmap(lessenUriImage(picturePath));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Decodes the image twice: first only its bounds to read the height, then the pixels with a
     * sample size of height divided by 320 in integer division. Example: a 1000-pixel-tall image
     * gives 1000 / 320 = 3, and a 200-pixel one gives 0. The decoder may round the sample size
     * down to a power of two.
     */
    public Bitmap lessenUriImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int maxSize = 320;
        // 解码大图,压缩尺寸
        opts.inJustDecodeBounds = false;
        // 按高度计算采样率,小于限定值时默认为1
        int i = (int) (float) opts.outHeight / maxSize;
        // Heights under 320 give 0, which is not a valid sample size, so the image is decoded at
        // full size.
        if (i <= 0)
            i = 1;
        opts.inSampleSize = i;
        Bitmap bmp = BitmapFactory.decodeFile(path, opts);

        bmp.getWidth();
        bmp.getHeight();

        return bmp;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lantern_photo_share;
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

        // Tapping the surrounding container always opens the gallery, even when an image is
        // already shown; the result comes back to onActivityResult with request code 0.
        rlContain.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);


            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 打开相册
        if (requestCode == 0) {
            if (resultCode == RESULT_OK && null != data) {
                // Querying the resolver and compressing the image run off the main thread; the
                // result reaches the views only through handler.
                Thread thread = new Thread(new Runnable(){

                    @Override
                    public void run() {
                        Uri selectedImage = data.getData();
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        // A null cursor or an empty result ends the thread without a message, so
                        // the current selection is left as it was.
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
                        // file is overwritten here. If compression returns null, file becomes null
                        // and no message is sent, so the old preview stays but submit asks for an
                        // image again.
                        file = ImageUtils.compressBmpToFile(picturePath,getApplicationContext());
                        if(file!=null){
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj =selectedImage;
                            handler.sendMessage(msg);
                        }


                    }
                });
                thread.start();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.ivLeft:
                // Leaving asks for confirmation only while isUploading is set. Confirming finishes
                // the activity, and onDestroy then cancels the tagged requests.
                if (isUploading) {
                    mDialog = HintDialog.builder(this).setTitle("退出")
                            .setContent("您是否要退出当前正在上传页面？")
                            .setPositiveButton("确定", new HintDialog.ClickListener() {
                                @Override
                                public void onClick(HintDialog dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .setNegativeButton("取消", new HintDialog.ClickListener() {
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
            // 图片预览,未选图片时打开相册
            case R.id.ivDanceShare:
                if(picturePath!=null){
                    big_pics = new ArrayList<String>();
                    big_pics.add(picturePath);
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(this, 0);
                    intent.setCurrentItem(0);
                    intent.setPhotoPaths(big_pics);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 0);

                }
                break;

            // 删除图片
            case R.id.ivDeletePic:
                // Resetting file, picturePath and the list together returns the screen to its
                // empty state: submit refuses, and tapping the preview opens the gallery again.
                ivDeletePic.setVisibility(View.GONE);
                bitmap = null;
                picturePath = null;
                file = null;
                big_pics.clear();
                ivDanceShare.setImageBitmap(bitmap);
                break;
            case R.id.ivSharePhoto:
                // The title is taken from the field here and later becomes the upload's name with
                // a .jpeg suffix. The checks run in the order image, title, description, and the
                // first one that fails shows a toast and stops.
                title = etDanceShareTitle.getText().toString();
                if (file == null) {
                    ToastUtil.showShort(this, "请选择添加你的作品");
                    return;
                }
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.showShort(this, "请输入作品名称");
                    return;
                }
                if (TextUtils.isEmpty(etDanceDescrible.getText().toString())) {
                    ToastUtil.showShort(this, "请输入作品描述");
                    return;
                }
                if (!isUploading) {
                    shareVideoImg();
                } else {
                    ToastUtil.showShort(this, "请勿重复点击，图片正在上传中...");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    protected void shareVideoImg() {
        loadingDialog = new LoadingDialog(this, "图片上传中...");
        loadingDialog.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
        loadingDialog.show();
        // 拦截按键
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
        isUploading = true;

        // The token is StringUtil.encryptMd5 of a fixed prefix followed by the user id, so it
        // changes from user to user but not from upload to upload.
        String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT"
                + this.getUserInfo().getUser_id());
        // These form fields and the file part go out in one multipart POST, tagged with this
        // activity so that cancelTag can stop it; the file part is named from the title field's
        // current text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uploaderId", this.getUserInfo().getUser_id());
        params.put("uploaderName", this.getUserInfo().getUser_name());
        params.put("uploadToken", uploadToken);
        params.put("isAdmin", "1");
        params.put("name", title + ".jpeg");

        ((PostFormBuilder) ((PostFormBuilder) OkHttpUtils.post()
                .url("http://203.0.113.1:31400/fzqsngFile/upload/fileUpload")).headers(header))
                .params(params)
                .addFile("file", etDanceShareTitle.getText().toString(), file)
                .tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    boolean success = result.getBoolean("success");
                    if (success) {
                        JSONObject data = result.getJSONObject("data");
                        imgFullPath = data.getString("fileFullPath");
                        file_id = data.getString("fileId");
                        commitVideo();
                    } else {
                        isUploading = false;
                        loadingDialog.dismiss();
                        String msg = result.getString("msg");
                        analyzeJson(result, LanterVividShareActivity.this,
                                msg);

                    }
                } catch (JSONException e) {
                    isUploading = false;
                    XLog.e(TAG, e.getMessage(), e);
                    loadingDialog.dismiss();
                    return;
                }

            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                XLog.e(e.getMessage(), e);
                isUploading = false;
                ToastUtil.showShort(LanterVividShareActivity.this, "上传失败，请重试!");
                loadingDialog.dismiss();
            }

            // progress is a fraction that is scaled to a whole percent for the dialog: 0.42
            // becomes 42.
            public void inProgress(float progress, long total, int id) {
                loadingDialog.setProgress((int) (progress * 100));
                super.inProgress(progress, total, id);
            }

        });

    }

    /**
     * 提交作品信息
     */
    protected void commitVideo() {
        // Second step, reached only after a successful upload: it sends the trimmed title and
        // description together with file_id and imgFullPath from the upload response.
        Map<String, String> params = new HashMap<String, String>();
        params.put("contribution.cb_type", "1");
        params.put("contribution.cn_id", "663");
        params.put("contribution.cb_title", etDanceShareTitle.getText()
                .toString().trim());
        params.put("contribution.file_id", file_id);
        params.put("contribution.title_img", imgFullPath);
        params.put("contribution.cb_content", etDanceDescrible.getText()
                .toString().trim());

        OkHttpUtils.post()
                .url("http://203.0.113.1:80/contribution/newCB").headers(header).params(params)
                .tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    XLog.d(result.toString());
                    boolean success = result.getBoolean("success");
                    // On success the server's msg is shown and the activity finishes with
                    // isUploading still true; on failure msg is shown and isUploading is cleared,
                    // so submit works again.
                    if (success) {
                        ToastUtil.showShort(LanterVividShareActivity.this,
                                result.getString("msg"));
                        loadingDialog.dismiss();
                        finish();
                    } else {
                        isUploading = false;
                        String msg = result.getString("msg");
                        ToastUtil.showShort(LanterVividShareActivity.this, msg);
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    isUploading = false;
                    XLog.e(TAG, e.getMessage(), e);
                    return;
                }

            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                isUploading = false;
                ToastUtil.showShort(LanterVividShareActivity.this, "上传失败，请重试!");
                loadingDialog.dismiss();
            }

            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
            }

        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Tools.getStorageDir as the title plus .jpeg,
     * replacing any file with that name. An IOException is only logged, and the File object is
     * returned either way.
     */
    public File saveBitmapFile(Bitmap bitmap, String title) {
        File file = new File(Tools.getStorageDir(this) + "/", title + ".jpeg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            XLog.e(TAG, e.getMessage(), e);
        }
        return file;// 返回保存到本地的图片文件
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event, press or release, cancels the requests tagged with this activity
        // before normal dispatch. Unlike ivLeft, it asks for no confirmation.
        switch (event.getKeyCode()) {
            // 点击返回按钮
            case KeyEvent.KEYCODE_BACK:
                OkHttpUtils.getInstance().cancelTag(this);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 当前网络是否为WiFi
     */
    public static boolean isWifi(Context mContext) {
        // The result is true only when there is an active network and its type is WIFI; with no
        // active network getActiveNetworkInfo gives null and the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any upload or commit request still tagged with this activity once it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);

    }
}

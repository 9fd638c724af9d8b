/*
 * Lets a signed-in user pick one photo from the gallery, preview it, and publish it with a title
 * and description as a new-year contribution. A picked image is compressed on a worker thread, and
 * a main-thread Handler then shows a preview scaled by height. The compressed file, the selected
 * path and the title are kept in fields that the submit button checks. Submitting runs two
 * requests in order: a multipart upload of the file, whose returned file id and full path feed a
 * second request that creates the contribution record. The isUploading flag spans both requests,
 * and requests are tagged with the activity so back presses and destruction cancel them.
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
 * @功能:新年照片发布界面
 */
public class NewYearPhotoShareActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NewYearPhotoShareActivity";
    //类属性
    private VideoInfo info;
    //定义变量
    private Bitmap bitmap;
    private String localPath;
    private String title;
    private boolean isAllowDownload;
    /**
     * True from the start of shareVideoImg until a request fails or its reply cannot be parsed; it
     * blocks a second submit and makes the back button ask before leaving.
     */
    private boolean isUploading;
    /**
     * Filled from the upload reply and passed by commitVideo as the contribution's title image,
     * together with file_id as its file id.
     */
    private String imgFullPath;
    private String videoFullPath;
    private String file_id;
    // 定义控件
    private ClearEditText etDanceShareTitle;
    private ClearEditText etDanceDescrible;
    private ImageView ivDanceShare;
    private ImageView btnChangeVideo;
    private LinearLayout btnDanceShare;
    private RelativeLayout rlContain;
    private ImageView ivLeft;
    //等待
    private LoadingDialog loadingDialog;
    //提示对话框
    private HintDialog mDialog;
    private ImageView ivDeletePic;//去除添加跳舞图片
    /**
     * Gallery path of the picked image, set by the Handler on the main thread; null means nothing
     * is picked, so tapping the image opens the gallery instead of the preview.
     */
    private String picturePath;
    private ArrayList<String> big_pics = new ArrayList();
    /**
     * Written by the picker worker thread and read by the submit check; it stays null if
     * compression returns null, so the submit button keeps asking for a picture.
     */
    private File file;//压缩后的已选图片文件
    //接收Handler发来的消息
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //显示去除跳舞图片
                    ivDeletePic.setVisibility(View.VISIBLE);
                    Uri originalUri = (Uri) msg.obj;
                    // The path is resolved again here from the Uri rather than taken from the
                    // worker, and the preview is decoded from that original file, not from the
                    // compressed one.
                    picturePath = getPath(originalUri);
                    ivDanceShare.setImageBitmap(lessenUriImage(picturePath));
                    break;
            }
        }
    };

    /**
     * 从系统相册选择获得图片
     *
     * @param uri
     * @return
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor's lifecycle to the activity, so it is not closed here; only
        // the first row's data column is read.
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();


        return cursor.getString(column_index);
    }

    /**
     * 按高度缩小加载图片
     */
    public Bitmap lessenUriImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;//只读取图片大小,不返回图片
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        //获取原始的高度
        int originalWidth = options.outHeight;
        int reqHeight = 320;
        int be = (int) (originalWidth / ((float) reqHeight));
        // Images shorter than 320 pixels give 0 after the integer cast, which is raised to 1 so
        // the full image is decoded.
        if (be <= 0)
            be = 1;
        //重新设置采样率
        options.inSampleSize = be;
        Bitmap newBitmap = BitmapFactory.decodeFile(path, options);
        int originalWidth1 = newBitmap.getWidth();
        int originalHeight1 = newBitmap.getHeight();


        return newBitmap;
    }


    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_photo_share;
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
        // On first creation title and bitmap are still null, so the title field starts empty and
        // the image view blank.
        etDanceShareTitle.setText(title);
        showTitleBackButton();
        setStatusBackgroud(R.color.bg_new_year_hope);
        ivDanceShare.setImageBitmap(bitmap);

    }


    @Override
    protected void registerListener() {
        ivDanceShare.setOnClickListener(this);
        btnDanceShare.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivDeletePic.setOnClickListener(this);
        // Tapping anywhere in the container opens the gallery picker with request code 0, the same
        // code onActivityResult listens for.
        rlContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启相册
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                );
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 是接收界面上传Activity的返回参数，包括相关的返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only a successful gallery pick that carries data is handled; cancellations and other
        // request codes go straight to the superclass.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data) {
            // The query and compression run off the main thread; their result reaches the views
            // only through the Handler message.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    //新建变量保存当前界面返回的图片
                    Uri selectImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    //查询图片
                    Cursor cursor = getContentResolver().query(selectImage, filePathColumn, null, null, null);
                    // A null cursor ends the pick silently, leaving any earlier selection
                    // unchanged.
                    if (cursor == null) {
                        return;
                    }
                    String picturePath = null;
                    try {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(columnIndex);
                        }
                    } finally {
                        cursor.close();
                    }
                    //压缩图片，得到压缩后的图片文件
                    file = ImageUtils.compressBmpToFile(picturePath, getApplicationContext());

                    if (file != null) {
                        //向handler发送消息
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = selectImage;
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
            //返回按钮
            case R.id.ivLeft:
                // While a request is in flight, leaving asks for confirmation first; confirming
                // finishes the activity, after which onDestroy cancels the tagged requests.
                if (isUploading) {
                    mDialog = HintDialog.builder(this).setTitle("退出").setContent("您是否要退出当前正在上传页面？").setPositiveButton("确定", new HintDialog.ClickListener() {
                        @Override
                        public void onClick(HintDialog mDialog, int which) {
                            mDialog.dismiss();
                            finish();
                        }
                    }).setNegativeButton("取消", new HintDialog.ClickListener() {
                        @Override
                        public void onClick(HintDialog mDialog, int which) {
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                } else {
                    finish();
                }
                break;
            case R.id.ivDanceShare:
                //预览已选的图片
                if (picturePath != null) {
                    // A fresh one-item list is built for each preview, so it shows just the
                    // current picture at index 0.
                    big_pics = new ArrayList<String>();
                    big_pics.add(picturePath);
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(this, 0);
                    intent.setCurrentItem(0);
                    intent.setPhotoPaths(big_pics);
                    startActivity(intent);
                } else {
                    //若没有选择好图片，则开启相册
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    );
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.ivDeletePic:
                // Clearing file as well as the path makes the submit check reject the form until a
                // new picture is picked.
                ivDeletePic.setVisibility(View.GONE);
                bitmap = null;
                picturePath = null;
                file = null;
                big_pics.clear();
                ivDanceShare.setImageBitmap(bitmap);
                break;
            case R.id.btnDanceShare:
                // Checks run in order, picture then title then description, and only the first
                // failing one is reported; TextUtils.isEmpty rejects only an empty string.
                title = etDanceShareTitle.getText().toString();
                if (file == null) {
                    ToastUtil.showShort(NewYearPhotoShareActivity.this, "请选择添加你的作品");
                } else if (TextUtils.isEmpty(title)) {
                    ToastUtil.showShort(NewYearPhotoShareActivity.this, "请输入作品名称");
                } else if (TextUtils.isEmpty(etDanceDescrible.getText().toString())) {
                    ToastUtil.showShort(NewYearPhotoShareActivity.this, "请输入作品描述");
                } else {
                    if (!isUploading) {
                        shareVideoImg();//提交图片
                    } else {
                        ToastUtil.showShort(NewYearPhotoShareActivity.this, "请勿重复点击，图片正在上传中...");
                    }


                }
                break;
        }

    }

    //分享用户舞蹈照片上传服务器界面
    protected void shareVideoImg() {
        // Set before any request is made, so a quick second tap already sees it; on the success
        // path it stays true through commitVideo.
        isUploading = true;
        loadingDialog = new LoadingDialog(this, "图片上传中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Back dismisses the dialog on its first press but returns false, so the key is not
        // consumed here.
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
        //创建变量确保用户的唯一性
        String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT" + getUserInfo().getUser_id());
        Map<String, String> params = new HashMap<String, String>();
        params.put("uploaderId", getUserInfo().getUser_id());
        params.put("uploaderName", getUserInfo().getUser_name());
        params.put("uploadToken", uploadToken);
        params.put("isAdmin", "1");
        // The stored name is the untrimmed title plus .jpeg, while the multipart part below uses
        // the raw title text as its file name.
        params.put("name", title + ".jpeg");


        // Tagging with this activity lets dispatchKeyEvent and onDestroy cancel the request
        // through cancelTag.
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:31400/fzqsngFile/upload/fileUpload")
                .headers(header)
                .params(params)
                .addFile("file", etDanceShareTitle.getText().toString(), file)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject object, int id) {
                        try {
                            boolean success = object.getBoolean("success");
                            // Only on success does control pass to commitVideo; the dialog and
                            // isUploading are left as they are, because the second request settles
                            // them.
                            if (success) {
                                JSONObject data = object.getJSONObject("data");
                                imgFullPath = data.getString("fileFullPath");
                                file_id = data.getString("fileId");
                                commitVideo();
                            } else {
                                isUploading = false;
                                loadingDialog.dismiss();
                                String msg = object.getString("msg");
                                // isUploading is cleared and the dialog closed before analyzeJson
                                // handles the failure reply with the server message, so the user
                                // can submit again.
                                analyzeJson(object, NewYearPhotoShareActivity.this, msg);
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
                        ToastUtil.showShort(NewYearPhotoShareActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // progress is a fraction from 0 to 1, scaled to a percent: 0.37 becomes
                        // 37.
                        loadingDialog.setProgress((int) (100 * progress));
                        super.inProgress(progress, total, id);
                    }
                });
    }

    //提交数据界面
    protected void commitVideo() {
        Map<String, String> params = new HashMap<>();
        // The type and channel id are fixed values; the title and description are trimmed here,
        // unlike the title used for the upload name.
        params.put("contribution.cb_type", "1");
        params.put("contribution.cn_id", "252");
        params.put("contribution.cb_title", etDanceShareTitle.getText().toString().trim());
        params.put("contribution.file_id", file_id);
        params.put("contribution.title_img", imgFullPath);
        params.put("contribution.cb_content", etDanceDescrible.getText().toString().trim());
        OkHttpUtils.post().url("http://203.0.113.10:80/contribution/newCB")
                .headers(header)
                .params(params)
                .tag(this)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject object, int id) {
                        try {
                            XLog.d(object.toString());
                            boolean success = object.getBoolean("success");
                            // On success the server's message is shown and the activity closes, so
                            // isUploading is not reset.
                            if (success) {
                                ToastUtil.showShort(NewYearPhotoShareActivity.this, object.getString("msg"));
                                loadingDialog.dismiss();
                                finish();
                            } else {
                                isUploading = false;
                                String msg = object.getString("msg");
                                ToastUtil.showShort(NewYearPhotoShareActivity.this, msg);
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
                        ToastUtil.showShort(NewYearPhotoShareActivity.this, "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                });

    }

    /**
     * 将图片保存为文件
     *
     * @param bitmap
     * @param st
     * @return
     */
    public File saveBitmapFile(Bitmap bitmap, String st) {
        // Writes the bitmap as a full-quality JPEG named after st into the app storage directory;
        // on an IOException it only logs and still returns the File, which may then be missing or
        // incomplete.
        File file = new File(Tools.getStorageDir(NewYearPhotoShareActivity.this) + "/", st + ".jpeg");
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
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Every back key event, press and release alike, cancels all requests tagged with
                // this activity before normal handling continues, whether or not an upload is
                // running.
                OkHttpUtils.getInstance().cancelTag(this);
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only when an active network exists and its type is Wi-Fi; no active network
        // gives false.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any requests still tagged with this activity once it is destroyed.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}

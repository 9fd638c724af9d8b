/*
 * An Android screen where the user picks four gallery photos, each uploaded to a file server as
 * soon as it is picked, then adds a year, month and description per photo and submits everything
 * as one contribution post. Tapping a slot stores its number in position and opens the picker.
 * onActivityResult compresses the chosen image on a worker thread into the shared file field, then
 * posts a message whose what is the slot number. The handler shows a thumbnail and calls addPhoto,
 * which stores the returned fileFullPath and fileId for that slot. The share button runs
 * formCheck, joins the four slots into img_info and calls commitVideo; isNull and isUploading tie
 * these steps together.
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
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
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

public class StubbornineFestivalShareActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "SpringPhotoShareActivity";
    /**
     * Shown in slot 1 at start and set to null when slot 1 is cleared, so that slot's image view
     * is blanked.
     */
    private Bitmap bitmap;
    private String title;
    private VideoInfo info;
    private String videoFullPath;
    private String imgFullPath;
    /**
     * True while a file upload or the final submit is in flight; it turns the back arrow into a
     * confirm dialog and blocks a second submit.
     */
    private boolean isUploading;
    private boolean isAllowDownload;
    /**
     * Compressed image written by the picker's worker thread just before it posts to the handler;
     * addPhoto sends whatever this holds, so it always belongs to the latest pick.
     */
    private File file;
    /**
     * Slot 1's "desc#path#id" entry at first, then overwritten on submit with all four entries
     * joined by "|", which is what commitVideo sends.
     */
    private String img_info;
    /**
     * Server file id for slot 1, stored from the upload response and placed third in slot 1's
     * "#"-separated entry.
     */
    private String file_id;
    private String imgFullPath2;
    private String file_id2;
    private String img_info2;
    private String imgFullPath3;
    private String file_id3;
    private String img_info3;
    private String imgFullPath4;
    private String file_id4;
    private String img_info4;
    private String picturePath;
    private LoadingDialog loadingDialog;
    private HintDialog mDialog;
    private String localPath;

    /**
     * Asks the media store for the DATA column of the given content URI, moves to the first row
     * and returns that column as a file path string.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * A first decode with inJustDecodeBounds reads only the image size, and a second decode uses
     * it to downsample the image into a thumbnail.
     */
    public Bitmap lessenUriImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Scale factor from the height against 320 pixels. For example, 1280 high gives 4 (a
        // quarter of the size), and 200 high gives 0, which is raised to 1 below so the image is
        // decoded at full size.
        int be = (int) (options.outHeight / 320f);
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(path, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        return bitmap;
    }

    /**
     * Picked file paths, inserted at an index capped by the current list size. If slot 3 is picked
     * into an empty list, it lands at index 0, not 2.
     */
    private ArrayList<String> big_pics = new ArrayList<String>();
    /**
     * Slot number 1 to 4 of the last tapped add button, and 0 before any tap; the worker thread
     * reads it when it posts its message.
     */
    private int position = 0;
    ClearEditText etYear, etMonth, etDescrible, etDanceDescrible;
    ClearEditText etYear2, etMonth2, etDescrible2;
    ClearEditText etYear3, etMonth3, etDescrible3;
    ClearEditText etYear4, etMonth4, etDescrible4;
    ClearEditText etDanceShareTitle;
    Calendar currentDate;
    RelativeLayout rlContain;
    ImageView ivAddPhoto, ivAddPhoto2, ivAddPhoto3, ivAddPhoto4;
    ImageView btnChangeVideo, ivSharePhoto, ivLeft, ivDeletePic;
    /**
     * One flag per slot, index slot minus 1. True means the slot may open the picker; checkPhoto
     * sets it false, and a cancelled pick or failed upload sets it back to true.
     */
    private List<Boolean> isNull = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_stubbornine_festival_photo_share;
    }
    /**
     * Binds the views, takes the calendar used for the year check in formCheck, and fills isNull
     * with four true flags so every slot starts pickable.
     */
    @Override
    protected void initComponent() {
        currentDate = Calendar.getInstance();
        rlContain = (RelativeLayout) findViewById(R.id.rlContain);
        etDanceDescrible = (ClearEditText) findViewById(R.id.etDanceDescrible);
        ivAddPhoto = (ImageView) findViewById(R.id.ivAddPhoto);
        ivAddPhoto2 = (ImageView) findViewById(R.id.ivAddPhoto2);
        ivAddPhoto3 = (ImageView) findViewById(R.id.ivAddPhoto3);
        ivAddPhoto4 = (ImageView) findViewById(R.id.ivAddPhoto4);
        btnChangeVideo = (ImageView) findViewById(R.id.btnChangeVideo);
        ivSharePhoto = (ImageView) findViewById(R.id.ivSharePhoto);
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivDeletePic = (ImageView) findViewById(R.id.ivDeletePic);
        etYear = (ClearEditText) findViewById(R.id.etYear);
        etMonth = (ClearEditText) findViewById(R.id.etMonth);
        etDescrible = (ClearEditText) findViewById(R.id.etDescrible);
        etYear2 = (ClearEditText) findViewById(R.id.etYear2);
        etMonth2 = (ClearEditText) findViewById(R.id.etMonth2);
        etDescrible2 = (ClearEditText) findViewById(R.id.etDescrible2);
        etYear3 = (ClearEditText) findViewById(R.id.etYear3);
        etMonth3 = (ClearEditText) findViewById(R.id.etMonth3);
        etDescrible3 = (ClearEditText) findViewById(R.id.etDescrible3);
        etYear4 = (ClearEditText) findViewById(R.id.etYear4);
        etMonth4 = (ClearEditText) findViewById(R.id.etMonth4);
        etDescrible4 = (ClearEditText) findViewById(R.id.etDescrible4);
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        // At this point bitmap has not been assigned, so slot 1 starts with no image.
        ivAddPhoto.setImageBitmap(bitmap);
        for (int i = 0; i < 4; i++) {
            isNull.add(true);
        }
    }
    /**
     * The four add buttons, share, back and delete go to onClick. The container opens the picker
     * directly with the same request code 0 but leaves position unchanged, so its result goes to
     * the last tapped slot.
     */
    @Override
    protected void registerListener() {
        ivAddPhoto.setOnClickListener(this);
        ivAddPhoto2.setOnClickListener(this);
        ivAddPhoto3.setOnClickListener(this);
        ivAddPhoto4.setOnClickListener(this);
        ivSharePhoto.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivDeletePic.setOnClickListener(this);
        rlContain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });
    }
    /**
     * Created with the default constructor during activity construction, so messages run on the
     * main thread. This is what lets the worker thread's result touch views and start the upload.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Uri path = (Uri) msg.obj;
                    picturePath = getPath(path);
                    // Slot 1 always inserts at the front of the path list.
                    big_pics.add(0, picturePath);
                    ivAddPhoto.setImageBitmap(lessenUriImage(picturePath));
                    // Starts the upload only after the thumbnail is set; addPhoto sends the file
                    // field the worker thread has just written.
                    addPhoto(1);
                    break;
                case 2:
                    path = (Uri) msg.obj;
                    picturePath = getPath(path);
                    // Index 1 capped by the list size: with an empty list the path goes to index
                    // 0, otherwise to index 1.
                    big_pics.add(Math.min(1, big_pics.size()), picturePath);
                    ivAddPhoto2.setImageBitmap(lessenUriImage(picturePath));
                    addPhoto(2);
                    break;
                case 3:
                    path = (Uri) msg.obj;
                    picturePath = getPath(path);
                    big_pics.add(Math.min(2, big_pics.size()), picturePath);
                    ivAddPhoto3.setImageBitmap(lessenUriImage(picturePath));
                    addPhoto(3);
                    break;
                case 4:
                    path = (Uri) msg.obj;
                    picturePath = getPath(path);
                    big_pics.add(Math.min(3, big_pics.size()), picturePath);
                    ivAddPhoto4.setImageBitmap(lessenUriImage(picturePath));
                    addPhoto(4);
                    break;
            }
        }
    };

    /**
     * Only request code 0, the gallery picker, is handled. The slot was already marked taken by
     * checkPhoto, so a cancel or empty result must free it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            // Position 0 means no slot was tapped yet, so there is no flag to reset.
            if ((resultCode != RESULT_OK || data == null) && position > 0) {
                isNull.set(position - 1, true);
            }
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The media store query and the compression run off the main thread; only the
                    // handler message goes back to update the UI.
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {

                            Uri selectedImage = data.getData();

                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // 查询选择器
                            Cursor cursor = getContentResolver().query(
                                    selectedImage, filePathColumn, null, null, null);
                            // 指向第一条数据
                            if (cursor == null) {
                                return;
                            }
                            // An empty result also ends the work; no message is posted, so no
                            // thumbnail or upload follows.
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                return;
                            }

                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            // If compression returns null, nothing is posted and the slot shows no
                            // image.
                            file = ImageUtils.compressBmpToFile(picturePath,
                                    getApplicationContext());
                            if (file != null) {
                                Message message = new Message();
                                // The slot number becomes the message code. With position still 0
                                // (only the container tapped so far), no case in the handler
                                // matches, and nothing is shown or uploaded.
                                message.what = position;
                                message.obj = selectedImage;
                                handler.sendMessage(message);
                            }

                        }
                    });
                    thread.start();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes taps: back (with a confirm while uploading), clearing slot 1, submit, and the four
     * slot buttons, which record the slot and call checkPhoto.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeft:
                // While an upload runs, leaving needs confirmation: the positive button closes the
                // dialog and finishes the activity, and the negative one only closes the dialog.
                if (isUploading) {
                    mDialog = HintDialog
                            .builder(this)
                            .setTitle("退出")
                            .setContent("您是否要退出当前正在上传页面？")
                            .setPositiveButton("确定",
                                    new HintDialog.ClickListener() {

                                        @Override
                                        public void onClick(HintDialog dialog,
                                                            int whichButton) {
                                            dialog.dismiss();
                                            StubbornineFestivalShareActivity.this
                                                    .finish();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new HintDialog.ClickListener() {

                                        @Override
                                        public void onClick(HintDialog dialog,
                                                            int whichButton) {
                                            dialog.dismiss();
                                        }
                                    });
                    mDialog.show();
                } else {
                    finish();
                }
                break;
            // Resets slot 1's image, path, file and server ids and frees its flag so checkPhoto
            // will open the picker again. The whole path list is emptied, not just slot 1's entry.
            case R.id.ivDeletePic:
                ivDeletePic.setVisibility(View.GONE);
                bitmap = null;
                picturePath = null;
                file = null;
                big_pics.clear();
                isNull.set(0, true);
                imgFullPath = null;
                file_id = null;
                ivAddPhoto.setImageBitmap(bitmap);
                break;
            // Submits only when nothing is uploading and formCheck passes for all four slots.
            case R.id.ivSharePhoto:
                if (isUploading) {
                    ToastUtil.showShort(this, "请勿重复点击，图片正在上传中...");
                } else if (formCheck()) {
                    // Each slot entry reads year, "年", month, "月", "-n-", description, then "#"
                    // path "#" file id. For example, 2020 and 5 with text "trip" give
                    // "2020年5月-n-trip#<path>#<id>".
                    String img_desc = etYear.getText().toString().trim() + "年"
                            + etMonth.getText().toString().trim() + "月" + "-n-"
                            + etDescrible.getText().toString().trim();
                    this.img_info = img_desc + "#" + imgFullPath + "#" + file_id;
                    String img_desc2 = etYear2.getText().toString().trim()
                            + "年" + etMonth2.getText().toString().trim()
                            + "月" + "-n-"
                            + etDescrible2.getText().toString().trim();
                    this.img_info2 = img_desc2 + "#" + imgFullPath2 + "#"
                            + file_id2;
                    String img_desc3 = etYear3.getText().toString().trim()
                            + "年" + etMonth3.getText().toString().trim()
                            + "月" + "-n-"
                            + etDescrible3.getText().toString().trim();
                    this.img_info3 = img_desc3 + "#" + imgFullPath3 + "#"
                            + file_id3;
                    String img_desc4 = etYear4.getText().toString().trim()
                            + "年" + etMonth4.getText().toString().trim()
                            + "月" + "-n-"
                            + etDescrible4.getText().toString().trim();
                    this.img_info4 = img_desc4 + "#" + imgFullPath4 + "#"
                            + file_id4;
                    // The four entries are joined in slot order with "|", giving one string with
                    // three separators.
                    this.img_info = this.img_info + "|" + img_info2 + "|"
                            + img_info3 + "|" + img_info4;
                    commitVideo();
                }
                break;
            // Each slot button stores its number in position before checkPhoto, because the picker
            // result and the upload message both read position later.
            case R.id.ivAddPhoto:
                position = 1;
                checkPhoto(position);
                break;

            case R.id.ivAddPhoto2:
                position = 2;
                checkPhoto(position);
                break;
            case R.id.ivAddPhoto3:
                position = 3;
                checkPhoto(position);
                break;
            case R.id.ivAddPhoto4:
                position = 4;
                checkPhoto(position);
                break;
        }
    }

    /**
     * Opens the image picker for the given slot (1-4) if it has not been picked yet.
     */
    private void checkPhoto(int position) {
        // A slot whose flag is false (already picked or uploading) ignores the tap, so there is
        // one picker per slot until it is cleared or fails.
        if (isNull.get(position - 1)) {
            isNull.set(position - 1, false);
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 判断等下是有问题
     */
    private boolean formCheck() {
        // The first slot's fields are looked up again before checking. Checks run slot by slot and
        // stop at the first problem, showing one toast naming the slot.
        etYear = (ClearEditText) findViewById(R.id.etYear);
        etMonth = (ClearEditText) findViewById(R.id.etMonth);
        etDescrible = (ClearEditText) findViewById(R.id.etDescrible);
        if (TextUtils.isEmpty(etYear.getText().toString().trim())
                || TextUtils.isEmpty(etMonth.getText().toString().trim())
                || TextUtils.isEmpty(etDescrible.getText().toString().trim())) {
            ToastUtil.showShort(getApplicationContext(), "第1张照片的信息没有填写完整哦");
            return false;
        } else if (Integer.parseInt(etYear.getText().toString().trim()) < 1939) {
            ToastUtil.showShort(getApplicationContext(),
                    "第1张照片的年份有问题哦，1939年之前还没有照相机呢");
            return false;
        } else if (Integer.parseInt(etYear.getText().toString().trim()) > currentDate
                .get(Calendar.YEAR)) {
            ToastUtil.showShort(getApplicationContext(), "第1张照片的年份有问题哦，现在是"
                    + currentDate.get(Calendar.YEAR) + "年哦");
            return false;
        } else if (Integer.parseInt(etMonth.getText().toString().trim()) < 1
                || Integer.parseInt(etMonth.getText().toString().trim()) > 12) {
            ToastUtil.showShort(getApplicationContext(),
                    "第1张照片的月份有问题哦，请填写1~12月");
            return false;
        } else {
            // Text alone is not enough: the slot must be marked picked and the server must have
            // returned its full path.
            if (isNull.get(0) || imgFullPath == null) {
                ToastUtil.showShort(getApplicationContext(), "第1张照片还没有上传哦");
                return false;
            }
        }
        // Slots 2 to 4 repeat the same checks with their own fields, flag index and uploaded path.
        if (TextUtils.isEmpty(etYear2.getText().toString().trim())
                || TextUtils.isEmpty(etMonth2.getText().toString().trim())
                || TextUtils.isEmpty(etDescrible2.getText().toString().trim())) {
            ToastUtil.showShort(getApplicationContext(), "第2张照片的信息没有填写完整哦");
            return false;
        } else if (Integer.parseInt(etYear2.getText().toString().trim()) < 1939) {
            ToastUtil.showShort(getApplicationContext(),
                    "第2张照片的年份有问题哦，1939年之前还没有照相机呢");
            return false;
        } else if (Integer.parseInt(etYear2.getText().toString().trim()) > currentDate
                .get(Calendar.YEAR)) {
            ToastUtil.showShort(getApplicationContext(), "第2张照片的年份有问题哦，现在是"
                    + currentDate.get(Calendar.YEAR) + "年哦");
            return false;
        } else if (Integer.parseInt(etMonth2.getText().toString().trim()) < 1
                || Integer.parseInt(etMonth2.getText().toString().trim()) > 12) {
            ToastUtil.showShort(getApplicationContext(),
                    "第2张照片的月份有问题哦，请填写1~12月");
            return false;
        } else {
            if (isNull.get(1) || imgFullPath2 == null) {
                ToastUtil.showShort(getApplicationContext(), "第2张照片还没有上传哦");
                return false;
            }
        }
        if (TextUtils.isEmpty(etYear3.getText().toString().trim())
                || TextUtils.isEmpty(etMonth3.getText().toString().trim())
                || TextUtils.isEmpty(etDescrible3.getText().toString().trim())) {
            ToastUtil.showShort(getApplicationContext(), "第3张照片的信息没有填写完整哦");
            return false;
        } else if (Integer.parseInt(etYear3.getText().toString().trim()) < 1939) {
            ToastUtil.showShort(getApplicationContext(),
                    "第3张照片的年份有问题哦，1939年之前还没有照相机呢");
            return false;
        } else if (Integer.parseInt(etYear3.getText().toString().trim()) > currentDate
                .get(Calendar.YEAR)) {
            ToastUtil.showShort(getApplicationContext(), "第3张照片的年份有问题哦，现在是"
                    + currentDate.get(Calendar.YEAR) + "年哦");
            return false;
        } else if (Integer.parseInt(etMonth3.getText().toString().trim()) < 1
                || Integer.parseInt(etMonth3.getText().toString().trim()) > 12) {
            ToastUtil.showShort(getApplicationContext(),
                    "第3张照片的月份有问题哦，请填写1~12月");
            return false;
        } else {
            if (isNull.get(2) || imgFullPath3 == null) {
                ToastUtil.showShort(getApplicationContext(), "第3张照片还没有上传哦");
                return false;
            }
        }
        if (TextUtils.isEmpty(etYear4.getText().toString().trim())
                || TextUtils.isEmpty(etMonth4.getText().toString().trim())
                || TextUtils.isEmpty(etDescrible4.getText().toString().trim())) {
            ToastUtil.showShort(getApplicationContext(), "第4张照片的信息没有填写完整哦");
            return false;
        } else if (Integer.parseInt(etYear4.getText().toString().trim()) < 1939) {
            ToastUtil.showShort(getApplicationContext(),
                    "第4张照片的年份有问题哦，1939年之前还没有照相机呢");
            return false;
        } else if (Integer.parseInt(etYear4.getText().toString().trim()) > currentDate
                .get(Calendar.YEAR)) {
            ToastUtil.showShort(getApplicationContext(), "第4张照片的年份有问题哦，现在是"
                    + currentDate.get(Calendar.YEAR) + "年哦");
            return false;
        } else if (Integer.parseInt(etMonth4.getText().toString().trim()) < 1
                || Integer.parseInt(etMonth4.getText().toString().trim()) > 12) {
            ToastUtil.showShort(getApplicationContext(),
                    "第4张照片的月份有问题哦，请填写1~12月");
            return false;
        } else {
            if (isNull.get(3) || imgFullPath4 == null) {
                ToastUtil.showShort(getApplicationContext(), "第4张照片还没有上传哦");
                return false;
            }
        }
        return true;
    }

    /**
     * 上传后台
     */
    protected void addPhoto(final int position) {
        // Sets the uploading flag and shows a progress dialog before the request, so back and
        // share act on the upload state until a callback clears it.
        isUploading = true;
        loadingDialog = new LoadingDialog(this, "图片上传中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        // Back dismisses only the progress dialog and returns false; the upload itself keeps
        // running.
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
        // The upload token is the MD5 of a fixed prefix joined with the user id.
        String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT"
                + getUserInfo().getUser_id());
        Map<String, String> params = new HashMap<String, String>();
        params.put("uploaderId", getUserInfo().getUser_id());
        params.put("uploaderName", getUserInfo().getUser_name());
        params.put("uploadToken", uploadToken);
        params.put("isAdmin", "1");
        params.put("name", getUserInfo().getUser_name() + "的第" + position + "张时光故事" + ".jpeg");
        // A multipart POST with the form params, the shared header and the compressed file under
        // field "file". It is tagged with the activity, so dispatchKeyEvent and onDestroy can
        // cancel it.
        OkHttpUtils.post()
                .url("http://203.0.113.10:31400/fzqsngFile/upload/fileUpload")
                .headers(header)
                .params(params)
                .addFile("file",
                        getUserInfo().getUser_name() + "的第" + position
                                + "张时光故事", file).tag(this).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        try {
                            // The response must carry a boolean "success". On success, "data"
                            // supplies fileFullPath and fileId, which go into the fields for this
                            // slot.
                            boolean success = result.getBoolean("success");
                            if (success) {
                                ToastUtil.showShort(getApplicationContext(),
                                        "图片上传成功");
                                JSONObject data = result.getJSONObject("data");
                                // position here is the final parameter captured when the upload
                                // started, not the field, so a later tap on another slot cannot
                                // redirect the result.
                                if (position == 1) {
                                    imgFullPath = data
                                            .getString("fileFullPath");
                                    file_id = data.getString("fileId");
                                } else if (position == 2) {
                                    imgFullPath2 = data
                                            .getString("fileFullPath");
                                    file_id2 = data.getString("fileId");
                                } else if (position == 3) {
                                    imgFullPath3 = data
                                            .getString("fileFullPath");
                                    file_id3 = data.getString("fileId");
                                } else if (position == 4) {
                                    imgFullPath4 = data
                                            .getString("fileFullPath");
                                    file_id4 = data.getString("fileId");
                                }
                            } else {
                                // On a server-reported failure the slot is freed for another pick,
                                // and the message is passed to analyzeJson together with the whole
                                // response.
                                isUploading = false;
                                isNull.set(position - 1, true);
                                loadingDialog.dismiss();
                                String msg = result.getString("msg");
                                analyzeJson(result, StubbornineFestivalShareActivity.this, msg);
                            }
                            // Runs after both branches, so the flag and dialog are cleared on
                            // success too.
                            isUploading = false;
                            loadingDialog.dismiss();
                        } catch (JSONException e) {
                            // A missing key or a wrong type in the response counts as a failed
                            // upload: the slot is freed and a retry toast is shown.
                            isUploading = false;
                            isNull.set(position - 1, true);
                            XLog.e(TAG, e.getMessage(), e);
                            ToastUtil.showShort(StubbornineFestivalShareActivity.this,
                                    "上传失败，请重试!");
                            loadingDialog.dismiss();
                        }
                    }

                    // Network or HTTP errors also free the slot so the user can pick again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        XLog.e(e.getMessage(), e);
                        isUploading = false;
                        isNull.set(position - 1, true);
                        ToastUtil.showShort(StubbornineFestivalShareActivity.this,
                                "上传失败，请重试!");
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // The callback's progress is a fraction from 0 to 1, scaled to a
                        // percentage for the dialog. For example, 0.37 becomes 37.
                        loadingDialog.setProgress((int) (progress * 100));
                        super.inProgress(progress, total, id);
                    }
                });
    }

    /**
     * Posts the joined img_info as the content of one contribution, with the user's app token and
     * a title built from the user name. isUploading is set first so share is blocked while the
     * request runs.
     */
    protected void commitVideo() {
        isUploading = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("csrfToken",
                getUserInfo().getAppToken());
        params.put("contribution.cb_type", "3");
        params.put("contribution.cn_id", "665");
        params.put("contribution.cb_title", getUserInfo().getUser_name()
                + "的时光故事");
        // img_info must already hold the joined four-slot string built in onClick; this method
        // does not rebuild it.
        params.put("contribution.cb_content", this.img_info);
        OkHttpUtils.post().url("http://203.0.113.10:80/contribution/newCB").headers(header).params(params)
                .tag(this).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                try {
                    XLog.d(result.toString());
                    boolean success = result.getBoolean("success");
                    // On success the server message is shown and the activity finishes;
                    // isUploading stays true because the screen is closing.
                    if (success) {
                        ToastUtil.showShort(StubbornineFestivalShareActivity.this,
                                result.getString("msg"));
                        // The dialog is null if no photo upload ever created one, so every branch
                        // checks before dismissing.
                        if (loadingDialog != null) loadingDialog.dismiss();
                        finish();
                    } else {
                        isUploading = false;

                        String msg = result.getString("msg");
                        ToastUtil.showShort(StubbornineFestivalShareActivity.this, msg);
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    if (loadingDialog != null) loadingDialog.dismiss();
                    isUploading = false;
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                isUploading = false;
                ToastUtil.showShort(StubbornineFestivalShareActivity.this,
                        "上传失败，请重试!");
                if (loadingDialog != null) loadingDialog.dismiss();
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to "<storage dir>/<filename>.jpeg". The File
     * object is returned even when writing throws, in which case the file may be missing or
     * partial.
     */
    public File saveBitmapFile(Bitmap bitmap, String filename) {
        File file = new File(Tools.getStorageDir(this) + "/", filename
                + ".jpeg");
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

    /**
     * Back cancels every request tagged with this activity before normal handling goes on.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                OkHttpUtils.getInstance().cancelTag(this);
                break;

            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    // 检查手机是否连接在wifi
    public static boolean isWifi(Context mContext) {
        // True only when there is an active network and it is of Wi-Fi type. With no active
        // network, the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * Cancels requests still tagged with this activity, so their callbacks do not touch dialogs or
     * fields of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
    }

}

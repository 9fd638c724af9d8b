/*
 * Drives the personal-center side menu. Setup binds an eight-entry option list, loads the avatar
 * through PersonInfoManager and wires the click handlers. Changing the avatar runs through several
 * steps: pick a photo, crop it, save a JPEG, upload it on a background thread, then have
 * modifyUserImg register the returned server path and redraw the head view. The other entries open
 * activities, share a link, check for a newer version, or clear the cache on a worker thread that
 * reports back through the shared handler. Logout asks for confirmation, then resets push, session
 * and playback preferences and finishes the host activity.
 */
package net.quamebex.teenagers.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.elvishew.xlog.XLog;
import com.quamebex.ShareMenu;
import com.prironor.photopicker.PhotoPickerActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.FeedbackOrHelpActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.activity.MainActivity;
import net.quamebex.teenagers.activity.ModifyPasswordActivity;
import net.quamebex.teenagers.activity.PersonalCenterActivity;
import net.quamebex.teenagers.activity.PlayloadSettingActivity;
import net.quamebex.teenagers.activity.SystemHelpActivity;
import net.quamebex.teenagers.activity.UpdateVersionActivity;
import net.quamebex.teenagers.adapter.LeftmenuAdapter;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.bean.VersionInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.manager.PersonInfoManager;
import net.quamebex.teenagers.net.manager.UploadImageManager;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.request.LeaveInfoRequest;
import net.quamebex.teenagers.net.request.UploadInfo;
import net.quamebex.teenagers.utils.BitmapUtils;
import net.quamebex.teenagers.utils.HeadEditUtils;
import net.quamebex.teenagers.utils.HintDialog;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.MyDataCleanManager;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.StringUtil;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.utils.UriUtils;
import net.quamebex.teenagers.widget.form.CircleImageView;
import net.quamebex.teenagers.widget.view.NoScrollListView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class LeftFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "LeftFragment";
    private LeftmenuAdapter leftmenuAdapter;
    private Button btnExit;
    private DataInfoRequest dataInfoRequest;
    /**
     * lm_icon, lm_title and the switch in onItemClick are parallel by index. For example, position
     * 3 pairs lm_delete with "清除缓存" and calls clearData. Adding or reordering an entry means
     * changing all three together, or icons, titles and actions fall out of step.
     */
    private int[] lm_icon = {R.drawable.lm_info, R.drawable.ic_modifypwd,
            R.drawable.play_loading, R.drawable.lm_delete,
            R.drawable.lm_feedback, R.drawable.help, R.drawable.share, R.drawable.lm_set};
    private String[] lm_title = {"个人资料", "修改密码", "播放和下载", "清除缓存", "意见反馈", "系统帮助", "分享","检测新版本"};
    private HeadEditUtils mHeadEditUtils;

    /**
     * Crop request code. It must stay distinct from PICK_PHOTO (1) and MODIFYPASSWORD (5) because
     * onActivityResult dispatches on the code alone.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    //修改密码的请求码
    private static final int MODIFYPASSWORD = 5;

    private UploadImageManager manager;

    protected static final int PICK_PHOTO = 1;
    private File mPicFile;

    private CircleImageView iv_head;
    private Button btn_change_head;

    private PersonInfoManager personInfoManager;
    /**
     * Cast from getActivity() in initComponent, so this fragment must be hosted by MainActivity or
     * setup throws ClassCastException.
     */
    private MainActivity mActivity;
    private VersionInfo versionInfo = null;
    private LeaveInfoRequest leaveRequest;
    private HintDialog mDialog = null;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it. The
     * cache-clear worker uses it to get back to that thread before touching dialogs and toasts.
     */
    private Handler handler = null;
    private NoScrollListView lv_option;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    /**
     * Created lazily on the first share tap and reused afterwards.
     */
    private ShareMenu shareMenu = null;

    @Override
    protected int getLayout() {
        return R.layout.layout_personalcenter;
    }

    @Override
    protected void initComponent() {
        // Must exist before setHeadImg runs at the end of this method, which registers its
        // callback on this manager.
        personInfoManager = new PersonInfoManager(activity);
        handler = new Handler();
        mActivity = (MainActivity) getActivity();
        btnExit = (Button) findViewById(R.id.btnExit);
        myClipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);

        lv_option = (NoScrollListView) findViewById(R.id.lv_option);
        // The adapter receives both parallel arrays, so their lengths must match the eight switch
        // positions.
        leftmenuAdapter = new LeftmenuAdapter(getContext(), lm_icon, lm_title);
        lv_option.setAdapter(leftmenuAdapter);

        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        btn_change_head = (Button) findViewById(R.id.btn_change_head);
        // The override only keeps the file and shows the bitmap in the head view. It sends nothing
        // to the server; uploading goes through the crop path below.
        mHeadEditUtils = new HeadEditUtils(mActivity) {
            @Override
            public void upLoadPhoto(Bitmap bitmap, File picFile) {
                mPicFile = picFile;
                iv_head.setImageBitmap(bitmap);
            }
        };
        // Runs last so that iv_head and personInfoManager are already assigned when the avatar
        // result arrives.
        setHeadImg();
    }

    private void setHeadImg() {
        // The callback is registered before getHeadImg so the lookup result has somewhere to go.
        // The data is cast to String. An empty path, or the literal text "null", leaves the
        // current image untouched.
        personInfoManager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                String path = (String)data;
                if(!TextUtils.isEmpty(path) && !"null".equals(path)){
                    ImageUtils.loadImage(path,iv_head);
                }
            }
        });
        personInfoManager.getHeadImg(getUserInfo());
    }


    @Override
    protected void registerListener() {
        // The views are found in initComponent, so they must be set before this method attaches
        // listeners.
        btnExit.setOnClickListener(this);
        btn_change_head.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        lv_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {
                    case 0://个人资料
                        jumpActivity(PersonalCenterActivity.class);
                        break;
                    case 1://修改密码
                        // Started for a result so that a successful password change can finish the
                        // host activity in onActivityResult.
                        Intent intent = new Intent(mActivity, ModifyPasswordActivity.class);
                        startActivityForResult(intent, MODIFYPASSWORD);
                        break;
                    case 2://播放和下载
                        jumpActivity(PlayloadSettingActivity.class);
                        break;
                    case 3://清除缓存
                        clearData();

                        break;
                    case 4:
                        jumpActivity(FeedbackOrHelpActivity.class);
                        break;
                    case 5:
                        jumpActivity(SystemHelpActivity.class);
                        break;
                    case 6:
                        // Because of the null check, a single ShareMenu is built per fragment and
                        // reused on later taps.
                        if (shareMenu == null) {
                            shareMenu = new ShareMenu(getActivity());
                        }
                        // Arguments are passed positionally: a share text, a title, the same
                        // download page three times, and a logo image.
                        shareMenu.showShare("青少年宫app下载地址：http://203.0.113.10:8180/mobileH5/appDownload.html","青少年宫app下载","http://203.0.113.10:8180/mobileH5/appDownload.html","http://203.0.113.10:8180/mobileH5/appDownload.html","http://203.0.113.10:31500/app/webpage/app/images/TeenagersPalaceLogo.png");
                        break;
                    case 7:
                        updateVersionData();
                        break;

                }
            }

        });
    }


    /*图片选择部分*/
    public void selectPicture(View v) {
        // Requests a single photo (max_num 1), so the result list is expected to hold one path.
        Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("is_show_camera", true);
        // 默认选择模式
        intent.putExtra("select_mode", 1);
        // 默认选择数量
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results fall through with nothing changed, so backing out of the
        // picker or the crop keeps the current avatar.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // Assumes data and a non-empty list. get(0) is the only entry, because the
                    // picker allows one photo.
                    ArrayList<String> photos = data.getStringArrayListExtra("picker_result");
                    // The picked file path is turned into a content Uri before being handed to the
                    // crop intent.
                    Uri uri = UriUtils.getImageContentUri(getActivity(), new File(photos.get(0)));
                    startPhotoZoom(uri);
                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;
                case MODIFYPASSWORD:
                    // A successful password change finishes MainActivity itself, not just this
                    // fragment.
                    mActivity.finish();
                    break;
            }
        }
    }

    /**
     * Reads the cropped Bitmap that the crop activity returns under "data" because startPhotoZoom
     * sets return-data to true. It writes the Bitmap to userimg.jpg in the app storage directory,
     * overwriting any earlier copy, and uploads that path. Any failure, including a missing "data"
     * bitmap, is only logged.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            try {
                File file = new File(Tools.getStorageDir(getActivity()), "userimg.jpg");
                // The stream is closed in the finally block even if compress throws, so the file
                // handle is released before the exception reaches the outer catch.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    // Quality 100 keeps JPEG loss to a minimum. The size is reduced later by
                    // BitmapUtils.compressPic before upload.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } finally {
                    fos.close();
                }
                if (file.exists()) {
                    uploadImage(file.getAbsolutePath());

                }
            } catch (Exception e) {
                XLog.e("TAG", e.getMessage(), e);
            }

        }
    }

    /**
     * Asks the system crop action for a square (1:1) crop scaled to 121 by 121 pixels, with the
     * result returned inline as a Bitmap rather than written to a Uri.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", 121);
        intent.putExtra("outputY", 121);
        intent.putExtra("return-data", true);
        // Launched through the host activity rather than this fragment, with RESULT_REQUEST_CODE
        // as the request code.
        getActivity().startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * 上传图片
     *
     * @param url 图片路径
     */
    private void uploadImage(final String url) {
        // The work runs on a new thread because it compresses an image file before sending it. The
        // JSON callback then takes the upload result and passes it on to modifyUserImg.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = BitmapUtils.compressPic(getContext(), url);
                    // The upload token is the MD5 of a fixed prefix joined to the user id. For
                    // user id 42, the hashed input is "UPLOAD_TOKEN_SALT42".
                    String uploadToken = StringUtil.encryptMd5("UPLOAD_TOKEN_SALT" + getUserInfo().getUser_id());
                    UploadInfo request = new UploadInfo();
                    request.setUploaderId(userInfo.getUser_id());
                    request.setUploaderName(userInfo.getUser_name());
                    String newUploadToken = "UPLOAD_TOKEN_SALT" + userInfo.getUser_id();
                    request.setUploadToken(uploadToken);
                    request.setIsAdmin("1");
                    request.setName("headimg.jpg");

                    // The request bean's fields become plain form parameters, and the headers
                    // carry the platform marker and the session appToken.
                    Map<String, String> params = MapUtils.convertBean(request);
                    Map<String, String> header = new HashMap<>();
                    header.put("eveapp", "android");
                    header.put("appToken", userInfo.getAppToken());
                    PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.20:31400/appFile/upload/fileUpload");
                    builder = builder.headers(header);
                    builder = (PostFormBuilder) builder.params(params);
                    // If compression yields no file, the form is still posted, just without a file
                    // part.
                    if (file != null) {
                        Map<String, File> fileMap = new HashMap<>();
                        fileMap.put("headimg.png", file);
                        // The file goes out as multipart field "file" with the name "headimg.png",
                        // while the form parameter name says headimg.jpg.
                        builder = builder.files("file", fileMap);
                    }
                    // On success, the server path is read from data.fileFullPath and forwarded
                    // together with the local path, which modifyUserImg later uses to redraw the
                    // head. On failure, the server's msg is logged and shown as a toast.
                    builder.build().execute(new JSONCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject, int id) {
                            String src = jsonObject.toString();
                            if (src != null) {
                                String success = JsonUtils.toString(src, "success");
                                if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                    String data = JsonUtils.toString(src, "data");
                                    String fileFullPath = JsonUtils.toString(data, "fileFullPath");
                                    modifyUserImg(getUserInfo(), fileFullPath, url);
                                } else {
                                    String msg = JsonUtils.toString(src, "msg");
                                    XLog.tag(TAG).e("--isThumb msg: " + msg);
                                    if("您无效的token。请重新登录。".equals(msg)){

                                    }
                                    ToastUtil.showShort(getContext(),msg);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network or parse failures only log and show a generic "请求失败" toast,
                            // and the avatar is left as it was.
                            XLog.tag(getActivity().getLocalClassName()).i(e.getMessage());
                            ToastUtil.showShort(activity, "请求失败");
                        }
                    });
                } catch (Exception e) {
                    XLog.e("TAG", e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * Second step of the avatar change: tells the server to use the uploaded file path as the
     * user's image. The view is refreshed from the local file only when the returned msg exactly
     * matches "头像上传成功". Any other success message is just shown as a toast.
     */
    private void modifyUserImg(UserInfo userInfo, String filePath, final String url) {
        Map<String, String> params = new HashMap<>();
        params.put("user_img", filePath);
        Map<String, String> header = new HashMap<>();
        header.put("eveapp", "android");
        header.put("appToken", userInfo.getAppToken());
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.20:80/contribution/modifyUserImg");
        builder = builder.headers(header);
        builder = builder.params(params);
        builder.build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                String src = jsonObject.toString();
                if (src != null) {
                    String success = JsonUtils.toString(src, "success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String msg = JsonUtils.toString(src, "msg");
                        ToastUtil.showShort(getContext(), msg);
                        if ("头像上传成功".equals(msg)) {
                            // Decodes the local upload source instead of downloading fileFullPath,
                            // so the head view shows the image just cropped.
                            Uri uri = UriUtils.getImageContentUri(getActivity(), new File(url));
                            Bitmap bitmap = UriUtils.getBitmapFromUri(getActivity(), uri);
                            iv_head.setImageBitmap(bitmap);
                        }
                    } else {
                        String msg = JsonUtils.toString(src, "msg");
                        XLog.tag(TAG).e("--isThumb msg: " + msg);
                        if("您无效的token。请重新登录。".equals(msg)){

                        }
                        ToastUtil.showShort(getContext(),msg);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged here. Unlike the upload step, no toast is shown.
                XLog.e(e.toString());
            }
        });
    }

    /**
     * Shows a loading dialog and queries the server. It then compares the server's versioncode
     * with the installed versionCode. For example, a server value of "12" against an installed 10
     * opens UpdateVersionActivity with the VersionInfo as an extra, while "10" or "9" shows
     * "已经是最新版本".
     */
    public void updateVersionData() {
        showLoadingDialog(null);
        dataInfoRequest = new DataInfoRequest();
        dataInfoRequest.setDsid("88");//版本更新dsid是88
        Map<String, String> maps = MapUtils.convertBean(dataInfoRequest);
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.20:80/map");
        builder = builder.params(maps);
        // header is not declared in this class, so it must be provided by BaseFragment.
        builder = builder.headers(header);
        builder.build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // Every response path hides the dialog first, including errors.
                hideLoadingDialog();
                try {
                    // getString throws JSONException when success or msg is missing, which ends in
                    // the "请求失败" toast below.
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = jsonObject.getString("data");
                        versionInfo = JsonUtils.objectFromJson(data, VersionInfo.class);
                        // If data fails to map to VersionInfo, the dialog is closed with no
                        // message at all.
                        if (versionInfo != null) {
                            PackageManager manager = mActivity.getPackageManager();
                            PackageInfo info = null;
                            try {
                                info = manager.getPackageInfo(mActivity.getPackageName(), 0x00004000);
                                if (!TextUtils.isEmpty(versionInfo.getVersioncode())) {
                                    // Integer.valueOf throws on a non-numeric versioncode. The
                                    // generic catch below then reports the app as up to date.
                                    if (Integer.valueOf(versionInfo.getVersioncode()) > info.versionCode) {//如果当前版本过旧就跳转更新界面
                                        Intent intent = new Intent(mActivity, UpdateVersionActivity.class);
                                        intent.putExtra("versionInfo", versionInfo);

                                        startActivity(intent);
                                    } else {
                                        ToastUtil.showShort(mActivity, "已经是最新版本");
                                    }
                                } else {
                                    ToastUtil.showShort(mActivity, "已经是最新版本");
                                }

                            } catch (PackageManager.NameNotFoundException e) {
                                XLog.e("TAG", e.getMessage(), e);
                            } catch (Exception e) {
                                XLog.e("TAG", e.getMessage(), e);
                                ToastUtil.showShort(mActivity, "已经是最新版本");
                            }
                        }
                    } else {
                        // Non-success responses are handed to analyzeJson along with the server's
                        // msg.
                        analyzeJson(jsonObject, getActivity(), msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(mActivity, "请求失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(mActivity, "请求失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping the avatar and tapping the change button both open the picker.
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.btn_change_head:
                selectPicture(v);
                break;
            case R.id.btnExit://注销
                mDialog = HintDialog.builder(getActivity())
                        .setTitle("注销")
                        .setContent("您是否要注销当前帐号？")
                        .setPositiveButton("确定", new HintDialog.ClickListener() {
                            @Override
                            public void onClick(HintDialog dialog, int which) {
                                // Runs after confirmation, in this order: clear the push alias and
                                // tags, fire the logout request, dismiss, open LoginActivity, drop
                                // the cached user, reset three playback and download preferences,
                                // and finish the host.
                                JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), "",null, null);
                                // logout reads header before the user info is nulled below, so
                                // moving setUserInfo above this call would change what the request
                                // carries.
                                logout();
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                mApplication.setUserInfo(null);

                                // The three preference writes put back fixed values for the next
                                // account: no download off wifi, warning on every play, no
                                // one-time warning.
                                SharedPreferencesUtils.getInstance(getActivity()).putBooleanValue("download_not_wifi", false);
                                SharedPreferencesUtils.getInstance(getActivity()).putBooleanValue("play_warning_eve", true);
                                SharedPreferencesUtils.getInstance(getActivity()).putBooleanValue("play_warning_one", false);
                                mActivity.finish();
                            }
                        }).setNegativeButton("取消", new HintDialog.ClickListener() {
                            @Override
                            public void onClick(HintDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                mDialog.show();
                break;

        }
    }

    /**
     * Fire-and-forget GET with the session header. No callback is attached, so its result is never
     * read.
     */
    protected void logout() {
        OkHttpUtils
                .get()
                .url("http://203.0.113.20:80/user/logout")
                .headers(header)
                .build()
                .execute(null);
    }

    /**
     * After confirmation, a worker thread measures the cache size before clearing it, so the toast
     * reports how much was removed. Both outcomes post back through handler to hide the loading
     * dialog on the handler's thread.
     */
    public void clearData() {
        mDialog = HintDialog.builder(getActivity())
                .setTitle("清除缓存")
                .setContent("您确定要清除缓存？")
                .setPositiveButton("确定", new HintDialog.ClickListener() {
                    @Override
                    public void onClick(HintDialog dialog, int which) {
                        dialog.dismiss();
                        showLoadingDialog("清理缓存中...");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The size must be read before clearAllCache runs. Measured
                                    // afterwards, it would report the emptied cache instead.
                                    final String sizeCache = MyDataCleanManager.getTotalCacheSize(mActivity);
                                    MyDataCleanManager.clearAllCache(mActivity);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingDialog();
                                            ToastUtil.showShort(mActivity, "已经成功清理" + sizeCache);
                                        }
                                    });
                                } catch (Exception e) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingDialog();
                                            // On any failure the toast still says "已经成功清理", with
                                            // 0kb, and the exception is only logged.
                                            ToastUtil.showShort(mActivity, "已经成功清理" + 0 + "kb");
                                        }
                                    });
                                    XLog.e(e.getMessage(), e);
                                }
                            }
                        }).start();
                    }
                }).setNegativeButton("取消", new HintDialog.ClickListener() {
                    @Override
                    public void onClick(HintDialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
        mDialog.show();
    }


    /**
     * 清楚用户信息
     */
    public void clearUserData() {
        //appToken
        try {
            // Each of the three keys is overwritten with the Base64 form of an empty value. The
            // writes share one try block, so a failure on one key skips the keys after it.
            SharedPreferencesUtils.getInstance(mActivity).submitString("appToken", Base64.encodeToString("".getBytes(), Base64.DEFAULT));
            //user_id
            SharedPreferencesUtils.getInstance(mActivity).submitString("user_id", Base64.encodeToString("".getBytes(), Base64.DEFAULT));

            //user_name
            SharedPreferencesUtils.getInstance(mActivity).submitString("user_name", Base64.encodeToString("".getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            XLog.tag(TAG).e("" + e);
        }


    }
}

/*
 * Drives the personal-center screen. A seven-row menu sends each tapped row to another screen, a
 * cache-clearing dialog, a share sheet, or a version check against a server. Tapping the avatar or
 * its button opens a one-photo picker. The chosen photo is cropped to a square, saved as a JPEG in
 * app storage, uploaded, and then linked to the user's profile in a second request. The exit
 * button asks for confirmation, resets the push alias, sends a logout request, restores three
 * download and playback preferences and opens the login screen. Icons and titles are parallel
 * arrays, so a row's position picks both what the adapter shows and what the click switch does.
 */
package net.quamebex.teenagers.fragment;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.elvishew.xlog.XLog;
import com.quamebex.ShareMenu;
import com.prironor.photopicker.PhotoPickerActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.FeedbackOrHelpActivity;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.activity.MainActivity;
import net.quamebex.teenagers.activity.ModifyPasswordActivity;
import net.quamebex.teenagers.activity.PersonalCenterActivity;
import net.quamebex.teenagers.activity.PlayloadSettingActivity;
import net.quamebex.teenagers.activity.UpdateVersionActivity;
import net.quamebex.teenagers.adapter.LeftmenuAdapter;
import net.quamebex.teenagers.bean.VersionInfo;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.manager.PersonInfoManager;
import net.quamebex.teenagers.net.manager.UploadImageManager;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.request.LeaveInfoRequest;
import net.quamebex.teenagers.utils.HeadEditUtils;
import net.quamebex.teenagers.utils.HintDialog;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.MyDataCleanManager;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.utils.UriUtils;
import net.quamebex.teenagers.widget.form.CircleImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心模块
 */

public class LeftFragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * Only clearUserData logs under this tag; the other log calls in the class pass the literal
     * "TAG".
     */
    private final String TAG = "LeftFragment";
    // 主页面
    private MainActivity mActivity;
    // 列表适配器
    private LeftmenuAdapter leftmenuAdapter;
    private ListView lv_option;
    // 列表信息
    private int[] lm_icon = {R.drawable.lm_info, R.drawable.ic_modifypwd, R.drawable.play_loading,
            R.drawable.lm_delete, R.drawable.lm_feedback, R.drawable.share, R.drawable.lm_set};
    private String[] lm_title = {"个人资料", "修改密码", "播放和下载", "清除缓存", "帮助与反馈", "分享", "检测新版本"};

    private LeaveInfoRequest leaveRequest;
    // ###更新版本
    private DataInfoRequest dataInfoRequest;
    /**
     * Holds the last version info parsed from the server, and is handed to the update screen when
     * it is newer.
     */
    private VersionInfo versionInfo = null;
    // ###头像更新
    private CircleImageView iv_head;
    private UploadImageManager manager;
    /**
     * onActivityResult branches on these request codes: PICK_PHOTO (1) for the picker and
     * RESULT_REQUEST_CODE (2) for the crop, so the two values must stay distinct.
     */
    private static final int RESULT_REQUEST_CODE = 2;
    private Button btn_change_head;
    private HintDialog mDialog;
    private Button btnExit = null;
    private Handler handler = null;
    protected static final int PICK_PHOTO = 1;

    private HeadEditUtils mHeadEditUtils = null;
    private PersonInfoManager personInfoManager;

    /**
     * Set only by the HeadEditUtils callback in initComponent.
     */
    private File mPicFile = null;

    /**
     * Created on the first share tap and reused for later taps.
     */
    private ShareMenu shareMenu = null;


    /**
     * Written only by the copy helper inside the list listener.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;


    @Override
    protected int getLayout() {
        return R.layout.layout_personalcenter;
    }

    @Override
    protected void initComponent() {
        // The managers and views must exist before setHeadImg runs, because it registers a
        // callback that loads the avatar into iv_head.
        personInfoManager = new PersonInfoManager(activity);
        handler = new Handler();
        mActivity = (MainActivity) getActivity();
        btnExit = (Button) findViewById(R.id.btnExit);
        myClipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        lv_option = (ListView) findViewById(R.id.lv_option);
        leftmenuAdapter = new LeftmenuAdapter(getContext(), lm_icon, lm_title);
        lv_option.setAdapter(leftmenuAdapter);
        //### 更新头像
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        btn_change_head = (Button) findViewById(R.id.btn_change_head);
        // Anonymous subclass: when HeadEditUtils delivers an edited photo, the file is remembered
        // and the bitmap is shown at once. This path does not upload anything.
        mHeadEditUtils = new HeadEditUtils(mActivity) {
            @Override
            public void upLoadPhoto(Bitmap bitmap, File picFile) {
                mPicFile = picFile;
                iv_head.setImageBitmap(bitmap);
            }
        };
        setHeadImg();
    }

    private void setHeadImg() {
        // The callback is registered before the request is made, so the returned image path, cast
        // to String, is loaded into iv_head.
        personInfoManager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                String path = (String) data;
                ImageUtils.loadImage(path, iv_head);
            }
        });
        personInfoManager.getHeadImg(getUserInfo());
    }


    @Override
    protected void registerListener() {
        btnExit.setOnClickListener(this);
        btn_change_head.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        // 列表监听
        lv_option.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the lm_title order. Any position outside 0 to 6 falls through
                // without doing anything.
                switch (position) {
                    case 0:
                        jumpActivity(PersonalCenterActivity.class);
                        break;
                    case 1:
                        jumpActivity(ModifyPasswordActivity.class);
                        break;
                    case 2:
                        jumpActivity(PlayloadSettingActivity.class);
                        break;
                    case 3:
                        clearData();
                        break;
                    case 4:
                        jumpActivity(FeedbackOrHelpActivity.class);
                        break;
                    case 5:
                        if (shareMenu == null) {
                            shareMenu = new ShareMenu(getActivity());
                        }
                        // All share arguments are fixed text and addresses for the app's download
                        // page and logo image.
                        shareMenu.showShare("青少年宫app下载地址：http://203.0.113.1:8180/mobileH5/appDownload.html",
                                "青少年宫app下载", "http://203.0.113.1:8180/mobileH5/appDownload.html",
                                "http://203.0.113.1:8180/mobileH5/appDownload.html",
                                "http://203.0.113.1:31500/portal/webpage/app/images/TeenagersPalaceLogo.png");
                        break;
                    case 6:
                        updateVersionData();
                        break;
                }
            }

            public void copy(){
                String text = "www.baidu.com";
                myClip= ClipData.newPlainText("text", text);
                myClipboard.setPrimaryClip(myClip);
                ToastUtil.showShort(getActivity(),"已复制app下载地址");
            }
        });
    }

    /**
     * 选择图片
     *
     * @param v
     */
    public void selectPicture(View v) {
        // The picker is asked to offer the camera, use select mode 1 and allow at most one image,
        // which is why onActivityResult reads only index 0.
        Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", true);
        intent.putExtra("select_mode", 1);
        // 默认选择
        intent.putExtra("max_num", 1);
        startActivityForResult(intent, PICK_PHOTO);
    }

    /**
     * 在onActivityResult里面获取到图片 并且裁切图片
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed picks and crops are ignored.
        if (resultCode == -1) {
            switch (requestCode) {
                case PICK_PHOTO:
                    ArrayList<String> pics = data.getStringArrayListExtra("picker_result");
                    File file = new File(pics.get(0));
                    // The picked path is turned into a content URI because the crop intent is
                    // given a URI, not a file path.
                    Uri uripic = UriUtils.getImageContentUri(getActivity(), file);
                    startPhotoZoom(uripic);
                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        getImageToView(data);
                    }
                    break;

            }
        }
    }

    // 保存文件到本地
    private void getImageToView(Intent data) {
        // The crop returns its bitmap inside the "data" extra because startPhotoZoom sets
        // return-data to true.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            FileOutputStream fos = null;
            try {
                // The file name is fixed, so each new avatar overwrites the previous local copy
                // before it is uploaded.
                File file = new File(Tools.getStorageDir(getActivity()), "userimg.jpg");
                fos = new FileOutputStream(file);
                // 压缩图片，质量为100
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // 关闭输出流
                fos.close();
                // The upload starts only after the stream has been closed, so the file is complete
                // when it is sent.
                if (file.exists()) {
                    uploadImage(file.getAbsolutePath());
                }
            } catch (Exception e) {
                XLog.e("TAG", e.getMessage(), e);
            } finally {
                // This close runs when an exception is thrown before the close in the try block;
                // in the normal path the stream is closed a second time here.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        XLog.e("TAG", e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uripic
     */
    private void startPhotoZoom(Uri uripic) {
        // The crop is fixed at a 1:1 aspect and a 121 by 121 pixel output. The result is a small
        // square bitmap that can be returned inside the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uripic, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 121);
        intent.putExtra("outputY", 121);
        // 返回数据
        intent.putExtra("return-data", true);
        getActivity().startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * @param path 文件上传
     */
    private void uploadImage(final String path) {
        // The upload takes two steps. fileUpload sends the file, and its completion delivers a
        // server file path. The listener is then swapped on the same manager, so the completion of
        // modifyUserImg shows a message instead. The swap must happen before modifyUserImg is
        // called, or its result would re-enter the first callback.
        manager = new UploadImageManager(getActivity());
        manager.setOnComplete(new IOnComplete() {

            @Override
            public void updateUi(Object data) {
                String filePath = (String) data;
                Log.d("shq", "file upload--");
                manager.setOnComplete(new IOnComplete() {

                    @Override
                    public void updateUi(Object data) {
                        String msg = (String) data;
                        ToastUtil.showShort(getContext(), msg);
                        // Only for this exact success message is the local file decoded again and
                        // shown as the avatar. Any other message just appears as a toast.
                        if ("头像上传成功".equals(msg)) {
                            Uri uri = UriUtils.getImageContentUri(getActivity(), new File(path));
                            Bitmap bitmap = UriUtils.getBitmapFromUri(getActivity(), uri);
                            iv_head.setImageBitmap(bitmap);
                        }
                    }
                });
                manager.modifyUserImg(getUserInfo(), filePath);
            }
        });
        manager.fileUpload(getUserInfo(), path);
    }

    public void updateVersionData() {
        // The loading dialog is hidden in both onResponse and onError, so it closes whether or not
        // the request succeeds.
        showLoadingDialog(null);
        dataInfoRequest = new DataInfoRequest();
        dataInfoRequest.setDsid("88");
        Map<String, String> map = MapUtils.convertBean(dataInfoRequest);
        OkHttpUtils.post().url("http://203.0.113.2:80/map").params(map).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject response, int id) {
                hideLoadingDialog();
                try {
                    String success = response.getString("success");
                    String msg = response.getString("msg");
                    // success is compared as the string "true". An empty or different value sends
                    // the response to analyzeJson.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = response.getString("data");
                        // If parsing yields null, nothing further is shown, although the dialog
                        // has already been hidden.
                        versionInfo = JsonUtils.objectFromJson(data, VersionInfo.class);
                        if (versionInfo != null) {
                            PackageManager pm = mActivity.getPackageManager();
                            try {
                                PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 16384);
                                if (!TextUtils.isEmpty(versionInfo.getVersioncode())) {
                                    // The server's version code is parsed as an integer and
                                    // compared with the installed versionCode. For example, server
                                    // "12" against installed 11 opens the update screen, while
                                    // "11" or lower shows the already-latest toast. A non-numeric
                                    // code throws, and the generic catch below shows the same
                                    // toast.
                                    if (Integer.valueOf(versionInfo.getVersioncode()) > pi.versionCode) {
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
                        // 其他失败
                        analyzeJson(response, getActivity(), msg);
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
        // The avatar image and the change button share one action.
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.btn_change_head:
                // 上传头像
                selectPicture(v);
                break;
            case R.id.btnExit:
                // 注销当前的用户
                mDialog = HintDialog.builder(getActivity()).setTitle("注销").setContent("您是否要注销当前帐号？").setPositiveButton("确定",
                        new HintDialog.ClickListener() {

                            @Override
                            public void onClick(HintDialog dialog, int which) {
                                // Clears the push alias to empty and the tags to null before the
                                // session ends.
                                JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), "", null, null);
                                // logout runs with a null callback, so its result is ignored and
                                // the steps below do not wait for it.
                                logout();
                                dialog.dismiss();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                // Clears the user held by the application object after the login
                                // screen has been started.
                                mApplication.setUserInfo(null);

                                // 恢复用户下载配置
                                SharedPreferencesUtils.getInstance(getActivity()).putBooleanValue("download_not_wifi", false);
                                SharedPreferencesUtils.getInstance(getActivity()).putBooleanValue("play_warning_eve", true);
                                SharedPreferencesUtils.getInstance(getActivity()).putBooleanValue("play_warning_one", false);

                                // Finishing the main activity removes it from the back stack,
                                // leaving the login screen in front.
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
     * 注销用户
     */
    protected void logout() {
        // Fire-and-forget GET that sends the shared header map; with a null callback, no response
        // or error is handled.
        OkHttpUtils.get().url("http://203.0.113.2:80/user/logout").headers(header).build().execute(null);
    }

    /**
     * 清理缓存
     */

    public void clearData() {
        mDialog = HintDialog.builder(getActivity()).setTitle("清除缓存").setContent("您确定要清除缓存？").setPositiveButton("确定",
                new HintDialog.ClickListener() {
                    @Override
                    public void onClick(HintDialog dialog, int which) {
                        dialog.dismiss();
                        // The loading dialog stays visible while a worker thread does the slow
                        // cache work.
                        showLoadingDialog("加载中...");
                        // Measuring and clearing run on a background thread. The handler was
                        // created on the main thread in initComponent, so the post back through it
                        // hides the dialog and shows the toast on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The size is read before clearing, so the toast reports how
                                    // much was removed, e.g. "已经成功清理" followed by the formatted
                                    // size.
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
                                    // If measuring or clearing throws, the error is only logged
                                    // and nothing is posted back.
                                    XLog.e("TAG", e.getMessage(), e);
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
     * 清除本地登录数据的信息
     */
    public void clearUserData() {
        // Overwrites the token, user id and user name with the Base64 encoding of an empty byte
        // array instead of removing the keys. Any failure is logged under TAG.
        try {
            // 清除登录信息
            SharedPreferencesUtils.getInstance(mActivity).submitString("appToken",
                    Base64.encodeToString("".getBytes(), Base64.DEFAULT));
            SharedPreferencesUtils.getInstance(mActivity).submitString("user_id",
                    Base64.encodeToString("".getBytes(), Base64.DEFAULT));
            SharedPreferencesUtils.getInstance(mActivity).submitString("user_name",
                    Base64.encodeToString("".getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            XLog.tag(TAG).e("" + e);
        }
    }
}

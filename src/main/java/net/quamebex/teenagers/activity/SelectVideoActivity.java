/*
 * Lists the device's video files for picking, newest first. initComponent checks the read
 * permission for the running Android version, and either loads at once or asks for the permission;
 * onRequestPermissionsResult then loads or shows the empty view. loadVideo runs queryVideo on a
 * background thread and passes the list to mHandler. On the main thread, mHandler either binds the
 * list to a SelectVideoAdapter together with isNoneFirstSelect or shows the empty view.
 */
package net.quamebex.teenagers.activity;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.SelectVideoAdapter;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.utils.ToastUtil;

/**
 * 选择视频页面：列出设备上的视频文件（最新的在前），点击后进入视频分享页面
 */
public class SelectVideoActivity extends BaseActivity {
    /**
     * These are the what codes of the message mHandler receives: FILE_NO for an empty result and
     * FILE_OK for a non-empty list.
     */
    private static final int FILE_NO = 0;
    private static final int FILE_OK = 1;
    /**
     * Request code matched in onRequestPermissionsResult; this activity makes only this one
     * request.
     */
    private static final int REQUEST_READ_VIDEO = 1;
    private ListView listSelectVideo;
    private LinearLayout llNoneData;
    private SelectVideoAdapter mAdapter;
    private List<VideoInfo> videoList = new ArrayList<>();
    private boolean isNoneFirstSelect;// 是否从分享页面再次选择

    @Override
    protected int getLayout() {
        return R.layout.activity_select_video;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("选择视频");
        isNoneFirstSelect = getIntent().getBooleanExtra("isNoneFirstSelect", false);
        listSelectVideo = (ListView) findViewById(R.id.listSelectVideo);
        llNoneData = (LinearLayout) findViewById(R.id.llNoneData);

        // From API level TIRAMISU on, video access is granted through READ_MEDIA_VIDEO; older
        // levels need READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_VIDEO
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadVideo();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_VIDEO);
        }
    }

    @Override
    protected void registerListener() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_VIDEO) {
            // An empty grantResults, which happens when the request is interrupted, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideo();
            } else {
                ToastUtil.showShort(this, "未获得读取视频文件的权限");
                showNoData();
            }
        }
    }

    /**
     * 在子线程中查询媒体库中的视频文件
     */
    private void loadVideo() {
        showLoadingDialog(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VideoInfo> list = queryVideo();
                // The list travels as the message's obj, so the main thread receives it without
                // sharing a field with this thread.
                Message msg = mHandler.obtainMessage(list.isEmpty() ? FILE_NO : FILE_OK, list);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 查询媒体库：标题为带扩展名的文件名（分享页面会去掉扩展名），按修改时间倒序
     */
    private List<VideoInfo> queryVideo() {
        List<VideoInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATE_MODIFIED};
        // The media store sorts rows by DATE_MODIFIED descending, and the list keeps that order,
        // so the newest file comes first.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return list;
        }
        // Column indexes 0 to 3 follow the order of the projection, so the two must change
        // together.
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String title = cursor.getString(1);
                // A display name with no dot, or whose only dot is its first character, is
                // replaced by the file name from the path; if that still lacks such a dot, the row
                // is skipped. For example, "clip" with path .../clip.mp4 becomes "clip.mp4".
                if (TextUtils.isEmpty(title) || title.lastIndexOf('.') <= 0) {
                    title = new File(path).getName();
                }
                if (title.lastIndexOf('.') <= 0) {
                    continue;
                }
                VideoInfo info = new VideoInfo();
                info.setTitle(title);
                info.setPath(path);
                info.setSize(cursor.getInt(2));
                // DATE_MODIFIED is in seconds, and multiplying by 1000 gives milliseconds.
                info.setTime(cursor.getLong(3) * 1000);
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void showNoData() {
        llNoneData.setVisibility(View.VISIBLE);
        listSelectVideo.setVisibility(View.GONE);
    }

    /**
     * The handler is created while the activity is constructed on the main thread, so its messages
     * are handled there. The loading dialog is hidden first, even when the activity is finishing,
     * and the views are touched only when it is not finishing.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideLoadingDialog();
            if (isFinishing()) {
                return;
            }
            if (msg.what == FILE_OK) {
                videoList = (List<VideoInfo>) msg.obj;
                mAdapter = new SelectVideoAdapter(SelectVideoActivity.this, videoList, isNoneFirstSelect);
                listSelectVideo.setAdapter(mAdapter);
            } else {
                showNoData();
            }
        }
    };
}

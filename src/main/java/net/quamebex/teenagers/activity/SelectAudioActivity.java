/*
 * Lists the device's audio files for picking, grouped by first letter. initComponent checks the
 * read permission for the running Android version, and either loads at once or asks for the
 * permission; onRequestPermissionsResult then loads or shows the empty view. loadAudio runs
 * queryAudio on a background thread and passes the list to mHandler. On the main thread, mHandler
 * either binds the list to a SelectAudioAdapter together with isNoneFirstSelect or shows the empty
 * view.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.SelectAudioAdapter;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.utils.ToastUtil;

/**
 * 选择音频页面：列出设备上的音频文件（按首字母分组），点击后进入音频分享页面
 */
public class SelectAudioActivity extends BaseActivity {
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
    private static final int REQUEST_READ_AUDIO = 1;
    private ListView listSelectVideo;
    private LinearLayout llNoneData;
    private SelectAudioAdapter mAdapter;
    private List<VideoInfo> audioList = new ArrayList<>();
    private boolean isNoneFirstSelect;// 是否从分享页面再次选择

    @Override
    protected int getLayout() {
        return R.layout.activity_select_audio;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("选择音频");
        isNoneFirstSelect = getIntent().getBooleanExtra("isNoneFirstSelect", false);
        listSelectVideo = (ListView) findViewById(R.id.listSelectVideo);
        llNoneData = (LinearLayout) findViewById(R.id.llNoneData);

        // From API level TIRAMISU on, audio access is granted through READ_MEDIA_AUDIO; older
        // levels need READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_AUDIO
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadAudio();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_AUDIO);
        }
    }

    @Override
    protected void registerListener() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_AUDIO) {
            // An empty grantResults, which happens when the request is interrupted, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadAudio();
            } else {
                ToastUtil.showShort(this, "未获得读取音频文件的权限");
                showNoData();
            }
        }
    }

    /**
     * 在子线程中查询媒体库中的音频文件
     */
    private void loadAudio() {
        showLoadingDialog(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VideoInfo> list = queryAudio();
                // The list travels as the message's obj, so the main thread receives it without
                // sharing a field with this thread.
                Message msg = mHandler.obtainMessage(list.isEmpty() ? FILE_NO : FILE_OK, list);
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 查询媒体库：标题为带扩展名的文件名（分享页面会去掉扩展名），按首字母排序，非英文字母开头的归入#
     */
    private List<VideoInfo> queryAudio() {
        List<VideoInfo> list = new ArrayList<>();
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED};
        // No sort order is passed to the query, since the list is sorted by title after reading.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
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
                // is skipped. For example, a display name "song" with path .../song.mp3 becomes
                // "song.mp3", while "song" with path .../song is dropped.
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
                info.setSortLetters(getAlpha(title));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        // Entries under # go after all lettered ones, and within each group titles are compared
        // without regard to case. For example, "b.mp3", "1.mp3" and "A.mp3" end up as A.mp3,
        // b.mp3, 1.mp3.
        Collections.sort(list, new Comparator<VideoInfo>() {
            @Override
            public int compare(VideoInfo lhs, VideoInfo rhs) {
                boolean lhsOther = "#".equals(lhs.getSortLetters());
                boolean rhsOther = "#".equals(rhs.getSortLetters());
                if (lhsOther != rhsOther) {
                    return lhsOther ? 1 : -1;
                }
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });
        return list;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替
     */
    private String getAlpha(String str) {
        // The trimmed title is never empty here, because queryAudio passes only titles containing
        // a dot, so substring(0, 1) cannot fail. For example, "abc.mp3" gives "A" and "7 days.mp3"
        // gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        return sortStr.matches("[A-Z]") ? sortStr : "#";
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
                audioList = (List<VideoInfo>) msg.obj;
                mAdapter = new SelectAudioAdapter(SelectAudioActivity.this, audioList, isNoneFirstSelect);
                listSelectVideo.setAdapter(mAdapter);
            } else {
                showNoData();
            }
        }
    };
}

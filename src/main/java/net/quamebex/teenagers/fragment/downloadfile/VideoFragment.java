/*
 * Lists the .mp4 files stored under the app's storage directory and opens a tapped one in an
 * outside video player. initComponent shows a loading dialog and starts a worker thread that walks
 * the directory tree with getVideoFile, filling videoList and the thumbnails map. When the walk
 * ends, the thread sends FILE_OK or FILE_NO to mHandler, which closes the dialog and either
 * attaches a VideoAdapter or shows the empty view. The adapter reads videoList and thumbnails
 * directly, so it is only created after the scan has finished writing them.
 */
package net.quamebex.teenagers.fragment.downloadfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.utils.FileSizeToggleUtils;
import net.quamebex.teenagers.utils.TimeUtil;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClickLinearLayout;

/**
 * 视频缓存：列出应用存储目录下已下载的.mp4文件，在子线程中扫描后交给mHandler显示，点击用系统播放器播放
 */
public class VideoFragment extends BaseFragment {
    /**
     * Filled only by the worker thread during the scan and read by VideoAdapter afterwards; it is
     * never cleared, so it holds one scan's results.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Keyed by the file's absolute path, the same string stored as VideoInfo.path, so getView can
     * find the thumbnail from the row's entry.
     */
    private Map<String, Bitmap> thumbnails = new HashMap<>();
    private ListView listSelectVideo;
    private VideoAdapter mAdapter;
    /**
     * Message codes sent from the worker thread to mHandler: FILE_NO for an empty result, FILE_OK
     * when at least one video was found.
     */
    private static final int FILE_NO = 0;
    private static final int FILE_OK = 1;
    private LinearLayout llNoneData;

    @Override
    protected int getLayout() {
        return R.layout.fragment_download_vedio;
    }

    @Override
    protected void initComponent() {
        listSelectVideo = (ListView) findViewById(R.id.listSelectVideo);
        llNoneData = (LinearLayout) findViewById(R.id.llNoneData);
        // The dialog stays up until mHandler receives either message, and mHandler closes it in
        // both cases.
        showLoadingDialog(null);
        // Walking directories and decoding thumbnails is slow, so it runs off the UI thread, and
        // only the handler touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Tools.getStorageDir(getActivity()));
                getVideoFile(dir);
                // The choice is made after the whole recursive walk has returned, so FILE_OK
                // always means the list is complete.
                if (videoList.size() == 0) {
                    mHandler.sendEmptyMessage(FILE_NO);
                } else {
                    mHandler.sendEmptyMessage(FILE_OK);
                }
            }
        }).start();
    }

    @Override
    protected void registerListener() {

    }

    /**
     * 递归查找目录下的.mp4文件，同时生成缩略图
     */
    private void getVideoFile(File dir) {
        // Directories pass so the walk can descend into them; files pass only if the lower-cased
        // name ends in .mp4, so ".MP4" counts too.
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() || file.getName().toLowerCase().endsWith(".mp4");
            }
        });
        // listFiles gives null when dir is not a readable directory, and that subtree is then
        // skipped.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // The recursion goes as deep as the directory tree does, and files are added in
                // the order listFiles returns them.
                getVideoFile(file);
            } else {
                VideoInfo vi = new VideoInfo();
                vi.setTitle(file.getName());
                vi.setPath(file.getAbsolutePath());
                vi.setSize((int) file.length());
                vi.setTime(file.lastModified());
                try {
                    // MICRO_KIND asks for the smallest thumbnail size, which keeps the bitmaps
                    // held in memory for the whole list small.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                            MediaStore.Video.Thumbnails.MICRO_KIND);
                    if (thumb != null) {
                        // A file with no thumbnail gets no map entry, and getView then shows the
                        // ic_video drawable instead.
                        thumbnails.put(file.getAbsolutePath(), thumb);
                    }
                } catch (RuntimeException e) {
                    // 无法解码的文件不显示缩略图
                }
                // The entry is added whether or not a thumbnail was made, so a video that cannot
                // be decoded is still listed.
                videoList.add(vi);
            }
        }
    }

    private void showNoData() {
        llNoneData.setVisibility(View.VISIBLE);
        listSelectVideo.setVisibility(View.GONE);
    }

    /**
     * 主线程：FILE_OK显示列表，FILE_NO显示无数据
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the isAdded check, so it is dismissed even when the
            // fragment is no longer attached.
            hideLoadingDialog();
            // A detached fragment has no activity, so no adapter or empty view is set up after the
            // scan.
            if (!isAdded()) {
                return;
            }
            if (msg.what == FILE_OK) {
                // A fresh adapter bound to the activity; it reads the completed videoList through
                // the enclosing fragment.
                mAdapter = new VideoAdapter(getActivity());
                listSelectVideo.setAdapter(mAdapter);
            } else if (msg.what == FILE_NO) {
                showNoData();
            }
        }
    };

    /**
     * 已下载视频列表的适配器
     */
    private class VideoAdapter extends BaseAdapter {
        private Context mContext;

        VideoAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // Reads the fragment's shared list directly, so no copy is made.
            return videoList.size();
        }

        @Override
        public Object getItem(int position) {
            return videoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_select_audio_download, null);
                viewHolder = new ViewHolder();
                viewHolder.llClick = (ClickLinearLayout) convertView.findViewById(R.id.llClick);
                viewHolder.tvSelectVideoTitleName = (TextView) convertView.findViewById(R.id.tvSelectVideoTitleName);
                viewHolder.tvSelectVideoSize = (TextView) convertView.findViewById(R.id.tvSelectVideoSize);
                viewHolder.tvSelectVideoTime = (TextView) convertView.findViewById(R.id.tvSelectVideoTime);
                viewHolder.ivSelectVideo = (ImageView) convertView.findViewById(R.id.ivSelectVideo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final VideoInfo info = videoList.get(position);
            String title = info.getTitle();
            // Long names keep the first 9 and last 6 characters. For example,
            // "holiday_dance_recording_final.mp4" (33 characters) becomes "holiday_d...al.mp4", 18
            // characters, so the extension stays visible.
            if (title.length() > 18) {
                title = title.substring(0, 9) + "..." + title.substring(title.length() - 6);
            }
            viewHolder.tvSelectVideoTitleName.setText(title);
            viewHolder.tvSelectVideoSize.setText(FileSizeToggleUtils.formetFileSize(info.getSize()));
            viewHolder.tvSelectVideoTime.setText(TimeUtil.long2String(info.getTime()));
            // The image is set in both branches so a recycled row never shows another video's
            // thumbnail.
            Bitmap thumb = thumbnails.get(info.getPath());
            if (thumb != null) {
                viewHolder.ivSelectVideo.setImageBitmap(thumb);
            } else {
                viewHolder.ivSelectVideo.setImageResource(R.drawable.ic_video);
            }
            // The listener is replaced on every bind so it captures this row's info rather than
            // the one the recycled view showed before.
            viewHolder.llClick.setOnClickListener(new ClickLinearLayout.OnClickListener() {
                @Override
                public void onClick() {
                    // The path is the absolute one stored during the scan, so it points to the
                    // scanned file.
                    File file = new File(info.getPath());
                    Uri uri;
                    try {
                        // 通过FileProvider共享给播放器，targetSdk 24起不能传file://
                        uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                    } catch (RuntimeException e) {
                        // 未声明FileProvider或文件不在其路径内
                        uri = Uri.fromFile(file);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        // The toast covers both no matching player and a system refusal, so a tap
                        // never ends the app with an exception.
                        mContext.startActivity(intent);
                    } catch (RuntimeException e) {
                        // ActivityNotFoundException, or the file:// fallback refused by the system
                        ToastUtil.showShort(mContext, "无法播放该视频");
                    }
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        ClickLinearLayout llClick;
        TextView tvSelectVideoTitleName;
        TextView tvSelectVideoSize;
        TextView tvSelectVideoTime;
        ImageView ivSelectVideo;
    }
}

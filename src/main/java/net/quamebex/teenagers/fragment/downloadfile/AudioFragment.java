/*
 * Scans the app's storage directory on a worker thread for .mp3 files and collects each one into
 * videoList, then signals the Handler, which either binds an AudioAdapterDownload to the list or
 * shows the empty view. The loading dialog opened in initComponent is closed by the Handler in
 * both branches, so a completed scan sends exactly one FILE_OK or FILE_NO message.
 */
package net.quamebex.teenagers.fragment.downloadfile;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.AudioAdapterDownload;
import net.quamebex.teenagers.bean.VideoInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.utils.Tools;

public class AudioFragment extends BaseFragment {
    private List<VideoInfo> videoList = new ArrayList<>();
    private ListView listSelectVideo;
    private AudioAdapterDownload mAdapter;
    /**
     * These are the only message codes mHandler reacts to; the worker picks one by whether the
     * scan found anything.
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
        // 查找listView的控件
        listSelectVideo = (ListView) findViewById(R.id.listSelectVideo);
        llNoneData = (LinearLayout) findViewById(R.id.llNoneData);
        showLoadingDialog(null);
        // The directory walk runs off the UI thread, and videoList is fully populated before the
        // message is sent, so the Handler reads it only after the scan has finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Tools.getStorageDir(getActivity()));
                getVideoFile(dir);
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
     * Recursive walk that uses the FileFilter callback for its side effects: it adds matching
     * files to videoList and recurses into subdirectories, so results accumulate in the field
     * rather than in the array listFiles returns.
     */
    private void getVideoFile(final File file) {// 获得视频文件
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String tmp = file.getName();
                // The extension is taken from the last dot and compared ignoring case, so "a.MP3"
                // matches but "a.mp3.bak" does not. Every directory is descended into, whatever
                // its name.
                if(!file.isDirectory() && -1 != tmp.lastIndexOf('.')){
                    tmp = tmp.substring(tmp.lastIndexOf('.'));
                    if (tmp.equalsIgnoreCase(".mp3")) {
                        VideoInfo vi = new VideoInfo();
                        vi.setTitle(file.getName());
                        vi.setPath(file.getAbsolutePath());
                        vi.setSize((int) file.length());
                        File f = new File(file.getAbsolutePath());
                        vi.setTime(f.lastModified());
                        videoList.add(vi);
                        return true;
                    }
                }else if (file.isDirectory()) {
                    AudioFragment.this.getVideoFile(file);
                }
                return false;
            }
        });
    }

    private void showNoData() {
        llNoneData.setVisibility(View.VISIBLE);
        listSelectVideo.setVisibility(View.GONE);
    }

    /**
     * It is created in a field initializer with no Looper argument, so messages are handled on the
     * thread that constructed the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FILE_OK) {
                mAdapter = new AudioAdapterDownload(getActivity(), videoList, true);
                listSelectVideo.setAdapter(mAdapter);
            } else if (msg.what == FILE_NO) {
                showNoData();
            }
            hideLoadingDialog();
        }
    };
}

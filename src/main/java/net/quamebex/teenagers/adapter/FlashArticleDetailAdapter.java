/*
 * Lists flash video articles, each row showing a description, a sequence label, a play button and
 * a download button with a progress ring and status text. Play opens the local .swf copy if one
 * exists. Otherwise it reports a play through the optional callback, sends a browse request and
 * streams the remote URL, first showing a mobile-data warning if preferences ask for one. Download
 * writes into the app storage directory under a name derived from the article title. The row
 * updates from the HTTP file callback. Off Wi-Fi, downloading happens only when a preference
 * allows it and the user confirms in downloadRemain. A per-position isLoadings list, shared with
 * the caller, blocks a second download of a row while one is running.
 */
package net.quamebex.teenagers.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.FlashArticleInfo;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClickRelativeLayout;
import net.quamebex.teenagers.widget.form.RoundProgressBar;

import okhttp3.Call;

/**
 * 视频文章列表的Adapter
 */
public class FlashArticleDetailAdapter extends BaseAdapter {

    private List<FlashArticleInfo> list = null;

    private Context mContext;

    /**
     * HTTP headers sent with both the browse request and the file download.
     */
    private Map<String, String> header;

    /**
     * Optional. It stays null with the first constructor, and then plays are not counted.
     */
    private RESULT_CALLBACK onResult;

    /**
     * Replaced by the caller's list. It must have one entry per item, because clicks read and
     * write it by position. Keying by position rather than by view keeps the flag across row
     * recycling.
     */
    private List<Boolean> isLoadings = new ArrayList<Boolean>();

    /**
     * Used to build each row's sequence label.
     */
    private String ct_title;

    /**
     * No play-count callback is set here, so onResult stays null.
     */
    public FlashArticleDetailAdapter(Context mContext,
                                     List<FlashArticleInfo> list, Map<String, String> header,
                                     List<Boolean> isLoadings, String ct_title) {
        this.mContext = mContext;
        this.list = list;
        this.header = header;
        this.isLoadings = isLoadings;
        this.ct_title = ct_title;
    }

    public FlashArticleDetailAdapter(Context mContext,
                                     List<FlashArticleInfo> list, Map<String, String> header,
                                     List<Boolean> isLoadings, String ct_title,
                                     RESULT_CALLBACK result) {
        this.mContext = mContext;
        this.list = list;
        this.header = header;
        this.isLoadings = isLoadings;
        this.ct_title = ct_title;
        onResult = result;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return list.get(position) == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        // Inflate and look up views only for new rows; recycled rows reuse the holder from their
        // tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_vedio_article,
                    null);

            holder.tvVideoArticleDesc = (TextView) convertView
                    .findViewById(R.id.tvVideoArticleDesc);
            holder.rlVideoArticlePlay = (ClickRelativeLayout) convertView
                    .findViewById(R.id.rlVideoArticlePlay);
            holder.rlVideoArticleDownload = (ClickRelativeLayout) convertView
                    .findViewById(R.id.rlVideoArticleDownload);
            holder.tvVideoSequenceNum = (TextView) convertView
                    .findViewById(R.id.tvVideoSequenceNum);
            holder.rpbProgress = (RoundProgressBar) convertView
                    .findViewById(R.id.rpbProgress);
            holder.ivVideoArticleDownload = (ImageView) convertView
                    .findViewById(R.id.ivVideoArticleDownload);

            holder.tvDownload = (TextView) convertView
                    .findViewById(R.id.tvDownload);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Final copies let the anonymous listeners and download callbacks update this row's views
        // later.
        final RoundProgressBar rpbProgress = holder.rpbProgress;
        final ImageView ivVideoArticleDownload = holder.ivVideoArticleDownload;
        final TextView tvDownload = holder.tvDownload;
        final ClickRelativeLayout rlVideoArticleDownload = holder.rlVideoArticleDownload;


        String desc = list.get(position).getFlash_desc();
        // Empty or null descriptions get placeholder text.
        if (TextUtils.isEmpty(desc)) {
            holder.tvVideoArticleDesc.setText("暂无视频相关描述");
        } else {
            holder.tvVideoArticleDesc.setText(list.get(position).getFlash_desc());
        }

        // A single item gets an ordinal prefix before ct_title. Otherwise the label is ct_title
        // plus a 1-based number, so position 2 shows ct_title + "3".
        if (list.size() == 1) {
            holder.tvVideoSequenceNum.setText("一、" + ct_title);
        } else {
            holder.tvVideoSequenceNum.setText(ct_title + (position + 1));
        }

        // 点击特定条目上的播放按钮
        holder.rlVideoArticlePlay
                .setOnClickListener(new ClickRelativeLayout.OnClickListener() {
                    @Override
                    public void onClick() {

                        // 如果保存位置为空，就不播放。
                        if (TextUtils.isEmpty(list.get(position).getFlash_url()) || TextUtils.isEmpty(list.get(position).getSave_id())) {
                            ToastUtil.showShort(mContext, "视频不存在");
                        } else {
                            // 播放视频文件
                            String fileName = Tools.getStorageDir(mContext) + "/"
                                    + getSwfFileName(position);
                            if (FlashArticleDetailAdapter.isExist(fileName)) {
                                displayMultimedia("file://"
                                        + Tools.getStorageDir(mContext) + "/"
                                        + getSwfFileName(position), "video");

                            } else {
                                // 视频播放数量统计
                                if (onResult != null) {
                                    // Counted before any warning dialog, so a play the user then
                                    // cancels is still counted. Local plays are not counted.
                                    onResult.playCount();
                                }
                                // 链接的网址
                                String url = "http://203.0.113.10:80/info/browse/"
                                        + list.get(position).getCt_id();
                                OkHttpUtils
                                        .get()
                                        .url(url)
                                        .headers(header)
                                        .build()
                                        .execute(null);

                                // "play_warning_eve" (default true) warns on every mobile-data
                                // play. "play_warning_one" (default false) warns once.
                                boolean isOpen = SharedPreferencesUtils.getInstance(mContext)
                                        .getBooleanValue("play_warning_eve", true);
                                boolean isOpen_one = SharedPreferencesUtils.getInstance(mContext)
                                        .getBooleanValue("play_warning_one", false);

                                // isWifi returns false with no active network, so that case also
                                // goes to the warning branches.
                                if (isWifi(mContext)) {
                                    displayMultimedia(list.get(position).getFlash_url(), "video");

                                } else {
                                    // Checked first, so when both flags are true, this dialog wins
                                    // and the one-time flag is never cleared. Cancel does nothing.
                                    if (isOpen) {
                                        new AlertDialog(mContext).builder()
                                                .setTitle("流量使用提醒")
                                                .setMsg("您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用").setPositiveButton("继续", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                displayMultimedia(list.get(position).getFlash_url(), "video");
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                                    } else if (isOpen_one) {
                                        // Continuing clears "play_warning_one", so later
                                        // mobile-data plays skip this dialog.
                                        new AlertDialog(mContext).builder()
                                                .setTitle("流量使用提醒")
                                                .setMsg("您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用").setPositiveButton("继续", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                SharedPreferencesUtils.getInstance(mContext).submitBoolean("play_warning_one", false);
                                                displayMultimedia(list.get(position).getFlash_url(), "video");
                                            }
                                        }).setNegativeButton("取消", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                                    } else {
                                        // Neither warning flag is set, so stream without asking.
                                        displayMultimedia(list.get(position).getFlash_url(), "video");
                                    }
                                }
                            }
                        }
                    }
                });

        // 点击特定条目上的下载按钮
        holder.rlVideoArticleDownload
                .setOnClickListener(new ClickRelativeLayout.OnClickListener() {
                    @Override
                    public void onClick() {
                        // A download already running for this position ignores further taps.
                        if (isLoadings.get(position)) {

                        } else {

                            // The server identifies the file by save_id. ct_id is used only for
                            // the browse request.
                            String url = "http://203.0.113.10:31400/fzqsngFile/download/fileDownload?attachType=flash&attachId="
                                    + list.get(position).getSave_id();

                            // 如果保存位置为空，就下载不了。
                            if (TextUtils.isEmpty(list.get(position).getFlash_url()) || TextUtils.isEmpty(list.get(position).getSave_id())) {
                                ToastUtil.showShort(mContext, "视频不存在");
                            } else {
                                // 下载视频文件
                                String fileName = Tools.getStorageDir(mContext) + "/"
                                        + getSwfFileName(position);
                                // Any existing file counts as downloaded. That is why failed
                                // downloads delete their partial file.
                                if (FlashArticleDetailAdapter.isExist(fileName)) {
                                    ToastUtil.showShort(mContext, "该文件已下载");
                                    tvDownload.setText("完成");
                                    tvDownload.setTextColor(mContext.getResources().getColor(
                                            R.color.green));
                                } else {
                                    if (isWifi(mContext)) {
                                        // The flag is set before the request starts, so a quick
                                        // second tap is already ignored.
                                        isLoadings.set(position, true);
                                        rpbProgress.setVisibility(View.VISIBLE);
                                        ivVideoArticleDownload
                                                .setVisibility(View.INVISIBLE);
                                        tvDownload.setText("下载中");

                                        OkHttpUtils
                                                .get()
                                                .url(url)
                                                .headers(header)
                                                .tag(mContext)//默认把context作为tag
                                                .build()
                                                .execute(new FileCallBack(Tools.getStorageDir(mContext)
                                                        + "/",
                                                        getSwfFileName(position)) {
                                                    //下载进度回调
                                                    @Override
                                                    public void inProgress(float progress, long total, int id) {
                                                        // Progress arrives as a fraction from 0 to 1 and is
                                                        // shown as a percent; 0.375 becomes 37.
                                                        rpbProgress
                                                                .setProgress((int) (progress * 100));
                                                    }

                                                    @Override
                                                    public void onError(Call call,
                                                                        Exception e, int id) {
                                                        // Removes the partial file so a later isExist check
                                                        // does not report it as downloaded or play it.
                                                        new File(Tools.getStorageDir(mContext) + "/",
                                                                getSwfFileName(position)).delete();
                                                        rpbProgress
                                                                .setVisibility(View.GONE);
                                                        ivVideoArticleDownload.setVisibility(View.VISIBLE);
                                                        rlVideoArticleDownload.setVisibility(View.VISIBLE);
                                                        // Clearing the flag allows a retry tap.
                                                        isLoadings.set(position, false);
                                                        tvDownload.setText("失败");
                                                        tvDownload.setTextColor(mContext.getResources().getColor(
                                                                R.color.red));
                                                        // Shows the exception's toString text.
                                                        ToastUtil.showShort(mContext, e + "");
                                                    }

                                                    @Override
                                                    public void onResponse(File file, int id) {
                                                        rpbProgress
                                                                .setVisibility(View.GONE);
                                                        ivVideoArticleDownload
                                                                .setVisibility(View.VISIBLE);
                                                        rlVideoArticleDownload
                                                                .setVisibility(View.VISIBLE);

                                                        tvDownload.setText("完成");
                                                        tvDownload.setTextColor(mContext.getResources().getColor(
                                                                R.color.green));
                                                        // Clearing the flag lets a later tap reach the
                                                        // "already downloaded" branch.
                                                        isLoadings.set(position, false);
                                                    }
                                                });
                                    } else {
                                        // Defaults to false, so off Wi-Fi downloads are refused
                                        // unless this preference was turned on.
                                        boolean isAllowDownload = SharedPreferencesUtils.getInstance(mContext).getBooleanValue("download_not_wifi", false);
                                        if (isAllowDownload) {
                                            // Even when allowed, the user must confirm the data
                                            // charge first.
                                            downloadRemain(url, position, rpbProgress, ivVideoArticleDownload, tvDownload, rlVideoArticleDownload);
                                        } else {
                                            new AlertDialog(mContext).builder()
                                                    .setTitle("下载失败")
                                                    .setMsg("下载失败，您现在使用的是运营商网络，请使用wifi进行下载。")
                                                    .setPositiveButton("确定", new View.OnClickListener() {

                                                        @Override
                                                        public void onClick(View v) {

                                                        }
                                                    }).show();

                                        }
                                    }

                                }
                            }

                        }

                    }

                });

        return convertView;
    }

    /**
     * 继续下载弹出的对话框
     */
    private void downloadRemain(final String url, final int postion,
                                final RoundProgressBar rpbProgress,
                                final ImageView ivVideoArticleDownload, final TextView tvDownload,
                                final ClickRelativeLayout rlVideoArticleDownload) {
        new AlertDialog(mContext)
                .builder()
                .setTitle("流量使用提醒")
                .setMsg("您现在使用的是运营商网络，继续下载可能会被运营商收取流量费用。")
                .setPositiveButton("继续", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isLoadings.set(postion, true);
                        rpbProgress.setVisibility(View.VISIBLE);
                        ivVideoArticleDownload.setVisibility(View.INVISIBLE);
                        tvDownload.setText("下载中");
                        OkHttpUtils
                                .get()
                                .url(url)
                                .headers(header)
                                .tag(mContext)//默认把context作为tag
                                .build()
                                .execute(new FileCallBack(Tools.getStorageDir(mContext)
                                        + "/", getSwfFileName(postion)) {
                                    //下载进度回调
                                    @Override
                                    public void inProgress(float progress, long total, int id) {
                                        // Same fraction-to-percent scaling as the Wi-Fi path.
                                        rpbProgress.setProgress((int) (progress * 100));
                                    }

                                    @Override
                                    public void onError(Call call,
                                                        Exception e, int id) {
                                        // Deleting the partial file keeps isExist from treating it
                                        // as complete.
                                        new File(Tools.getStorageDir(mContext) + "/",
                                                getSwfFileName(postion)).delete();
                                        rpbProgress.setVisibility(View.GONE);
                                        ivVideoArticleDownload.setVisibility(View.VISIBLE);
                                        rlVideoArticleDownload.setVisibility(View.VISIBLE);
                                        isLoadings.set(postion, false);
                                        tvDownload.setText("失败");
                                        tvDownload.setTextColor(mContext.getResources().getColor(
                                                R.color.red));
                                        ToastUtil.showShort(mContext, e + "");
                                    }

                                    @Override
                                    public void onResponse(File file, int id) {
                                        rpbProgress.setVisibility(View.GONE);
                                        ivVideoArticleDownload
                                                .setVisibility(View.VISIBLE);
                                        rlVideoArticleDownload
                                                .setVisibility(View.VISIBLE);

                                        tvDownload.setText("完成");
                                        tvDownload.setTextColor(mContext.getResources().getColor(
                                                R.color.green));
                                        isLoadings.set(postion, false);
                                    }
                                });

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).show();
    }


    private String getSwfFileName(int position) {
        // ct_title + ".swf" with any directory part removed, so "a/b" becomes "b.swf" and the file
        // stays in the storage directory. Items with the same title share one file.
        return new File(list.get(position).getCt_title() + ".swf").getName();
    }

    protected void displayMultimedia(String str, String mediaType) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.parse(str);
        if (str.startsWith("file://")) {
            // 本地文件通过FileProvider共享给播放器，targetSdk 24起不能传file://
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(str.substring(7)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, mediaType + "/*");
        // Throws ActivityNotFoundException if no installed app handles the URI and type.
        mContext.startActivity(intent);
    }

    // 判断是否是WIFI网络
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    // 判断文件是否存在
    public static boolean isExist(String fileName) {
        File file = new File(fileName);
        // Only existence is checked, not size or completeness.
        if (file.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Caches one row's child views so lookups happen only on inflation.
     */
    private static class Holder {
        public TextView tvVideoArticleDesc;
        public TextView tvVideoSequenceNum;
        public ClickRelativeLayout rlVideoArticlePlay;
        public ClickRelativeLayout rlVideoArticleDownload;
        public RoundProgressBar rpbProgress;
        public ImageView ivVideoArticleDownload;
        public TextView tvDownload;
    }

    /**
     * Lets the host count remote plays; called once per remote play attempt, before the browse
     * request.
     */
    public interface RESULT_CALLBACK {
        void playCount();
    }

}

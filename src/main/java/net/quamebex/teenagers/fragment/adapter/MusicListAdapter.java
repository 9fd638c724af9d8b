/*
 * Binds a list of audio items to rows that show a number, title, editor name and release time, and
 * offers play and download buttons. Each item carries click, download and loading flags, and
 * getView reads them to choose which of three widgets to show: the download button, a round
 * progress bar or a completed label. Playing or downloading first posts the item's id to one
 * endpoint to get metadata, then either hands the returned path to an external player or fetches
 * the file into the app's storage directory. On mobile data, stored preferences decide whether a
 * confirmation dialog comes first. A local file whose name matches the title counts as already
 * downloaded.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.iosdialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClickImageView;
import net.quamebex.teenagers.widget.form.RoundProgressBar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListAdapter extends BaseAdapter {

    private boolean isClick;

    private boolean isLoading;

    /**
     * Parameters for the metadata request. This one map is shared by the download button and
     * downloadRemain, and each click overwrites both keys before it posts.
     */
    Map<String, String> map = new HashMap<String, String>();

    /**
     * Request headers, filled only when getView inflates a new row. Both download paths reuse this
     * map, so they depend on getView having built at least one row first. getPath builds its own
     * copy instead.
     */
    Map<String, String> header = new HashMap<String, String>();

    String loaclPath;

    /**
     * Holds the last "path" value read from a metadata response. getPath passes it straight to the
     * player.
     */
    String path;

    int playOrDownload = 1;

    UserInfo info;

    private LayoutInflater mInflater;

    Context context;

    // 音频数据列表
    List<ArticleListItem> mListResult = new ArrayList<ArticleListItem>();

    /**
     * Keeps the caller's list reference itself, so flag changes made here show up in the caller's
     * items. info must be non-null because getView and getPath read its app token.
     */
    public MusicListAdapter(Context context, List<ArticleListItem> mList,
                            UserInfo info) {
        this.context = context;
        this.mListResult = mList;
        mInflater = LayoutInflater.from(context);
        this.info = info;
    }

    @Override
    public int getCount() {
        return mListResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mListResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHoldert viewHolder;
        // A null convertView means a new row: inflate it and cache its child views in a holder
        // stored as the tag. Otherwise reuse the holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_listview_dance_music,
                    null);
            viewHolder = new ViewHoldert();

            viewHolder.tvNumber = (TextView) convertView
                    .findViewById(R.id.tvNumber);
            viewHolder.tvMusicName = (TextView) convertView
                    .findViewById(R.id.tvMusicName);
            viewHolder.tvSinger = (TextView) convertView
                    .findViewById(R.id.tvSinger);
            viewHolder.tvMusicTime = (TextView) convertView
                    .findViewById(R.id.tvMusicTime);

            viewHolder.ivPlay = (ClickImageView) convertView
                    .findViewById(R.id.ivPlay);

            viewHolder.ivDownload = (ClickImageView) convertView
                    .findViewById(R.id.ivDownload);

            viewHolder.tvCompeleted = (TextView) convertView
                    .findViewById(R.id.tvCompeleted);

            // The token is read each time a new row is inflated, so the shared header map always
            // holds the latest value from info.
            header.put("eveapp", "android");
            header.put("appToken", this.info.getAppToken());

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHoldert) convertView.getTag();
        }

        final ClickImageView ivPlay = viewHolder.ivPlay;

        final ClickImageView ivDownload = viewHolder.ivDownload;

        // The progress bar is not cached in the holder and is looked up on every bind.
        final RoundProgressBar rpbProgress = (RoundProgressBar) convertView
                .findViewById(R.id.rpbProgress);
        final TextView tvCompeleted = viewHolder.tvCompeleted;

        // A recycled row may still show another item's progress, so the bar is reset. Its tag is
        // set to the current position, and the download callbacks use that tag to tell whether the
        // bar still belongs to their item.
        rpbProgress.setProgress(0);
        rpbProgress.setTag(position);

        // Flag mapping: if the item was never clicked, show the download button. If clicked and
        // downloaded but not loading, show the completed label. If clicked, downloaded and
        // loading, show the progress bar. Any other clicked state falls back to the download
        // button.
        if (mListResult.get(position).isClick()) {
            if (mListResult.get(position).isDownload() && !mListResult.get
                    (position).isLoading()) {
                ivDownload.setVisibility(View.GONE);
                rpbProgress.setVisibility(View.GONE);
                tvCompeleted.setVisibility(View.VISIBLE);
            } else if (mListResult.get(position).isDownload() &&
                    mListResult.get(position).isLoading()) {
                ivDownload.setVisibility(View.GONE);
                rpbProgress.setVisibility(View.VISIBLE);
                tvCompeleted.setVisibility(View.GONE);
            } else {
                ivDownload.setVisibility(View.VISIBLE);
                tvCompeleted.setVisibility(View.GONE);
                rpbProgress.setVisibility(View.GONE);
            }
        } else {
            ivDownload.setVisibility(View.VISIBLE);
            tvCompeleted.setVisibility(View.GONE);
            rpbProgress.setVisibility(View.GONE);
        }

        // Numbers are 1-based and padded to two digits below ten. Position 0 shows "01", position
        // 8 shows "09" and position 9 shows "10".
        if (position < 9) {
            viewHolder.tvNumber.setText("0" + (position + 1));
        } else {
            viewHolder.tvNumber.setText(position + 1 + "");
        }
        viewHolder.tvMusicName.setText(mListResult.get(position).getCt_title
                ());

        // A missing release time is replaced with the current Date's toString and written back to
        // the item, so later binds show the same text instead of a new time.
        if (TextUtils.isEmpty(mListResult.get(position).getRelease_time())) {
            mListResult.get(position).setRelease_time("" + new Date());
        }
        viewHolder.tvMusicTime.setText(mListResult.get(position)
                .getRelease_time());
        viewHolder.tvSinger.setText(mListResult.get(position).getEditor_name());

        viewHolder.ivDownload.setOnClickListener(new ClickImageView
                .OnClickListener() {

            @Override
            public void onClick() {

                // Marks the item as clicked before any branch runs, so the flag mapping above
                // applies to it from now on.
                mListResult.get(position).setClick(true);

                // An existing file named after the title counts as a finished download. No request
                // is made; the flags are set to downloaded and not loading, and the row is redrawn
                // to show the completed label.
                if (isFileExist(getAudioFileName(position))) {
                    ToastUtil.showShort(context, "已下载该音频");
                    mListResult.get(position).setDownload(true);
                    mListResult.get(position).setLoading(false);
                    notifyDataSetChanged();
                } else {

                    // On Wi-Fi the download starts at once. Otherwise the stored setting decides
                    // between a confirmation dialog and a refusal.
                    if (isWifi(context)) {
                        // Setting downloaded and loading before the request makes the redraw show
                        // the progress bar while the metadata call is pending.
                        mListResult.get(position).setDownload(true);
                        mListResult.get(position).setLoading(true);
                        notifyDataSetChanged();
                        map.put("dsid", "46");
                        map.put("paras", mListResult.get(position).getCt_id());
                        // The first step posts the item's id to get the save id, path and download
                        // URL. The file itself is fetched in a second request.
                        OkHttpUtils.post().url("http://203.0.113.10:80/map")
                                .headers(header).params(map)
                        .build().execute(new JSONCallBack() {

                            @Override
                            public void onResponse(JSONObject jsonObject, int arg1) {
                                try {
                                    String success = jsonObject.getString
                                            ("success");
                                    // Only the exact string "true" counts as success. Any other
                                    // value, including a missing flag, goes to downloadFailed.
                                    if (!TextUtils.isEmpty(success) && success
                                            .equals("true")) {

                                        JSONObject data = jsonObject
                                                .getJSONObject("data");
                                        path = data.getString("path");
                                        String save_id = data.getString
                                                ("save_id");
                                        String download_url = data.getString
                                                ("download_url");
                                        loaclPath = Tools.getStorageDir
                                                (context) + "/" +
                                                getAudioFileName(position);
                                        final String fileName = getAudioFileName(position);
                                        // org.json's getString turns a JSON null into the text
                                        // "null", so this comparison catches a missing save id.
                                        // The item's flags are cleared, including the click flag,
                                        // so later binds show the download button again.
                                        if (save_id.equals("null")) {
                                            ToastUtil.showShort(context, "下载失败，该音频不存在");
                                            mListResult.get(position).setLoading
                                                    (false);
                                            mListResult.get(position).setClick
                                                    (false);
                                            mListResult.get(position).setDownload
                                                    (false);
                                            rpbProgress.setVisibility(View.GONE);
                                            ivDownload.setVisibility(View
                                                    .VISIBLE);
                                        } else {
                                            // An empty download URL is treated like a failed
                                            // request.
                                            if (!TextUtils.isEmpty
                                                    (download_url)) {

                                                // This local map holds the GET parameters and hides
                                                // the shared field of the same name, so the metadata
                                                // parameters stay untouched.
                                                Map<String, String> map = new
                                                        HashMap<String, String>();
                                                map.put("attachId", save_id);
                                                map.put("attachType", "audio");
                                                GetBuilder get = OkHttpUtils.get();

                                                // The file is written to the storage directory under
                                                // the same title-based name that isFileExist checks,
                                                // so a finished download is found as already present
                                                // next time.
                                                get.url(download_url).params(map)
                                                        .headers(header)
                                                        .build()
                                                        .execute(new FileCallBack(Tools
                                                                .getStorageDir
                              (context) + "/", fileName) {

                                                            @Override
                                                            public void inProgress(float
                                                                          progress, long total, int id) {
                                                                // The bar's tag changes when the row is recycled for
                                                                // another position. Progress is drawn only if the
                                                                // bar still shows this item. The fraction is scaled
                                                                // to a percentage, so 0.42 becomes 42.
                                                                if (Integer.valueOf(position).equals(rpbProgress.getTag())) {
                                                                    rpbProgress.setProgress((int) (progress *
                                                                            100));
                                                                }
                                                            }

                                                            @Override
                                                            public void onResponse(File arg0, int arg1) {
                                                                // The visibility changes take effect at once. The
                                                                // flags and notifyDataSetChanged then keep the
                                                                // completed state on later binds.
                                                                rpbProgress.setVisibility(View.GONE);
                                                                tvCompeleted.setVisibility(View.VISIBLE);
                                                                mListResult.get(position).setLoading(false);
                                                                mListResult.get(position).setDownload(true);
                                                                notifyDataSetChanged();
                                                                Toast.makeText(context, "下载完成", Toast
                                                                        .LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onError(Call arg0, Exception arg1,
                                                                                int arg2) {
                                                                // Deleting the partial file matters because
                                                                // isFileExist only checks that the file exists. A
                                                                // leftover fragment would otherwise be reported as
                                                                // already downloaded.
                                                                new File(Tools.getStorageDir(context) + "/", fileName).delete();
                                                                mListResult.get(position).setLoading(false);
                                                                mListResult.get(position).setDownload(false);
                                                                notifyDataSetChanged();
                                                            }
                                                        });

                                            } else {
                                                downloadFailed(position);
                                            }

                                        }

                                    } else {
                                        downloadFailed(position);
                                    }
                                } catch (JSONException e) {
                                    // A malformed response resets the flags and only logs the
                                    // error. No message is shown to the user.
                                    mListResult.get(position).setDownload(false);

                                    mListResult
                                            .get(position).setLoading(false);
                                    XLog.e("TAG", e.getMessage(), e);
                                }

                            }

                            @Override
                            public void onError(Call arg0, Exception arg1, int arg2) {
                                // A failed metadata request shows the download button again on the
                                // captured row and clears the flags, so the user can retry.
                                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();

                                ivDownload.setVisibility(View.VISIBLE);
                                tvCompeleted.setVisibility(View.GONE);
                                rpbProgress.setVisibility(View.GONE);

                                mListResult.get(position).setDownload(false);
                                mListResult.get(position).setLoading(false);
                            }
                        });

                    } else {

                        // 非 wifi 网络下，按设置决定是否允许下载
                        boolean isAllowDownload = SharedPreferencesUtils
                                .getInstance(context).getBooleanValue
                                        ("download_not_wifi", false);
                        // The setting defaults to false, so on mobile data downloads are refused
                        // unless the user has turned it on.
                        if (isAllowDownload) {
                            downloadRemain(position, ivDownload, tvCompeleted, rpbProgress);
                        } else {
                            // Refusal dialog with a single button that only closes it.
                            new AlertDialog(context).builder().setTitle
                                    ("下载失败")
                                    .setMsg("下载失败，您现在使用的是运营商网络，请使用wifi进行下载。")
                                    .setPositiveButton("确定", new
                                            View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                }
                                            }).show();
                        }

                    }

                }

            }
        });

        viewHolder.ivPlay.setOnClickListener(new ClickImageView
                .OnClickListener() {

            @Override
            public void onClick() {

                if (isFileExist(getAudioFileName(position))) {
                    displayMultimedia("file://" + Tools.getStorageDir
                            (context) + "/" + getAudioFileName(position));

                } else {

                    // play_warning_eve defaults to true and play_warning_one to false. With no
                    // stored values, every mobile-data play asks first.
                    final boolean playWarningEve = SharedPreferencesUtils
                            .getInstance(context).getBooleanValue
                                    ("play_warning_eve", true);
                    final boolean playWarningOne = SharedPreferencesUtils
                            .getInstance(context).getBooleanValue
                                    ("play_warning_one", false);

                    // The checks run in order. Wi-Fi plays at once. Otherwise play_warning_eve
                    // asks every time. Otherwise play_warning_one asks once. If neither is set, it
                    // plays without asking.
                    if (isWifi(context)) {
                        getPath(position);

                    } else if (playWarningEve) {
                        // Shown on every mobile-data play while play_warning_eve is true. Continue
                        // fetches the path, and cancel does nothing.
                        new AlertDialog(context).builder().setTitle
                                ("流量使用提醒")
                                .setMsg("您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用")
                                .setPositiveButton("继续", new
                                        View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {
                                                getPath(position);

                                            }
                                        }).setNegativeButton("取消", new
                                        View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    } else if (playWarningOne) {


                        // One-time warning. For example, with play_warning_eve false and
                        // play_warning_one true, the first tap shows this dialog. Pressing
                        // continue stores false, so the next tap reaches the last branch and plays
                        // directly.
                        new AlertDialog(context).builder().setTitle
                                ("流量使用提醒").setMsg("您现在使用的是运营商网络，继续播放可能会被运营商收取流量费用")
                                .setPositiveButton("继续", new
                                        View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The preference is cleared before playback starts,
                                                // so the warning is dropped even if the request then
                                                // fails.
                                                SharedPreferencesUtils.getInstance(context)
                                                        .submitBoolean("play_warning_one", false);

                                                getPath(position);



                                            }
                                        })
                                .setNegativeButton("取消", new View.OnClickListener()

                                        {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                    } else {

                        getPath(position);

                    }

                }

            }
        });

        return convertView;
    }

    /**
     * Checks only whether a file with this name exists in the storage directory. Its size and
     * whether it is complete are not checked.
     */
    public boolean isFileExist(String fileName) {
        File file = new File(Tools.getStorageDir
                (context) + "/" + fileName);
        return file.exists();
    }

    /**
     * String.valueOf turns a null title into "null". File.getName keeps only the part after the
     * last separator, so a title "a/b" gives "b.mp3". Items with the same title share one file.
     */
    private String getAudioFileName(int position) {
        String title = String.valueOf(mListResult.get(position).getCt_title());
        return new File(title).getName() + ".mp3";
    }

    /**
     * Opens the given URI in any app that can handle ACTION_VIEW with an audio type. Remote paths
     * are passed unchanged.
     */
    private void displayMultimedia(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);

        Uri uri = Uri.parse(path);
        if (path.startsWith("file://")) {
            // 本地文件通过FileProvider共享给播放器，targetSdk 24起不能传file://
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path.substring(7)));
            // Without this read grant, the receiving player could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "audio/*");
        context.startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi. No connection at all
     * returns false, so callers treat it like mobile data.
     */
    private boolean isWifi(Context mContext) {

        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.getType() ==
                ConnectivityManager.TYPE_WIFI) {
            return true;
        }

        return false;

    }

    // 请求音频播放地址并播放
    private void getPath(int position) {

        // Builds its own parameters and headers instead of using the shared fields, so a play
        // request cannot change a download's parameters.
        Map<String, String> map = new HashMap<String,
                String>();
        map.put("dsid", "46");
        map.put("paras", mListResult.get(position).getCt_id());
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        header.put("appToken", info.getAppToken());
        OkHttpUtils.post().url("http://203.0.113.10:80/map")
                .headers(header).params(map).build().execute(new JSONCallBack
                () {


            @Override
            public void onResponse(JSONObject jsonObject, int arg1) {
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success
                            .equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        path = data.getString("path");
                        String save_id = data.getString("save_id");
                        // A JSON null save id arrives as the text "null" and means the audio does
                        // not exist. Any other value plays the returned path.
                        if (save_id.equals("null")) {
                            ToastUtil.showShort(context, "该音频不存在");
                        } else {
                            displayMultimedia(path);
                        }

                    } else {
                        // isNull is true both when "code" is missing and when it is JSON null.
                        // Either way a generic failure message is shown.
                        if (!jsonObject.isNull("code")) {
                            String code = jsonObject.getString("code");
                            // Only code "403" opens the login screen. Every other code just shows
                            // the failure message.
                            if (!TextUtils.isEmpty(code) && code
                                    .equals("403")) {
                                context.startActivity(new Intent(context,
                                        LoginActivity.class));
                            } else {
                                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                }

            }

            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Mobile-data download, reached only when the download_not_wifi setting is on. The user
     * confirms first, and then the same two-step flow as the Wi-Fi path runs: metadata post, then
     * file GET.
     */
    private void downloadRemain(final int position, final
    ClickImageView ivDownload,
                                final TextView tvCompeleted, final RoundProgressBar rpbProgress) {
        // The shared parameter map is filled before the dialog is shown. The request sends
        // whatever the map holds when the user presses continue.
        map.put("dsid", "46");
        map.put("paras", mListResult.get(position).getCt_id());
        new AlertDialog(context).builder().setTitle
                ("流量使用提醒")
                .setMsg("您现在使用的是运营商网络，继续下载可能会被运营商收取流量费用。")
                .setPositiveButton("继续", new
                        View.OnClickListener()

                        {

                            @Override
                            public void onClick(View v) {
                                // These flags are set only after the user confirms, so cancelling
                                // leaves the row as it was apart from the click flag.
                                mListResult.get(position).setDownload(true);
                                mListResult.get(position).setLoading(true);
                                notifyDataSetChanged();
                                // Uses the shared header map filled in getView and the shared
                                // parameter map filled above.
                                OkHttpUtils.post().url("http://203.0.113.10:80/map")
                                        .headers(header).params(map).build().execute(new JSONCallBack() {


                                    @Override
                                    public void onResponse(JSONObject jsonObject, int arg1) {
                                        try {
                                            String success = jsonObject.getString("success");
                                            if (!TextUtils.isEmpty(success) && success
                                                    .equals("true")) {

                                                JSONObject data = jsonObject.getJSONObject("data");
                                                path = data.getString("path");
                                                String save_id = data.getString("save_id");
                                                String download_url = data.getString("download_url");
                                                loaclPath = Tools.getStorageDir(context) + "/" +
                                                        getAudioFileName(position);
                                                final String fileName = getAudioFileName(position);
                                                // Same handling as the Wi-Fi path. A JSON null save
                                                // id arrives as "null", and the flags and captured
                                                // views are reset so the download button shows
                                                // again.
                                                if (save_id.equals("null")) {
                                                    ToastUtil.showShort(context, "下载失败，该音频不存在");
                                                    mListResult.get(position).setLoading(false);
                                                    mListResult.get(position).setClick(false);
                                                    mListResult.get(position).setDownload(false);
                                                    rpbProgress.setVisibility(View.GONE);
                                                    ivDownload.setVisibility(View.VISIBLE);
                                                } else {
                                                    if (!TextUtils.isEmpty(download_url)) {

                                                        Map<String, String> map = new
                                                                HashMap<String, String>();
                                                        map.put("attachId", save_id);
                                                        map.put("attachType", "audio");
                                                        GetBuilder get = OkHttpUtils.get();

                                                        get.url(download_url).params(map).headers(header)
                                                                .build().execute(new FileCallBack(Tools
                                                                .getStorageDir
                                                                        (context) + "/", fileName) {

                                                            @Override
                                                            public void inProgress(float
                                                                                           progress, long total, int id) {
                                                                // Progress is drawn only while the bar's tag still
                                                                // equals this item's position. A recycled row shows
                                                                // another item, so those updates are skipped.
                                                                if (Integer.valueOf(position).equals(rpbProgress.getTag())) {
                                                                    rpbProgress.setProgress((int) (progress *
                                                                            100));
                                                                }
                                                            }

                                                            @Override
                                                            public void onResponse(File arg0, int arg1) {
                                                                rpbProgress.setVisibility(View.GONE);
                                                                tvCompeleted.setVisibility(View.VISIBLE);
                                                                mListResult.get(position).setLoading(false);
                                                                mListResult.get(position).setDownload(true);
                                                                notifyDataSetChanged();
                                                                Toast.makeText(context, "下载完成", Toast
                                                                        .LENGTH_SHORT).show();
                                                            }

                                                            @Override
                                                            public void onError(Call arg0, Exception arg1,
                                                                                int arg2) {
                                                                // The partial file is removed so isFileExist does
                                                                // not later treat it as a finished download.
                                                                new File(Tools.getStorageDir(context) + "/", fileName).delete();
                                                                mListResult.get(position).setLoading(false);
                                                                mListResult.get(position).setDownload(false);
                                                                notifyDataSetChanged();
                                                            }
                                                        });

                                                    } else {
                                                        downloadFailed(position);
                                                    }

                                                }

                                            } else {
                                                // A success value other than "true", or a missing
                                                // download URL, ends in downloadFailed, which resets
                                                // the flags and redraws the list.
                                                downloadFailed(position);
                                            }
                                        } catch (JSONException e) {
                                            mListResult.get(position).setDownload(false);

                                            mListResult
                                                    .get(position).setLoading(false);
                                            XLog.e("TAG", e.getMessage(), e);
                                        }


                                    }

                                    @Override
                                    public void onError(Call arg0, Exception arg1, int arg2) {
                                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();

                                        ivDownload.setVisibility(View.VISIBLE);
                                        tvCompeleted.setVisibility(View.GONE);
                                        rpbProgress.setVisibility(View.GONE);

                                        mListResult.get(position).setDownload(false);
                                        mListResult.get(position).setLoading(false);
                                    }
                                });


                            }
                        }).setNegativeButton("取消", new View.OnClickListener()

                {
                    @Override
                    public void onClick(View v) {

                    }
                }).

                show();
    }

    /** The item's download did not start or failed: says so and shows the item as not downloaded. */
    private void downloadFailed(int position) {
        // Clearing both flags while the click flag stays true still maps to the download button in
        // getView. The redraw then applies that state.
        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        mListResult.get(position).setLoading(false);
        mListResult.get(position).setDownload(false);
        notifyDataSetChanged();
    }

}

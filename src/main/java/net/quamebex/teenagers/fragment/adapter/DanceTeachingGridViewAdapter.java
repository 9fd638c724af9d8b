/*
 * Fills a grid with article items, each showing a title and a cover image; tapping an item opens
 * the detail screen that matches its `type_id`. The image loader and its display options are
 * created when the first row is inflated and reused by later binds. `getVideoInfo` is a separate
 * request that posts the given parameters, then opens a video viewer for the returned path or
 * sends the user to login on a 403 code.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.LoginActivity;
import net.quamebex.teenagers.activity.detail.LinkArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.NormalArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.PictureArticleDetailActivity;
import net.quamebex.teenagers.activity.detail.VideoArticleDetailActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClickLinearLayout;
import net.quamebex.teenagers.widget.form.RoundCornerImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DanceTeachingGridViewAdapter extends BaseAdapter {

    Context context;
    /**
     * Replaced by the caller's list in the constructor, which must not be null because `getCount`
     * reads its size directly.
     */
    List<ArticleListItem> mListResult = new ArrayList<>();
    private LayoutInflater mInflater;
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Holds the last video path resolved by `getVideoInfo`.
     */
    private String path;

    public DanceTeachingGridViewAdapter(Context context, List<ArticleListItem> mList) {
        this.context = context;
        mListResult = mList;
        mInflater = LayoutInflater.from(context);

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
        // Positions serve as ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // This fresh holder is only filled when a row is inflated; recycled rows swap in the
        // holder stored in their tag.
        ViewHolder viewHolder = new ViewHolder();

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_gridview_video_list, null);
            viewHolder.tvVideoName = (TextView) convertView
                    .findViewById(R.id.tvVideoName);
            viewHolder.ivVideoPic = (RoundCornerImageView) convertView
                    .findViewById(R.id.ivVideoPic);
            viewHolder.cllLinewarLayout = (ClickLinearLayout) convertView
                    .findViewById(R.id.cllLinewarLayout);
            convertView.setTag(viewHolder);

            // Assigned only on inflate; recycled rows reach the `displayImage` call below only
            // after an earlier inflate has set `loader` and `options`.
            loader = ImageLoader.getInstance();

            // `RGB_565` stores 2 bytes per pixel instead of the 4 used by `ARGB_8888`, trading
            // alpha and color depth for memory.
            options = new DisplayImageOptions.Builder()
                    .showImageOnFail(R.drawable.festival_1).cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvVideoName.setText(mListResult.get(position).getCt_title());
        loader.displayImage(mListResult.get(position).getTitle_img(),
                viewHolder.ivVideoPic, options);

        // Re-registered on each bind so the listener reads the item at this row's current
        // position.
        viewHolder.cllLinewarLayout
                .setOnClickListener(new ClickLinearLayout.OnClickListener() {

                    @Override
                    public void onClick() {
                        ArticleListItem info = mListResult.get(position);
                        // 文章类型id（1.普通；3.图片；5.视频；7.链接）
                        String typeId = info.getType_id();
                        Intent intent = new Intent();
                        // The whole item travels as the "info" extra, which requires
                        // `ArticleListItem` to be `Serializable` or `Parcelable`.
                        intent.putExtra("info", info);
                        if (TextUtils.equals(typeId, "1")) {
                            intent.setClass(context,
                                    NormalArticleDetailActivity.class);
                            context.startActivity(intent);
                        } else if (TextUtils.equals(typeId, "3")) {
                            intent.setClass(
                                    context,
                                    PictureArticleDetailActivity.class);
                            context.startActivity(intent);
                        } else if (TextUtils.equals(typeId, "7")) {
                            intent.setClass(context,
                                    LinkArticleDetailActivity.class);
                            context.startActivity(intent);
                        } else if (TextUtils.equals(typeId, "5")) {
                            intent.setClass(context,
                                    VideoArticleDetailActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
        return convertView;

    }


    /**
     * Posts a fixed `dsid` of "11" with the caller's `paras` string as given, and acts on the
     * response asynchronously.
     */
    public void getVideoInfo(String paras) {
        Map<String, String> map = new HashMap<>();
        map.put("dsid", "11");
        map.put("paras", paras);
        OkHttpUtils.post().url("http://203.0.113.2/map")
                .params(map).build().execute(new JSONCallBack() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures only show a generic toast.
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing `data` object or `path` throws `JSONException` and falls into
                        // the catch below.
                        path = data.getString("path");
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.putExtra("oneshot", 0);
                        it.putExtra("configchange", 0);

                        Uri uri = Uri.parse(path);
                        it.setDataAndType(uri, "video/*");
                        context.startActivity(it);
                        Toast.makeText(context, "路径" + path, Toast.LENGTH_SHORT).show();
                    } else {
                        // A failure response with code "403" opens the login screen; any other
                        // code, or no code at all, shows a generic toast.
                        if (!jsonObject.isNull("code")) {
                            String code = jsonObject.getString("code");
                            if (!TextUtils.isEmpty(code) && code.equals("403")) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);

                            } else {
                                ToastUtil.showShort(context, "请求失败");
                            }
                        } else {
                            ToastUtil.showShort(context, "请求失败");
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged here, with no toast, unlike network errors.
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

        });
    }
}

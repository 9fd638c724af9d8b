/*
 * Adapts a list of ArticleListItem entries for a grid, showing each entry's title image and title
 * in a cell. Tapping a cell opens one of four detail screens chosen by the item's type id, with
 * the item passed as the "info" extra. getVideoInfo works apart from the grid: it posts a request
 * for a video's path, opens that path with any app that can play video, sends the user to the
 * login screen on a 403 code and shows a toast in other cases. The path from the last successful
 * request is kept in a field.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elvishew.xlog.XLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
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

public class DanceAppreciateGridViewAdapter extends BaseAdapter {
    List<ArticleListItem> mListResult = new ArrayList<ArticleListItem>();
    Context context;
    private LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * Set by getVideoInfo from the response's "data" object.
     */
    private String path;
    private Bitmap bitmap;

    public DanceAppreciateGridViewAdapter(Context context, List<ArticleListItem> mList) {
        this.context = context;
        this.mListResult = mList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call but kept only for a freshly inflated cell; a recycled
        // cell uses the holder stored in its tag.
        ViewHolderr viewHolder = new ViewHolderr();
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_gridview_video_list, null);

            viewHolder.tvVideoName = (TextView) convertView.findViewById(R.id.tvVideoName);
            viewHolder.ivVideoPic = (RoundCornerImageView) convertView.findViewById(R.id.ivVideoPic);
            viewHolder.cllLinewarLayout = (ClickLinearLayout) convertView.findViewById(R.id.cllLinewarLayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderr) convertView.getTag();
        }
        String url = mListResult.get(position).getTitle_img();
        // Held in a final local so the image loading listener can set the bitmap on this cell's
        // view when loading completes.
        final RoundCornerImageView ivVideoPic = viewHolder.ivVideoPic;
        ImageLoader.getInstance().displayImage(url, ivVideoPic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only a successful load sets the image; start, failure and cancellation do
                // nothing here.
                ivVideoPic.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        viewHolder.tvVideoName.setText(mListResult.get(position).getCt_title());

        // ClickLinearLayout uses its own listener type, whose onClick takes no view.
        viewHolder.cllLinewarLayout.setOnClickListener(new ClickLinearLayout.OnClickListener() {
            @Override
            public void onClick() {
                // The item is read at click time with the position captured for this bind; the
                // listener is replaced on every bind of a recycled cell.
                ArticleListItem info = mListResult.get(position);
                String typeId = info.getType_id();
                Intent intent = new Intent();
                // putExtra accepts the item only because ArticleListItem is Serializable or
                // Parcelable, so the detail screens get it under the key "info".
                intent.putExtra("info", info);
                // Type "1" opens a normal article, "3" a picture set, "7" an external link and "5"
                // a video; any other or null type id starts nothing.
                if (TextUtils.equals(typeId, "1")) {
                    // 普通文章
                    intent.setClass(context, NormalArticleDetailActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(typeId, "3")) {
                    // 组图文章
                    intent.setClass(context, PictureArticleDetailActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(typeId, "7")) {
                    // 跳外链
                    intent.setClass(context, LinkArticleDetailActivity.class);
                    context.startActivity(intent);
                } else if (TextUtils.equals(typeId, "5")) {
                    // 视频文章
                    intent.setClass(context, VideoArticleDetailActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;

    }

    public void getVideoInfo(String paras) {
        // 请求视频地址并调用播放器打开
        Map<String, String> map = new HashMap<>();
        // The source id "11" and the caller's parameter string are sent as form parameters.
        map.put("dsid", "11");
        map.put("paras", paras);

        OkHttpUtils.post().url("http://203.0.113.11/map").params(map).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        // A missing or non-object "data" throws JSONException, which the catch
                        // below logs without showing anything to the user.
                        JSONObject data = jsonObject.getJSONObject("data");
                        path = data.getString("path");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The extras "oneshot" and "configchange" are both sent as 0 along with
                        // this flag.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("oneshot", 0);
                        intent.putExtra("configchange", 0);
                        Uri uri = Uri.parse(path);
                        intent.setDataAndType(uri, "video/*");
                        context.startActivity(intent);
                        Toast.makeText(context, "路径" + path, Toast.LENGTH_SHORT).show();

                    } else if (!jsonObject.isNull("code")) {
                        String code = jsonObject.getString("code");
                        if (!TextUtils.isEmpty(code) && code.equals("403")) {
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            ToastUtil.showShort(context, "请求失败");
                        }
                    } else {
                        ToastUtil.showShort(context, "请求失败");
                    }
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                // Network or parse failures from OkHttp show the same request-failed message as a
                // rejected request.
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

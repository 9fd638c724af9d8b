/*
 * Shows a picture article as a vertical list of images with optional captions. It reads the list
 * item and theme key from the Intent, sends a view-count GET and sets the title from the item,
 * then POSTs for the picture list. A successful reply is mapped into picList and initLayout
 * inflates one row per entry. Tapping an image opens a photo preview over every path, starting at
 * the tapped one. Failures go to analyzeJson or a toast, and the loading dialog is hidden
 * afterwards.
 */
package net.quamebex.teenagers.activity.detail;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.BaseActivity;
import net.quamebex.teenagers.bean.ArticleListItem;
import net.quamebex.teenagers.bean.PictureArticleInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ImageUtils;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureArticleDetailActivity extends BaseActivity {

    private TextView tvPictureArticleTitle;
    private LinearLayout llPictureArticleDetail;
    private ArticleListItem info;
    /**
     * Filled only by loadData's success path; initLayout reads it, so it must not run before the
     * response arrives.
     */
    private List<PictureArticleInfo> picList;
    private String dayType;
    ImageView ivPictureArticle;

    @Override
    protected int getLayout() {
        return R.layout.activity_picture_article_detail;
    }

    @Override
    protected void initComponent() {
        // The item must be present under "info"; its id and title are used without a null check.
        info = (ArticleListItem) getIntent().getSerializableExtra("info");
        dayType = getIntent().getStringExtra("dayType");
        setPageBackgroud(dayType);
        setTitle("文章详情");
        showTitleBackButton();
        //增加浏览量
        OkHttpUtils
                .get()
                .url("http://203.0.113.10:80/info/browse/" + info.getCt_id())
                .headers(header)
                .build()
                .execute(null);

        tvPictureArticleTitle = (TextView) findViewById(R.id.tvPictureArticleTitle);
        llPictureArticleDetail = (LinearLayout) findViewById(R.id.llPictureArticleDetail);
        // The title comes from the list item, not from the response, so it shows before the
        // request finishes.
        tvPictureArticleTitle.setText(info.getCt_title());
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Posts the article id with dsid "44" to the list endpoint; on success "data" is a JSON
        // array of picture entries.
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("dsid", "44");
        params.put("paras", info.getCt_id());
        params.put("cacheable", "false");
        OkHttpUtils
                .post()
                .url("http://203.0.113.10:80/list")
                .params(params)
                .headers(header)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            String msg = response.getString("msg");
                            boolean success = response.getBoolean("success");
                            if (success) {
                                // getJSONArray throws when data is missing or is not an array; the
                                // catch then shows a parse-error toast and logs it.
                                String data = response.getJSONArray("data").toString();
                                picList = JsonUtils.listFromJson(data, PictureArticleInfo.class);
                                initLayout();
                            } else {
                                analyzeJson(response, PictureArticleDetailActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(PictureArticleDetailActivity.this, "json解析异常");
                            XLog.e("TAG", e.getMessage(), e);
                        }
                        // The dialog is dismissed after success, failure or a parse error alike.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil.showShort(PictureArticleDetailActivity.this, e + "");
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * 加载布局
     */
    protected void initLayout() {
        // All paths are gathered first so that each image's preview can page through the full set.
        final ArrayList<String> tempList = new ArrayList<String>();
        for (int i = 0; i < picList.size(); i++) {
            tempList.add(picList.get(i).getPath());
        }
        for (int i = 0; i < picList.size(); i++) {
            PictureArticleInfo tempInfo = picList.get(i);
            // One row is inflated per picture, in server order, and each row gets its own image
            // and caption views.
            View view = View.inflate(this, R.layout.item_picture_article, null);
            ImageView ivPictureArticle = (ImageView) view.findViewById(R.id.ivPictureArticle);
            TextView tvPictureArticleDesc = (TextView) view.findViewById(R.id.tvPictureArticleDesc);
            ImageUtils.displayImage(ivPictureArticle, tempInfo.getPath(), R.drawable.url_image_loading, R.drawable.url_image_failed);
            // The index is copied to a final local so each listener keeps its own position. For
            // example, tapping the third image opens the preview at item 2.
            final int position = i;
            ivPictureArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoPreviewIntent intent = new PhotoPreviewIntent(PictureArticleDetailActivity.this,1);
                    intent.setCurrentItem(position);
                    intent.setPhotoPaths(tempList);
                    startActivityForResult(intent, 1);
                }
            });
            // A caption that is empty or the literal "null" hides the text view; otherwise it is
            // shown after four leading tabs.
            if (!TextUtils.isEmpty(tempInfo.getImage_desc()) && !TextUtils.equals(tempInfo.getImage_desc(), "null") && !TextUtils.equals(tempInfo.getImage_desc(), "")) {
                tvPictureArticleDesc.setText("\t\t\t\t" + tempInfo.getImage_desc());
            } else {
                tvPictureArticleDesc.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Rows are appended to the container one after another, so it grows by one row per
            // picture.
            llPictureArticleDetail.addView(view, params);
        }
    }

    /**
     * Click handling is attached per image in initLayout instead.
     */
    @Override
    protected void registerListener() {
    }
}

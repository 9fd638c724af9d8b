/*
 * Shows the detail of one youth-day item. The activity reads ct_id and type_id from its intent,
 * posts a list query whose dsid depends on whether type_id is "3", and parses the data array into
 * picList or artInfo. Handler message 1 fills the views from the first element and starts a second
 * request for the editor's avatar, which stores user_img and posts message 2. The loading dialog
 * opened by loadData is normally closed by that second request. Tapping the title image opens a
 * preview, and the share row opens NewYearPhotoShareActivity.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elvishew.xlog.XLog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.NormalArticleInfo;
import net.quamebex.teenagers.bean.PictureArticleInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.MLImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 五四图片详情页
 */
public class YouthDayPhotoDetailActivity extends BaseActivity {
    private static final String TAG = "YouthDayPhotoDetailActivity";

    LinearLayout llPhotoShare;

    MLImageView ivTiTleImg;

    MLImageView ivUserImage;

    TextView tvTitle;

    TextView tvDate;

    TextView tvUserName;

    TextView tvContent;

    /**
     * Both extras are read in initComponent before loadData runs. type_id also decides which of
     * the two lists gets filled.
     */
    String ct_id = "";
    String type_id = "";
    String user_img = "";

    /**
     * Filled only when type_id is "3". Otherwise artInfo is filled, so at most one of the two
     * lists is non-empty after a single load.
     */
    private List<PictureArticleInfo> picList = new ArrayList<>();

    private List<NormalArticleInfo> artInfo = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_youth_day_photo_detail;
    }


    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        ct_id = getIntent().getStringExtra("ct_id");
        type_id = getIntent().getStringExtra("type_id");
        llPhotoShare = (LinearLayout) findViewById(R.id.llPhotoShare);
        ivTiTleImg = (MLImageView) findViewById(R.id.ivTiTleImg);
        ivUserImage = (MLImageView) findViewById(R.id.ivUserImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        // Lets a long description scroll inside the TextView itself.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        loadData();
    }

    @Override
    protected void registerListener() {
        ivTiTleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> path = new ArrayList<>();
                // The path list can end up with zero, one or two entries, depending on which lists
                // are loaded. Before the first response arrives, both lists are empty and the
                // preview gets an empty list.
                if (picList.size() != 0) {
                    PictureArticleInfo info = picList.get(0);
                    path.add(info.getPath());
                }
                if (artInfo.size() != 0) {
                    NormalArticleInfo info = artInfo.get(0);
                    path.add(info.getTitle_img());
                }
                PhotoPreviewIntent intent = new PhotoPreviewIntent(YouthDayPhotoDetailActivity.this);
                intent.setCurrentItem(0);
                intent.setPhotoPaths(path);
                intent.setStyle("festival");
                startActivityForResult(intent, 1);
            }
        });

        llPhotoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), NewYearPhotoShareActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * 加载图片详情
     */
    private void loadData() {
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        if (type_id.equals("3")) {
            params.put("dsid", "44");
        } else {
            params.put("dsid", "8");
        }
        params.put("paras", ct_id);
        // Asks the server for a fresh result rather than a cached one.
        params.put("cacheable", "false");
        // header is not declared in this class and comes from the base activity.
        OkHttpUtils.post().url("http://203.0.113.10:80/list").params(params).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    boolean success = result.getBoolean("success");
                    // msg is read before success is checked. A response without a msg key throws
                    // into the catch block even when success is true.
                    String msg = result.getString("msg");
                    if (success) {
                        String array = result.getJSONArray("data").toString();
                        if (type_id.equals("3")) {
                            //图片
                            picList = JsonUtils.listFromJson(array, PictureArticleInfo.class);
                        } else {
                            //其他
                            artInfo = JsonUtils.listFromJson(array, NormalArticleInfo.class);
                        }
                        // Views are filled in the handler under message 1, not here. The dialog
                        // stays open until the avatar request ends.
                        handler.sendEmptyMessage(1);
                    } else {
                        hideLoadingDialog();
                        // On a failed response, the dialog is closed first and the rest of the
                        // handling is passed to analyzeJson with a fallback text.
                        analyzeJson(result,YouthDayPhotoDetailActivity.this,"请求失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(YouthDayPhotoDetailActivity.this, e + "");
                    hideLoadingDialog();
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                ToastUtil.showShort(YouthDayPhotoDetailActivity.this, e + "");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs
     * messages on that thread's looper. Code 1 means the detail lists are ready, and code 2 means
     * user_img is set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A response may arrive after the screen was closed. Touching views or Glide then is
            // skipped.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                // With no item there is no avatar request, so the dialog must be closed here
                // instead.
                if (picList.size() == 0 && artInfo.size() == 0) {
                    hideLoadingDialog();
                }
                if (picList.size() != 0) {
                    PictureArticleInfo info = picList.get(0);
                    // Glide loading is limited to the main thread. The text fields are set either
                    // way.
                    if (Util.isOnMainThread()) {
                        Glide.with(YouthDayPhotoDetailActivity.this).load(info.getPath()).into(ivTiTleImg);
                    }
                    tvTitle.setText(info.getCt_title());
                    tvDate.setText(info.getCreate_time());
                    tvUserName.setText(info.getEditor_name());
                    // The description is HTML and is rendered as styled text rather than raw tags.
                    tvContent.setText(Html.fromHtml(info.getImage_desc()));
                    // Chains the second request. Its callback, not this handler, closes the
                    // loading dialog.
                    getUserImg(info.getEditor_id());
                }
                if (artInfo.size() != 0) {
                    NormalArticleInfo info = artInfo.get(0);
                    if(Util.isOnMainThread()) {
                        Glide.with(YouthDayPhotoDetailActivity.this).load(info.getTitle_img()).into(ivTiTleImg);
                    }
                    tvTitle.setText(info.getCt_title());
                    tvDate.setText(info.getCreate_time());
                    tvUserName.setText(info.getEditor_name());
                    tvContent.setText(Html.fromHtml(info.getContent()));
                    getUserImg(info.getEditor_id());
                }
            }else if(msg.what == 2){
                // user_img was written by the avatar callback just before it sent this message.
                Glide.with(YouthDayPhotoDetailActivity.this).load(user_img).into(ivUserImage);
            }
        }
    };

    /**
     * 加载用户头像详情
     */
    private void getUserImg(String editor_id) {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "78");
        params.put("paras", editor_id);
        OkHttpUtils.post().url("http://203.0.113.10:80/map").params(params).headers(header)
                .build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int arg1) {
                try {
                    boolean success = result.getBoolean("success");
                    if (success) {//加载成功
                        // The data object is pulled out as a string first, and user_img is then
                        // read from that string.
                        String data = JsonUtils.toString(result.toString(),
                                "data");
                        user_img = JsonUtils.toString(data, "user_img");
                        // Message 2 is sent only when success is true. Otherwise the avatar keeps
                        // whatever the layout shows.
                        handler.sendEmptyMessage(2);
                    }

                } catch (JSONException e) {
                    ToastUtil.showShort(YouthDayPhotoDetailActivity.this, e + "");
                    XLog.e("TAG", e.getMessage(), e);
                }
                // Runs after success, failure and a parse error alike, closing the dialog opened
                // in loadData.
                hideLoadingDialog();
            }

            @Override
            public void onError(Call arg0, Exception e, int arg2) {
                hideLoadingDialog();
                ToastUtil.showShort(YouthDayPhotoDetailActivity.this, e + "");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();//切记要调用父类的方法，否则发生异常
        // Glide requests are paused only when all three checks hold at this point, after
        // super.onDestroy has run.
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
    }
}

/*
 * Shows one festival photo or article, chosen by the ct_id and type_id intent extras. loadData
 * posts a list request whose dsid depends on type_id and stores the result in picList or artInfo.
 * It then sends message 1 to the handler, which fills the views, sets CtId and calls getUserImg.
 * getUserImg fetches the editor's avatar URL and sends message 2 to show it. The vote button posts
 * a like for CtId, so a vote only reaches a real id after message 1 has been handled. Tapping the
 * title image opens a preview of the loaded image path.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class LanternPhotoDetailActivity extends BaseActivity {


    private static final String TAG = "LanternPhotoDetailActivity";
    /**
     * Set from the intent extras in initComponent. loadData calls type_id.equals, so the activity
     * needs a type_id extra to start.
     */
    String ct_id = "";
    String type_id = "";
    /**
     * Written by getUserImg's callback and read by the handler when message 2 arrives.
     */
    String user_img= "";
    /**
     * Holds the id appended to the vote URL. For type "3" it comes from the picture record;
     * otherwise it is the ct_id from the intent.
     */
    private String CtId;
    /**
     * Each load fills just one of these two lists, depending on type_id; the other keeps its
     * previous contents.
     */
    private List<PictureArticleInfo> picList = new ArrayList<>();
    private List<NormalArticleInfo> artInfo = new ArrayList<>();
    private NormalArticleInfo info;
    /**
     * Only assigned from a picture record. The vote callback uses its own local variable of the
     * same name and leaves this field unchanged.
     */
    private String likeCount;
    ImageView ivSharePhoto;
    MLImageView ivTiTleImg;
    MLImageView ivUserImage;
    TextView tvTitle;
    TextView tvDate;
    TextView tvUserName;
    TextView tvContent;
    TextView tvVote;
    ImageButton btnVote;


    @Override
    protected int getLayout() {
        return R.layout.activity_lantern_photo_detail;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.drawable.bg_spring_title);
        ct_id = getIntent().getStringExtra("ct_id");
        type_id = getIntent().getStringExtra("type_id");
        ivSharePhoto = (ImageView) findViewById(R.id.ivSharePhoto);
        ivTiTleImg = (MLImageView) findViewById(R.id.ivTiTleImg);
        ivUserImage = (MLImageView) findViewById(R.id.ivUserImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvVote = (TextView) findViewById(R.id.tvVote);
        btnVote = (ImageButton) findViewById(R.id.btnVote);
        loadData();

    }

    @Override
    protected void registerListener() {

        ivTiTleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first image from each non-empty list, so the preview gets one path in
                // the usual case. If neither list is loaded yet, the preview opens with an empty
                // list.
                ArrayList<String> path = new ArrayList<>();
                if (LanternPhotoDetailActivity.this.picList.size()!=0){
                    PictureArticleInfo info = picList.get(0);
                    path.add(info.getPath());
                }

                if (LanternPhotoDetailActivity.this.artInfo.size()!=0){
                    NormalArticleInfo info = artInfo.get(0);
                    path.add(info.getTitle_img());
                }

                PhotoPreviewIntent intent = new PhotoPreviewIntent(LanternPhotoDetailActivity.this);
                intent.setCurrentItem(0);
                intent.setPhotoPaths(path);
                intent.setStyle("festival");
                startActivityForResult(intent, 1);


            }
        });

        ivSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), LanterVividShareActivity.class));
            }
        });

        btnVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击投票
                Map<String, String> header = new HashMap<>();
                header.put("eveapp", "android");
                header.put("appToken", getUserInfo().getAppToken());
                // The vote is sent without body parameters; the content id travels only as the
                // last URL segment.
                OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/info/clickLike/" + CtId).build().execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        XLog.i(jsonObject.toString());
                        // Any success value other than "true" is reported as an already-cast vote.
                        // On success the server's count replaces the label, e.g. a likeCount of 12
                        // shows "共 12 票".
                        if (JsonUtils.toString(jsonObject.toString(), "success").equals("true")) {
                            String likeCount = JsonUtils.toString(jsonObject.toString(), "likeCount");
                            tvVote.setText("共 " + likeCount + " 票");
                        } else {
                            ToastUtil.showShort(LanternPhotoDetailActivity.this, "您已经投过该项");
                        }
                    }

                    // A network failure on voting is ignored, leaving the vote label unchanged and
                    // showing no message.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
            }
        });
    }

    private void loadData() {
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        // Type "3" selects dsid 44 and later parses PictureArticleInfo records. Any other type_id
        // selects dsid 8 and parses NormalArticleInfo records.
        if (type_id.equals("3")) {
            params.put("dsid", "44");
        } else {
            params.put("dsid", "8");
        }
        params.put("paras", ct_id);
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/list")//请求的url
                .params(params).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                try {
                    boolean success = result.getBoolean("success");
                    // msg is read even on success, so a response without it throws and goes to the
                    // catch block, which hides the dialog without filling the views.
                    String msg = result.getString("msg");
                    if (success) {
                        // data must be a JSON array here; an object or missing value throws
                        // JSONException.
                        String data = result.getJSONArray("data").toString();
                        if (type_id.equals("3")) {
                            picList = JsonUtils.listFromJson(data, PictureArticleInfo.class);
                        } else {
                            artInfo = JsonUtils.listFromJson(data, NormalArticleInfo.class);
                        }
                        // The loading dialog stays open on this path. It is closed later by
                        // getUserImg or, if both lists are empty, by the handler.
                        handler.sendEmptyMessage(1);
                    } else {
                        hideLoadingDialog();
                        analyzeJson(result, LanternPhotoDetailActivity.this, "请求失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(LanternPhotoDetailActivity.this, "" + e);
                    hideLoadingDialog();
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(LanternPhotoDetailActivity.this, "" + e);
                hideLoadingDialog();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. View
     * updates therefore run on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Responses that arrive after the user has left are dropped, so Glide and the views
            // are not touched on a dead activity.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                if (picList.size() != 0) {
                    PictureArticleInfo info = picList.get(0);

                    // Glide.with on an activity must run on the main thread, so the title image is
                    // only loaded when that check passes.
                    if (Util.isOnMainThread()) {
                        Glide.with(LanternPhotoDetailActivity.this)
                                .load(info.getPath())
                                .into(ivTiTleImg);
                    }

                    //获取投票的ID
                    LanternPhotoDetailActivity.this.CtId = info.getCt_id();
                    LanternPhotoDetailActivity.this.tvTitle.setText(info.getCt_title());
                    LanternPhotoDetailActivity.this.tvDate.setText(info.getCreate_time());
                    LanternPhotoDetailActivity.this.tvUserName.setText(info.getEditor_name());
                    if (!TextUtils.isEmpty(info.getImage_desc())) {
                        LanternPhotoDetailActivity.this.tvContent.setText("  " + info.getImage_desc());
                    }
                    LanternPhotoDetailActivity.this.likeCount = info.getLike_count();
                    tvVote.setText("共 " + info.getLike_count() + " 票");
                    getUserImg(info.getEditor_id());

                }
                // If both lists hold data, this block runs second and its title, image and CtId
                // overwrite the picture values.
                if (artInfo.size() != 0) {
                    LanternPhotoDetailActivity.this.info = artInfo.get(0);
                    LanternPhotoDetailActivity.this.CtId = ct_id;
                    if (Util.isOnMainThread()) {
                        Glide.with(LanternPhotoDetailActivity.this)
                                .load(info.getTitle_img())
                                .into(ivTiTleImg);
                    }
                    LanternPhotoDetailActivity.this.tvTitle.setText(info.getCt_title());
                    LanternPhotoDetailActivity.this.tvDate.setText(info.getCreate_time());
                    LanternPhotoDetailActivity.this.tvUserName.setText(info.getEditor_name());
                    if (!TextUtils.isEmpty(info.getContent())) {
                        LanternPhotoDetailActivity.this.tvContent.setText("  " + info.getContent());
                    }
                    getUserImg(LanternPhotoDetailActivity.this.info.getEditor_id());

                }
                // Only when neither list has a record is getUserImg never called. In that case
                // nothing else would close the dialog, so it is closed here.
                if (picList.size() == 0 && artInfo.size() == 0) {
                    hideLoadingDialog();
                }
            } else if (msg.what == 2) {
                Glide.with(LanternPhotoDetailActivity.this) //加载用户头像
                        .load(user_img)
                        .into(ivUserImage);
            }
        }
    };

    /**
     * Requests the editor record with dsid 78 and passes user_img to the handler through message
     * 2. The loading dialog is hidden after any response, whether success, failure or parse error,
     * and also on a network error.
     */
    private void getUserImg(final String editor_id) {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "78");
        params.put("paras", editor_id);
        OkHttpUtils.post().url("http://203.0.113.10:80/map").params(params).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                try {
                    boolean success = result.getBoolean("success");
                    if (success) {
                        String data = JsonUtils.toString(result.toString(), "data");
                        user_img = JsonUtils.toString(data, "user_img");
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(LanternPhotoDetailActivity.this, "" + e);
                    XLog.e("TAG", e.getMessage(), e);
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(LanternPhotoDetailActivity.this, "" + e);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests are paused only on the main thread and only while the activity is not already
        // finishing or destroyed.
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
    }
}

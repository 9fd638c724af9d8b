/*
 * Shows one article's detail: its title image, title, date, editor name, text and editor avatar.
 * The article is chosen by the ct_id and type_id extras of the starting intent. loadData posts a
 * query whose dsid depends on whether type_id is "3", then parses the response's data array into
 * picList (as PictureArticleInfo) or artInfo (as NormalArticleInfo). It then sends message 1 to
 * the Handler, which fills the views from the first element and calls getUserImg. getUserImg
 * stores user_img and sends message 2, which loads the avatar. Tapping the title image opens a
 * full-screen preview of that image, and the share row opens the share screen.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.elvishew.xlog.XLog;
import com.prironor.photopicker.photopreview.PhotoPreviewIntent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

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

public class NewYearPhotoDetailActivity extends BaseActivity {

    private static final String TAG = "NewYearPhotoDetailActivity";
    /**
     * Both values come from the intent extras. A type_id of "3" picks the picture query and
     * picList, and any other value picks artInfo.
     */
    String ct_id = "";
    String type_id = "";
    /**
     * Avatar URL, set by the getUserImg response just before message 2 is sent.
     */
    String user_img = "";
    MLImageView ivTiTleImg;
    MLImageView ivUserImage;
    TextView tvTitle;
    TextView tvDate;
    TextView tvUserName;
    TextView tvContent;
    /**
     * Both lists start empty, and a load replaces only one of them, chosen by type_id. That is why
     * the click handler and the Handler check their sizes before reading index 0.
     */
    private List<PictureArticleInfo> picList = new ArrayList<>();
    private List<NormalArticleInfo> artInfo = new ArrayList<>();
    LinearLayout llPhotoShare;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_photo_detail;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.color.bg_new_year_hope);
        ct_id = getIntent().getStringExtra("ct_id");
        type_id = getIntent().getStringExtra("type_id");
        llPhotoShare = (LinearLayout) findViewById(R.id.llPhotoShare);
        ivTiTleImg = (MLImageView) findViewById(R.id.ivTiTleImg);
        ivUserImage = (MLImageView) findViewById(R.id.ivUserImage);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        loadData();
    }

    @Override
    protected void registerListener() {
        ivTiTleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片全屏展示

                ArrayList<String> path = new ArrayList<>();
                // If the load has not finished yet, both lists are empty and the preview starts
                // with an empty path list.
                if (picList.size() != 0) {
                    PictureArticleInfo pInfo = picList.get(0);
                    path.add(pInfo.getPath());
                }
                if (artInfo.size() != 0) {
                    NormalArticleInfo nInfo = artInfo.get(0);
                    path.add(nInfo.getTitle_img());
                }
                PhotoPreviewIntent intent = new PhotoPreviewIntent(NewYearPhotoDetailActivity.this);
                // type_id does not change, so at most one list is ever filled and the path list
                // holds at most one image. The preview therefore opens at index 0.
                intent.setCurrentItem(0);
                intent.setPhotoPaths(path);
                intent.setStyle("festival");
                startActivityForResult(intent, 1);
            }

        });
        llPhotoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NewYearPhotoShareActivity.class));
            }
        });
    }

    private void loadData() {
        // The dialog stays up through the follow-up avatar request. It is hidden by the getUserImg
        // callbacks, by the Handler when no item came back, or by the failure branches here.
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        if (type_id.equals("3")) {
            params.put("dsid", "44");
        } else {
            params.put("dsid", "8");
        }
        params.put("paras", ct_id);
        params.put("cacheable", "false");
        PostFormBuilder postBuilder = OkHttpUtils.post().url("http://203.0.113.10:80/list");
        PostFormBuilder headerBuilder = postBuilder.params(params).headers(header);
        PostFormBuilder builder = headerBuilder;
        builder
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int i) {
                        try {
                            boolean success = result.getBoolean("success");

                            // msg is read before success is checked, so a response with no "msg"
                            // key throws JSONException and goes to the catch block even when
                            // success is true.
                            String msg = result.getString("msg");
                            if (success) {
                                // data must be a JSON array: getJSONArray throws for any other
                                // type, and that also goes to the catch block.
                                String data = result.getJSONArray("data").toString();
                                if (type_id.equals("3")) {
                                    picList = JsonUtils.listFromJson(data, PictureArticleInfo.class);

                                } else {
                                    artInfo = JsonUtils.listFromJson(data, NormalArticleInfo.class);

                                }
                                // The views are filled through the Handler and its message 1
                                // instead of directly in this callback.
                                handler.sendEmptyMessage(1);
                            } else {
                                hideLoadingDialog();
                                analyzeJson(result, NewYearPhotoDetailActivity.this, "请求失败");
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(NewYearPhotoDetailActivity.this, "" + e.toString());
                            hideLoadingDialog();
                            XLog.e("TAG", e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        ToastUtil.showShort(NewYearPhotoDetailActivity.this, "" + e.toString());
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Message 1 fills the views from the loaded item and starts the avatar request, and message 2
     * loads the avatar. Once the activity is finishing or destroyed, messages are ignored so views
     * are not touched and no Glide load starts for it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                if (picList.size() != 0) {
                    PictureArticleInfo pInfo = picList.get(0);
                    // Glide.with for an activity has to be called on the main thread, so the image
                    // load is guarded by this check.
                    if (Util.isOnMainThread()) {
                        Glide.with(NewYearPhotoDetailActivity.this).load(pInfo.getPath()).into(ivTiTleImg);
                    }
                    tvTitle.setText(pInfo.getCt_title());
                    tvDate.setText(pInfo.getCreate_time());
                    tvUserName.setText(pInfo.getEditor_name());
                    // The two leading spaces indent the first line of the body text.
                    tvContent.setText("  " + pInfo.getImage_desc());
                    getUserImg(pInfo.getEditor_id());
                }
                if (artInfo.size() != 0) {
                    NormalArticleInfo nInfo = artInfo.get(0);
                    if (Util.isOnMainThread()) {
                        Glide.with(NewYearPhotoDetailActivity.this).load(nInfo.getTitle_img()).into(ivTiTleImg);
                    }
                    tvTitle.setText(nInfo.getCt_title());
                    tvDate.setText(nInfo.getCreate_time());
                    tvUserName.setText(nInfo.getEditor_name());
                    tvContent.setText("  " + nInfo.getContent());
                    getUserImg(nInfo.getEditor_id());
                }
                // When neither list has an item, getUserImg is not called, so its callbacks will
                // not close the dialog and it is closed here instead.
                if (picList.size() == 0 && artInfo.size() == 0) {
                    hideLoadingDialog();
                }

            } else if (msg.what == 2) {
                Glide.with(NewYearPhotoDetailActivity.this).load(user_img).into(ivUserImage);
            }
        }
    };

    /**
     * Fetches the editor's record by id and reads user_img from its data object. The loading
     * dialog is hidden when the request finishes, whatever the result.
     */
    private void getUserImg(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("dsid", "78");
        params.put("paras", userId);
        PostFormBuilder postBuilder2 = OkHttpUtils.post().url("http://203.0.113.10:80/map");
        PostFormBuilder headerBuilder2 = postBuilder2.params(params).headers(header);
        headerBuilder2
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int i) {
                        try {
                            boolean success = result.getBoolean("success");
                            if (success) {
                                // The whole response is serialized again and its "data" member is
                                // taken as a string, and user_img is then read from that string.
                                String data = JsonUtils.toString(result.toString(), "data");
                                user_img = JsonUtils.toString(data, "user_img");
                                handler.sendEmptyMessage(2);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(NewYearPhotoDetailActivity.this, "" + e.toString());
                            XLog.e("TAG", e.getMessage(), e);
                        }
                        // This runs after a successful reply, after a false success flag and after
                        // a JSONException, so the dialog is not left open.
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int i) {
                        hideLoadingDialog();
                        ToastUtil.showShort(NewYearPhotoDetailActivity.this, "" + e.toString());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
    }
}

/*
 * Shows one item's detail: title image, title, date, author name, body text and the author's
 * avatar. initComponent reads ct_id and type_id from the launching intent and calls loadData. Its
 * reply fills picList when type_id is "3" and artInfo otherwise, then posts message 1 to the
 * handler. Message 1 fills the views from the first entry and starts getUserImg, whose reply
 * stores user_img and posts message 2 to load the avatar. The loading dialog opened by loadData
 * stays up until the avatar request ends, unless the list reply is empty or fails.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

public class SpringPhotoDetailActivity extends BaseActivity {

    private static final String TAG = "SpringPhotoDetailActivity";

    ImageView ivSharePhoto;
    MLImageView ivTiTleImg;
    MLImageView ivUserImage;
    TextView tvTitle;
    TextView tvDate;
    TextView tvUserName;
    TextView tvContent;
    /**
     * Both ids come from the intent extras set by the list screen. type_id decides which data
     * source and which list are used.
     */
    String ct_id="";
    String type_id="";
    String user_img="";
    /**
     * Each load fills only one of these two lists, chosen by type_id. The handler and the image
     * click read the first entry of whichever list is non-empty.
     */
    private List<PictureArticleInfo> picList = new ArrayList<>();
    private List<NormalArticleInfo> artInfo = new ArrayList<>();

    /**
     * Created during construction on the main thread, so messages posted from the network
     * callbacks are handled there. Messages that arrive once the activity is finishing or
     * destroyed are dropped so no views are touched.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if(msg.what==1) {
                if (picList.size() != 0) {
                    PictureArticleInfo info = picList.get(0);
                    if (Util.isOnMainThread()) {
                        Glide.with(SpringPhotoDetailActivity.this).load(info.getPath()).into(ivTiTleImg);
                    }
                    tvTitle.setText(info.getCt_title());
                    tvDate.setText(info.getCreate_time());
                    tvUserName.setText(info.getEditor_name());
                    // Two leading spaces indent the start of the body text.
                    tvContent.setText("  " + info.getImage_desc());
                    // A second request, keyed by the author's editor_id, fetches the avatar, and
                    // its result arrives as message 2.
                    getUserImg(info.getEditor_id());
                }
                if (artInfo.size() != 0) {
                    NormalArticleInfo info = artInfo.get(0);
                    if (Util.isOnMainThread()) {
                        Glide.with(SpringPhotoDetailActivity.this).load(info.getTitle_img()).into(ivTiTleImg);
                    }
                    tvTitle.setText(info.getCt_title());
                    tvDate.setText(info.getCreate_time());
                    tvUserName.setText(info.getEditor_name());
                    tvContent.setText("  " + info.getContent());
                    getUserImg(info.getEditor_id());
                }
            }else if(msg.what==2){
                // getUserImg stores user_img just before it sends this message.
                Glide.with(SpringPhotoDetailActivity.this).load(user_img).into(ivUserImage);
            }
        }
    };
    @Override
    protected int getLayout() {
        return R.layout.activity_spring_photo_detail;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);
        showTitleBackButton();
        setStatusBackgroud(R.drawable.bg_spring_title);
        ct_id=getIntent().getStringExtra("ct_id");
        type_id=getIntent().getStringExtra("type_id");
        ivSharePhoto = (ImageView) findViewById(R.id.ivSharePhoto);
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
                // The preview receives the title image of whichever list is filled and opens at
                // index 0 in the festival style. The path list is empty if nothing was loaded.
                ArrayList<String> path=new ArrayList<>();
                if (picList.size() != 0) {
                    PictureArticleInfo info = picList.get(0);
                    path.add(info.getPath());
                }
                if (artInfo.size() != 0) {
                    NormalArticleInfo info = artInfo.get(0);
                    path.add(info.getTitle_img());
                }
                PhotoPreviewIntent intent = new PhotoPreviewIntent(SpringPhotoDetailActivity.this);
                intent.setCurrentItem(0);
                intent.setPhotoPaths(path);
                intent.setStyle("festival");
                startActivityForResult(intent, 1);
            }
        });
        ivSharePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SpringPhotoShareActivity.class));
            }
        });
    }

    private void loadData() {
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        // A type_id of "3" picks one data source id, and every other value picks another. The
        // reply parser below uses the same test, so both must change together.
        if(type_id.equals("3")){
            params.put("dsid", "44");}else {
            params.put("dsid", "8");
        }
        params.put("paras", ct_id);
        params.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/list").params(params)
                .headers(header).build().execute(new JSONCallBack() {

            /**
             * 成功时调用
             *
             * @param result 返回的数据
             */
            @Override
            public void onResponse(JSONObject result,int id) {
                try {
                    boolean success = result.getBoolean("success");
                    // Reading msg throws JSONException if the key is absent, which sends even a
                    // successful reply to the catch branch.
                    result.getString("msg");
                    if (success) {
                        String array = result.getJSONArray("data").toString();
                        if(type_id.equals("3")) {
                            picList = JsonUtils.listFromJson(array, PictureArticleInfo.class);
                        }else {
                            artInfo = JsonUtils.listFromJson(array, NormalArticleInfo.class);
                        }
                        // With no items the dialog is closed here. Message 1 then has nothing to
                        // show and starts no avatar request that would close it.
                        if (picList.size() == 0 && artInfo.size() == 0) {
                            hideLoadingDialog();
                        }
                        // View updates are left to the handler rather than made in this callback.
                        handler.sendEmptyMessage(1);
                    } else {//如果数据请求失败
                        hideLoadingDialog();
                        analyzeJson(result, SpringPhotoDetailActivity.this, "请求失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(SpringPhotoDetailActivity.this, "" + e);
                    hideLoadingDialog();
                    XLog.e("TAG", e.getMessage(), e);
                }

            }
            /**
             * 失败时调用
             */
            @Override
            public void onError(Call call, Exception e,int id) {
                ToastUtil.showShort(SpringPhotoDetailActivity.this, "" + e);
                hideLoadingDialog();
            }

        });
    }


    /**
     * Fetches the author's avatar URL from data.user_img in the reply and passes it to the handler
     * as message 2. The loading dialog is hidden on every outcome, including a reply whose success
     * is false.
     */
    private void getUserImg(String editor_id) {
            Map<String, String> params = new HashMap<>();
            params.put("dsid", "78");
            params.put("paras", editor_id);
            OkHttpUtils.post().url("http://203.0.113.10:80/map").params(params)
                    .headers(header).build().execute(new JSONCallBack() {

                /**
                 * 成功时调用
                 *
                 * @param result 返回的数据
                 */
                @Override
                public void onResponse(JSONObject result,int id) {
                    try {
                        boolean	success = result.getBoolean("success");
                        if (success) {
                            String userResult = JsonUtils.toString(result.toString(), "data");
                            user_img = JsonUtils.toString(userResult, "user_img");
                            handler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        ToastUtil.showShort(SpringPhotoDetailActivity.this, "" + e);
                        XLog.e("TAG", e.getMessage(), e);
                    }
                    hideLoadingDialog();
                }
                /**
                 * 失败时调用
                 */
                @Override
                public void onError(Call call, Exception e,int id) {
                    hideLoadingDialog();
                    ToastUtil.showShort(SpringPhotoDetailActivity.this, "" + e);
                }
            });
        }

    @Override
    protected void onDestroy() {
        // Drops pending handler messages first, so no queued update runs against the views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        //在主线程上暂停图片请求
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
    }

}

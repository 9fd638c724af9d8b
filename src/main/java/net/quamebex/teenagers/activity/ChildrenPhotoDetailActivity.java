/*
 * Shows one article chosen on the list screen: the ct_id and type_id extras pick the record and
 * whether it is fetched as a picture article or a normal article. loadData posts the request,
 * stores the parsed records in picList or artInfo, and messages the handler, which fills the
 * title, date, editor, text and cover from the first record and then calls getUserImg for the
 * editor's avatar. getUserImg's reply sends a second message that loads the avatar. The loading
 * dialog opened by loadData stays up until getUserImg answers, unless the first reply is empty or
 * fails. Tapping the cover opens a preview of it, and the share row opens the photo share screen.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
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

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新年美照详情页
 */
public class ChildrenPhotoDetailActivity extends BaseActivity{

    private static final String TAG = "ChildrenPhotoDetailActivity";

    ImageView ivTiTleImg;

    ImageView ivUserImage;

    TextView tvTitle;

    TextView tvDate;

    TextView tvUserName;

    TextView tvContent;

    LinearLayout llPhotoShare;

    /**
     * Read from the intent in initComponent; type_id "3" selects the picture-article source, any
     * other value the normal-article one.
     */
    String ct_id = "";
    String type_id = "";
    /**
     * Avatar URL, filled by getUserImg's reply before message 2 is sent.
     */
    String user_img = "";

    /**
     * Only one of these lists is filled, according to type_id; the handler and the cover tap use
     * the first element of whichever is non-empty.
     */
    private List<PictureArticleInfo> picList = new ArrayList<>();
    private List<NormalArticleInfo> artInfo = new ArrayList<>();


    @Override
    protected int getLayout() {
        return R.layout.activity_children_photo_detail;
    }

    @Override
    protected void initComponent() {
        Glide.with(this);

        showTitleBackButton();

        setStatusBackgroud(R.color.black);

        ct_id = getIntent().getStringExtra("ct_id");
        type_id = getIntent().getStringExtra("type_id");

        llPhotoShare = (LinearLayout) findViewById(R.id.llPhotoShare);
        ivTiTleImg = (ImageView) findViewById(R.id.ivTiTleImg);
        ivUserImage = (ImageView) findViewById(R.id.ivUserImage);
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
                // Collects the cover: the first picture's path or the first article's title image,
                // whichever list was loaded; before any data arrives the preview gets an empty
                // list.
                ArrayList<String> path = new ArrayList<>();
                if(picList.size() != 0){
                    PictureArticleInfo info = picList.get(0);
                    path.add(info.getPath());
                }
                if(artInfo.size() != 0){
                    NormalArticleInfo info = artInfo.get(0);
                    path.add(info.getTitle_img());
                }

                PhotoPreviewIntent intent = new PhotoPreviewIntent(ChildrenPhotoDetailActivity.this);
                // Opens at the first path, with the preview's festival style.
                intent.setCurrentItem(0);
                intent.setPhotoPaths(path);
                intent.setStyle("festival");
                startActivityForResult(intent, 1);
            }
        });

        llPhotoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ChildrenPhotoShareActivity.class));
            }
        });
    }

    /**
     * 根据栏目id选择接口 进行文章数据加载
     */
    private void loadData() {
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        // 图说：44   普通文章 ：8
        if(type_id.equals("3")){
            params.put("dsid", "44");
        }else{
            params.put("dsid", "8");
        }
        params.put("paras", ct_id);
        params.put("cacheable", "false");
        PostFormBuilder post = OkHttpUtils.post().url("http://203.0.113.10:80/list");
        PostFormBuilder postFormBuilder = post.params(params);
        PostFormBuilder formBuilder = postFormBuilder
                .headers(header);
        formBuilder.build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int i) {

                try {
                    // success is read as a JSON boolean here; a missing key throws JSONException
                    // and lands in the catch.
                    boolean success = result.getBoolean("success");

                    result.getString("msg");
                    if (success) {
                        JSONArray jsonArray = result.getJSONArray("data");
                        String array = jsonArray.toString();
                        // The same array is parsed into the list matching type_id, replacing the
                        // empty list set at construction.
                        if(type_id.equals("3")){
                            picList = JsonUtils.listFromJson(array, PictureArticleInfo.class);
                        }else{
                            artInfo = JsonUtils.listFromJson(array, NormalArticleInfo.class);
                        }

                        // With an empty array no record reaches the handler, so getUserImg never
                        // runs and the dialog must be closed here; otherwise it stays open until
                        // getUserImg answers.
                        if (jsonArray.length() == 0) {
                            hideLoadingDialog();
                        }
                        // Views are filled through the handler rather than directly in this
                        // callback.
                        handler.sendEmptyMessage(1);
                    } else {
                        hideLoadingDialog();
                        analyzeJson(result, ChildrenPhotoDetailActivity.this, "请求失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(ChildrenPhotoDetailActivity.this, "" + e);
                    hideLoadingDialog();
                    XLog.e("TAG", e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                ToastUtil.showShort(ChildrenPhotoDetailActivity.this, ""+e);
                hideLoadingDialog();
            }
        });

    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, the main thread; what 1 fills the article views, what 2 loads the avatar.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Keeps late replies from touching views once the activity is closing.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (msg.what == 1) {
                if(picList.size() != 0){
                    PictureArticleInfo info = picList.get(0);
                    // The Glide load runs only on the main thread; the text fields are set either
                    // way.
                    if (Util.isOnMainThread()) {
                        Glide.with(ChildrenPhotoDetailActivity.this).load(info.getPath()).into(ivTiTleImg);
                    }

                    tvTitle.setText(info.getCt_title());
                    tvDate.setText(info.getCreate_time());
                    tvUserName.setText(info.getEditor_name());
                    // The description is prefixed with two spaces as an indent.
                    tvContent.setText("  "+ info.getImage_desc());

                    // 获取行内人员头像
                    getUserImg(info.getEditor_id());
                }
                if(artInfo.size() != 0){
                    NormalArticleInfo info = artInfo.get(0);
                    if (Util.isOnMainThread()) {
                        Glide.with(ChildrenPhotoDetailActivity.this).load(info.getTitle_img()).into(ivTiTleImg);
                    }

                    tvTitle.setText(info.getCt_title());
                    tvDate.setText(info.getCreate_time());
                    tvUserName.setText(info.getEditor_name());
                    tvContent.setText("  "+ info.getContent());

                    // 获取行内人员头像
                    getUserImg(info.getEditor_id());
                }
            } else if (msg.what == 2) {
                Glide.with(ChildrenPhotoDetailActivity.this).load(user_img).into(ivUserImage);
            }
        }
    };


    /**
     *  获取行内人员头像
     * @param editor_id
     */
    private void getUserImg(String editor_id) {
        Map<String, String> params = new HashMap<>();
        // 行内人员的dsid是78
        params.put("dsid", "78");
        // The editor id from the loaded record is the only parameter besides the fixed source 78.
        params.put("paras", editor_id);
        PostFormBuilder post = OkHttpUtils.post().url("http://203.0.113.10:80/map");
        PostFormBuilder postFormBuilder = post.params(params);
        PostFormBuilder formBuilder = postFormBuilder.headers(header);
        formBuilder.build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int i) {
                try {
                    boolean success = result.getBoolean("success");
                    if (success) {
                        // data is taken out of the reply as text, then user_img out of that.
                        String data = JsonUtils.toString(result.toString(), "data");
                        user_img = JsonUtils.toString(data, "user_img");

                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(ChildrenPhotoDetailActivity.this, ""+e);
                    XLog.e("TAG", e.getMessage(), e);
                }
                // Runs after success, failure and parse errors alike, so this is where the dialog
                // opened by loadData is closed.
                hideLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtil.showShort(ChildrenPhotoDetailActivity.this, ""+e);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requests are paused only when this runs on the main thread and the activity is
        // neither finishing nor destroyed.
        if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
            Glide.with(this).pauseRequests();
        }
    }
}

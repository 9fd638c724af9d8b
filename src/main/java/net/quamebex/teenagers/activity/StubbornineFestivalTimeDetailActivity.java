/*
 * Shows a detail screen for the item named by the ct_id intent extra: loadData posts that id,
 * stores the returned photos in picList and sends message 1 to the handler, which draws the first
 * photo and its description. The left and right arrows then step the shared 1-based position
 * through at most the first four photos, and setBackgroundChange redraws the image, number badge
 * and text for it. Tapping the large image previews the current photo, and the share button opens
 * the share screen. getUserImg fetches an avatar address into user_img and sends message 2 so the
 * handler draws it.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import net.quamebex.teenagers.bean.PhotoInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.MLImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class StubbornineFestivalTimeDetailActivity extends BaseActivity {
  ImageView ivToLeft;
  ImageView ivToRight;
  ImageView ivNum;
  MLImageView ivTiTleImg;
  TextView tvTitle;
  TextView tvDate;
  TextView tvContent;
  ImageView ivSharePhoto;
  MLImageView ivUserImage;
  TextView tvUserName;
  /**
   * Set from the first loaded photo's ct_id when message 1 is handled.
   */
  private String CtId;
  /**
   * Replaced in initComponent by the intent extra, which is null when the extra is absent, and
   * sent as the request's paras value.
   */
  String ct_id = "";
  String type_id = "";
  String user_img = "";
  /**
   * Replaced as a whole by the parsed response in loadData and empty until then, which is why the
   * click and arrow handlers check for an empty list first.
   */
  private List<PhotoInfo> picList = new ArrayList<PhotoInfo>();
  private List<NormalArticleInfo> artInfo = new ArrayList<NormalArticleInfo>();
  private NormalArticleInfo info;
  private static final String TAG = "LanternPhotoDetailActivity";

  @Override protected int getLayout() {
    return R.layout.activity_stubbornine_festival_photo_detail;
  }

  /**
   * Views are bound before loadData starts the request because the handler that draws the response
   * writes into them.
   */
  @Override protected void initComponent() {
    Glide.with(this);
    showTitleBackButton();
    setStatusBackgroud(R.color.black);
    ct_id = getIntent().getStringExtra("ct_id");
    type_id = getIntent().getStringExtra("type_id");
    ivSharePhoto = (ImageView) findViewById(R.id.ivSharePhoto);
    ivTiTleImg = (MLImageView) findViewById(R.id.ivTiTleImg);
    ivUserImage = (MLImageView) findViewById(R.id.ivUserImage);
    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvDate = (TextView) findViewById(R.id.tvDate);
    tvUserName = (TextView) findViewById(R.id.tvUserName);
    tvContent = (TextView) findViewById(R.id.tvContent);
    ivToLeft = (ImageView) findViewById(R.id.ivToLeft);
    ivToRight = (ImageView) findViewById(R.id.ivToRight);
    ivNum = (ImageView) findViewById(R.id.ivNum);
    loadData();
  }

  @Override protected void registerListener() {
    ivTiTleImg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        ArrayList<String> path = new ArrayList<String>();
        PhotoInfo photoInfo = null;
        // The 1-based position picks the zero-based entry, so position 3 previews picList.get(2);
        // with no photos the preview opens with an empty path list.
        if (picList.size() != 0) {
          photoInfo = picList.get(position - 1);
          path.add(photoInfo.getPath());
        }
        PhotoPreviewIntent intent = new PhotoPreviewIntent(StubbornineFestivalTimeDetailActivity.this);
        // The path list holds a single photo, so the preview starts at its only item.
        intent.setCurrentItem(0);
        intent.setPhotoPaths(path);
        intent.setStyle("festival");
        startActivityForResult(intent, 1);
      }
    });
    ivSharePhoto.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        startActivity(new Intent(getApplicationContext(), StubbornineFestivalShareActivity.class));
      }
    });
    ivToLeft.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The left arrow cycles backwards: 1 wraps to the last photo (the 4th at most), otherwise
        // the position drops by one. Without photos there is nothing to show.
        if (picList.isEmpty()) {
          return;
        }
        if (position == 1) {
          // Wrapping goes to the last photo that exists: with 3 photos position 1 becomes 3, with
          // 6 photos it becomes 4.
          position = Math.min(4, picList.size());
        } else if (position == 2) {
          position = 1;
        } else if (position == 3) {
          position = 2;
        } else if (position == 4) {
          position = 3;
        }
        setBackgroundChange(position);
      }
    });
    ivToRight.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The right arrow cycles forwards: the last photo (the 4th at most) wraps to 1, otherwise
        // the position rises by one. Without photos there is nothing to show.
        if (picList.isEmpty()) {
          return;
        }
        if (position == 1) {
          position = 2;
        } else if (position == 2) {
          position = 3;
        } else if (position == 3) {
          position = 4;
        } else if (position == 4) {
          position = 1;
        }
        // Stepping can pass the end of a short list, so it wraps to the first photo: with 2
        // photos, position 2 steps to 3 and is reset to 1.
        if (position > picList.size()) {
          position = 1;
        }
        setBackgroundChange(position);
      }
    });
  }

  /**
   * The 1-based index of the photo on screen. It starts at 1 to match the first photo shown when
   * the list loads, and the arrow handlers keep it within 1..4 and the photos loaded.
   */
  private int position = 1;

  /**
   * Needs position between 1 and picList.size(), since the description is read at position - 1
   * before any range check; only positions 1 to 4 change the image and badge, any other value
   * updates just the text.
   */
  private void setBackgroundChange(int position) {
    String result = null;
    if (!TextUtils.isEmpty(picList.get(position - 1).getImage_desc())) {
      // Descriptions mark line breaks with "-n-", turned here into real newlines; an empty
      // description leaves result null and clears the text.
      result = picList.get(position - 1).getImage_desc().replace("-n-", "\n");
    }
    tvContent.setText(result);
    if (position == 1) {
      Glide.with(this).load(picList.get(0).getPath()).into(ivTiTleImg);
      ivNum.setImageDrawable(getResources().getDrawable(R.drawable.ic_nun_01));
    } else if (position == 2) {
      Glide.with(this).load(picList.get(1).getPath()).into(ivTiTleImg);
      ivNum.setImageDrawable(getResources().getDrawable(R.drawable.ic_nun_02));
    } else if (position == 3) {
      Glide.with(this).load(picList.get(2).getPath()).into(ivTiTleImg);
      ivNum.setImageDrawable(getResources().getDrawable(R.drawable.ic_nun_03));
    } else if (position == 4) {
      Glide.with(this).load(picList.get(3).getPath()).into(ivTiTleImg);
      ivNum.setImageDrawable(getResources().getDrawable(R.drawable.ic_nun_04));
    }
  }

  /**
   * Built while the activity is constructed on the main thread, so the network callbacks hand
   * their results to the main thread through sendEmptyMessage.
   */
  Handler handler = new Handler() {
    @Override public void handleMessage(Message msg) {
      // A screen that is left or turned takes no more answers: Glide refuses a destroyed activity.
      if (isFinishing() || isDestroyed()) {
        return;
      }
      // Message 1 follows a loaded photo list; message 2 follows a fetched avatar address in
      // user_img.
      if (msg.what == 1) {
        if (picList.size() != 0) {
          // The first photo matches the starting position of 1, so the arrows continue from here.
          PhotoInfo photoInfo = picList.get(0);
          if (Util.isOnMainThread()) {
            Glide.with(StubbornineFestivalTimeDetailActivity.this).load(photoInfo.getPath())
                .into(ivTiTleImg);
          }
          String result = null;
          if (!TextUtils.isEmpty(photoInfo.getImage_desc())) {
            result = photoInfo.getImage_desc().replace("-n-", "\n");
          }
          tvContent.setText(result);
          CtId = photoInfo.getCt_id();
        }
      } else if (msg.what == 2) {
        Glide.with(StubbornineFestivalTimeDetailActivity.this).load(user_img)
            .into(ivUserImage);
      }
    }
  };

  /**
   * The loading dialog shown here is hidden in both the response and error callbacks.
   */
  private void loadData() {
    showLoadingDialog(null);
    Map<String, String> params = new HashMap<>();
    params.put("dsid", "54");
    params.put("paras", ct_id);
    params.put("cacheable", "false");
    OkHttpUtils.post().url("http://203.0.113.10:80/list").params(params)
        .headers(header).build().execute(new JSONCallBack() {
      @Override public void onResponse(JSONObject response, int id) {
        hideLoadingDialog();
        try {
          boolean success = response.getBoolean("success");
          if (success) {
            String json = response.getJSONArray("data").toString();
            // Drawing is not done here but left to the handler through message 1.
            picList = JsonUtils.listFromJson(json, PhotoInfo.class);
            handler.sendEmptyMessage(1);
          } else {
            analyzeJson(response, StubbornineFestivalTimeDetailActivity.this, "请求失败");
          }
        } catch (JSONException e) {
          // A response without the expected success or data fields shows the exception text as a
          // toast and is logged.
          ToastUtil.showShort(StubbornineFestivalTimeDetailActivity.this, e + "");
          XLog.e("TAG", e.getMessage(), e);
        }
      }

      @Override public void onError(Call call, Exception e, int id) {
        ToastUtil.showShort(StubbornineFestivalTimeDetailActivity.this, e + "");
        hideLoadingDialog();
      }
    });
  }

  /**
   * 获取用户头像
   */
  private void getUserImg(String editor_id) {
    Map<String, String> params = new HashMap<>();
    params.put("dsid", "78");
    params.put("paras", editor_id);
    // Unlike loadData, this request shows no loading dialog before it starts.
    OkHttpUtils.post().url("http://203.0.113.10:80/map").params(params)
        .headers(header).build().execute(new JSONCallBack() {
      @Override public void onResponse(JSONObject response, int id) {
        try {
          boolean success = response.getBoolean("success");
          if (success) {
            // The avatar address is read from the user_img field of the response's data object.
            String st = JsonUtils.toString(response.toString(), "data");
            user_img = JsonUtils.toString(st, "user_img");
            handler.sendEmptyMessage(2);
          }
        } catch (JSONException e) {
          ToastUtil.showShort(StubbornineFestivalTimeDetailActivity.this, e + "");
          XLog.e("TAG", e.getMessage(), e);
        }
        // The dialog is hidden after both a success and a parse failure, and in onError as well.
        hideLoadingDialog();
      }

      @Override public void onError(Call call, Exception e, int id) {
        hideLoadingDialog();
        ToastUtil.showShort(StubbornineFestivalTimeDetailActivity.this, e + "");
      }
    });
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Pending Glide requests are paused only from the main thread and only while the activity is
    // neither finishing nor destroyed (Glide refuses a destroyed activity).
    if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
      Glide.with(this).pauseRequests();
    }
  }
}

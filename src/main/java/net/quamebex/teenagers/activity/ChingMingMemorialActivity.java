/*
 * Memorial screen where tapping one of the offering icons sends a one-shot "like" request and, on
 * success, shows a confirmation dialog. onClick maps each icon to a fixed id string and passes it
 * to doVote, which posts to the clickLike endpoint. A "true" success value leads to showDialog,
 * which picks the icon and text by the same id strings. A "redo" failure message produces a
 * separate toast for a repeated offering. Tapping the message area or the pull-up arrow opens
 * ChingMingMemorialMsgActivity.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChingMingMemorialActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ChingMingMemorialActivity";
    LinearLayout llCheckMsg;
    ImageView ivPullUp;
    ImageView ivIncense;
    ImageView ivFlowers;
    ImageView ivCandle;
    ImageView ivAlcohol;
    ImageView ivSong;
    private Dialog mAlertDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_chingming_memorial;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        ivIncense = (ImageView) findViewById(R.id.ivIncense);
        ivFlowers = (ImageView) findViewById(R.id.ivFlowers);
        ivCandle = (ImageView) findViewById(R.id.ivCandle);
        ivAlcohol = (ImageView) findViewById(R.id.ivAlcohol);
        ivSong = (ImageView) findViewById(R.id.ivSong);
        llCheckMsg = (LinearLayout) findViewById(R.id.llCheckMsg);
        ivPullUp = (ImageView) findViewById(R.id.ivPullUp);
    }

    @Override
    protected void registerListener() {
        ivIncense.setOnClickListener(this);
        ivFlowers.setOnClickListener(this);
        ivCandle.setOnClickListener(this);
        ivAlcohol.setOnClickListener(this);
        ivSong.setOnClickListener(this);
        llCheckMsg.setOnClickListener(this);
        ivPullUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivIncense:
                // Each icon sends its own id, and showDialog matches on these same strings, so
                // changing an id here requires the same change there.
                doVote("62991");
                break;
            case R.id.ivFlowers:
                doVote("62988");
                break;
            case R.id.ivCandle:
                doVote("62990");
                break;
            case R.id.ivAlcohol:
                doVote("62992");
                break;
            case R.id.ivSong:
                doVote("62989");
                break;
            case R.id.ivPullUp:
            // Both the arrow and the message area fall through to the same navigation.
            case R.id.llCheckMsg:
                startActivity(new Intent(getApplicationContext(), ChingMingMemorialMsgActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The id becomes the last path segment of the request URL. The header sent is the inherited
     * header field, not one built here.
     */
    public void doVote(final String dsid) {
        OkHttpUtils.post().url("http://203.0.113.10:80/info/clickLike/" + dsid)
                .headers(header)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int arg1) {
                        try {
                            String str = jsonObject.getString("success");
                            // Only the exact strings "false" and "true" produce feedback; any
                            // other value gives no toast and no dialog.
                            if (str.equals("false")) {
                                // The "redo" message gets a dedicated toast saying the action
                                // cannot be repeated; any other failure asks the user to retry.
                                if (jsonObject.getString("msg").equals("redo")) {
                                    ToastUtil.showShort(getApplicationContext(), "不能重复操作哦~");
                                } else {
                                    ToastUtil.showShort(getApplicationContext(), "操作失败，请重试");
                                }
                            }

                            if (str.equals("true")) {
                                showDialog(dsid);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            // A response missing "success" or "msg" is reported as a plain
                            // failure.
                            ToastUtil.showShort(getApplicationContext(), "操作失败，请重试");
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hideLoadingDialog();
                        ToastUtil.showShort(getApplicationContext(), "网络异常，请检查你的网络！");
                    }
                });
    }

    /**
     * Each call inflates a new dialog and overwrites mAlertDialog. Because it is not cancelable,
     * only tvOk closes it. An id matching none of the branches, such as the incense id, keeps the
     * layout's default icon and text.
     */
    public void showDialog(String dsid) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_memorial, null);
        mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
        mAlertDialog.setContentView(contentView);
        mAlertDialog.setCancelable(false);

        final TextView tvOk = (TextView) contentView.findViewById(R.id.tvOk);
        final ImageView ivIcon = (ImageView) contentView.findViewById(R.id.ivIcon);
        final TextView tvContent = (TextView) contentView.findViewById(R.id.tvContent);
        if ("62988".equals(dsid)) {
            ivIcon.setImageResource(R.drawable.ic_flowers_on);
            tvContent.setText("为英烈献花成功");
        } else if ("62990".equals(dsid)) {
            ivIcon.setImageResource(R.drawable.ic_candle_on);
            tvContent.setText("为英烈点烛成功");
        } else if ("62992".equals(dsid)) {
            ivIcon.setImageResource(R.drawable.ic_alcohol_on);
            tvContent.setText("为英烈献酒成功");
        } else if ("62989".equals(dsid)) {
            ivIcon.setImageResource(R.drawable.ic_song_on);
            tvContent.setText("为英烈献歌成功");
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        // The window size is set after show(). For example, on a 1080x1920 display the height is
        // (int)(1920*0.7)=1344 and the width is (int)(1080*0.9)=972.
        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.7);   //高度设置为屏幕的0.7
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        window.setAttributes(p);
    }
}

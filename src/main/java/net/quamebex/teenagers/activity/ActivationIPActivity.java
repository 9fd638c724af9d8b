/*
 * Shows an image code fetched from the server, lets the user type it, and submits it for an
 * activation check, closing the screen only when the server reports success. initComponent shows
 * the intent's "msg" text, picks a number and calls initData. initData downloads the image into a
 * file, displays it and deletes the file. Tapping the image repeats the download with a new
 * number, and the button sends the typed text through commitIdentifying. Back key-down events are
 * kept from the superclass, so the default back handling that starts there does not run.
 */
package net.quamebex.teenagers.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.utils.Tools;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationIPActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivIdentifyingCode, ivLeft;
    private TextView tvIdentifying;
    private ClearEditText etIdentifyingCode;
    private Button btnIdentifying;
    /**
     * Number in the range 0–99 (Math.random() * 100, truncated). It is sent as the a parameter of
     * the image request and also names the downloaded file.
     */
    private int randomNum;
    private String localPath; // 图片文件的存放路径

    @Override
    protected int getLayout() {
        return R.layout.activity_activation_ip;
    }

    private String msg;

    @Override
    protected void initComponent() {
        msg = getIntent().getStringExtra("msg");
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        tvIdentifying = (TextView) findViewById(R.id.tvIdentifying);
        ivIdentifyingCode = (ImageView) findViewById(R.id.ivIdentifyingCode);
        etIdentifyingCode = (ClearEditText) findViewById(R.id.etIdentifyingCode);
        btnIdentifying = (Button) findViewById(R.id.btnIdentifying);
        ivLeft.setVisibility(View.INVISIBLE);
        tvIdentifying.setText(msg);
        setTitle("激活");
        randomNum = (int) (Math.random() * 100);
        initData(randomNum);
    }

    /**
     * The file name comes from the randomNum field, and both callers store the number there first.
     * For example, 42 yields ACTIVATIONCODE42.jpeg under Tools.getStorageDir.
     */
    private void initData(int num) {
        // 图片存放的位置
        localPath = Tools.getStorageDir(this)
                + "/ACTIVATIONCODE" + randomNum + ".jpeg";
        OkHttpUtils.post()
                .url("http://203.0.113.10:80/imgCode?a=" + num)
                .addHeader("eveapp", "android")
                .build().execute(
                new FileCallBack(Tools.getStorageDir(this)
                        + "/", "ACTIVATIONCODE" + randomNum + ".jpeg") {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {

                        // On failure any image already shown stays in place, and tapping it starts
                        // a new download.
                        ToastUtil.showShort(ActivationIPActivity.this, "请求失败");
                    }

                    @Override
                    public void onResponse(File file, int id) {

                        // The bitmap is decoded into memory before the file is deleted, so the
                        // image stays on screen after the file is gone.
                        Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ivIdentifyingCode.setImageBitmap(bm);
                        File localFile = file;
                        localFile.delete();// 删除图片文件
                    }
                });
    }

    private void commitIdentifying() {
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        String identifyingCode = etIdentifyingCode.getText().toString();
        // The typed text goes in as the captchaCode query value, with the same eveapp header as
        // the image request.
        OkHttpUtils.get().url("http://203.0.113.10:80/userCheckIn.jsp?captchaCode=" + identifyingCode).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call arg0, Exception arg1, int arg2) {
                ToastUtil.showShort(ActivationIPActivity.this, "请求失败");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    boolean success = response.getBoolean("success");
                    String msg = response.getString("msg");
                    // Both branches show the server's msg. Only success closes the screen; a
                    // failure leaves the field open for another attempt.
                    if (success) {
                        ToastUtil.showShort(ActivationIPActivity.this, msg);
                        finish();
                    } else {
                        ToastUtil.showShort(ActivationIPActivity.this, msg);
                    }
                } catch (JSONException e) {
                    // A reply missing success or msg is only logged, and the user sees no message.
                    XLog.e("TAG", e.getMessage(), e);
                }
            }
        });
    }

    @Override
    protected void registerListener() {
        ivIdentifyingCode.setOnClickListener(this);
        btnIdentifying.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down returns false without calling super, so the default back handling that
        // begins there is skipped. All other keys go through normally.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivIdentifyingCode:
                // A fresh number forces a new image, which replaces the shown one once it has
                // downloaded.
                randomNum = (int) (Math.random() * 100);
                initData(randomNum);
                break;
            case R.id.btnIdentifying: // 提交
                commitIdentifying();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows the account just registered and lets the user log in with it in one tap. initComponent
 * reads the account and password from the "account" and "password" intent extras, and the button
 * calls login, which posts them as a form. A successful JSON reply becomes a UserInfo stored on
 * the TeenagersApp instance, after which MainActivity opens and this screen closes.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：绑定邮箱页面.
 */
public class BindMailboxActivity extends BaseActivity {
    private static final String TAG = "BindMailboxActivity";
    ImageView ivLeft;
    Button btnLogin;
    TextView tvCount;

    /**
     * Read once in initComponent and reused by every login attempt; they are null if the launching
     * intent lacks the extras.
     */
    private String username;
    private String passwords;
    private TeenagersApp teenagersApp;

    @Override
    protected int getLayout() {
        return R.layout.activity_bind_mailbox;
    }

    @Override
    protected void initComponent() {
        setTitle("注册成功");
        showTitleBackButton();
        // Kept so the login callback can store the session on the application; the cast throws
        // ClassCastException if the application object is not a TeenagersApp.
        teenagersApp = (TeenagersApp) getApplication();
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvCount = (TextView) findViewById(R.id.tvCount);
        username = getIntent().getStringExtra("account");
        passwords = getIntent().getStringExtra("password");
        tvCount.setText(username);
        ivLeft.setVisibility(View.GONE);
    }

    @Override
    protected void registerListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        //显示Loading框
        showLoadingDialog(null);
        // The form fields user_account and user_pwd carry the registered credentials, and the
        // eveapp header marks the client as android.
        Map<String, String> params = new HashMap<>();
        params.put("user_account", username);
        params.put("user_pwd", passwords);

        Map<String, String> head = new HashMap<String, String>();
        head.put("eveapp", "android");

        PostFormBuilder builder = OkHttpUtils
                .post().url("http://203.0.113.10:80/user/login").headers(head);
        RequestCall call = builder.params(params).build();
        // The callback runs asynchronously, and both onResponse and onError hide the loading
        // dialog shown above, so it is dismissed whatever the outcome.
        call.execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject json, int id) {
                try {
                    // msg is read before success is checked, so a reply without a msg key throws
                    // JSONException and ends in the failure toast even when success is true.
                    String msg = json.getString("msg");
                    if (json.getBoolean("success")) {
                        JSONObject data = json.getJSONObject("data");
                        String appToken = data.getString("appToken");
                        String userId = data.getString("user_id");
                        String userName = data.getString("user_name");
                        // The stored account is the one from the intent, not from the reply; a
                        // missing appToken, user_id or user_name also leads to the catch block.
                        String account = username;
                        UserInfo userInfo = new UserInfo(appToken
                                , userId, userName, account);
                        teenagersApp.setUserInfo(userInfo);
                        // 启动MainActivity
                        Intent publicWelfareCultureActivity = new Intent(BindMailboxActivity.this, MainActivity.class);
                        startActivity(publicWelfareCultureActivity);
                        // Finishing removes this screen, so pressing back from MainActivity does
                        // not return here.
                        finish();
                    } else {
                        // Unsuccessful replies go to analyzeJson together with the server message.
                        analyzeJson(json, BindMailboxActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(BindMailboxActivity.this, "登陆失败");
                    XLog.e(TAG, e.getMessage(), e);
                }
                hideLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(BindMailboxActivity.this, "登陆失败,请检查您的网络是否良好!");
                hideLoadingDialog();
            }
        });
    }

}

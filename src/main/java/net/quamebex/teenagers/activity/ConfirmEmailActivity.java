/*
 * Handles the email branch of "forgot password": it checks that an email was typed, then posts it
 * with way "Email" to the account-verification endpoint. On success it opens the login screen,
 * closes every other activity and finishes itself, then shows the server message. On failure it
 * shows either a "user does not exist" toast or the server's message.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确定邮箱页面
 */
public class ConfirmEmailActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = ConfirmEmailActivity.class
            .getSimpleName();// 获取class名称
    private ClearEditText etConfirmEmail = null;// 输入邮箱的编辑框
    private Button btnConfirmEmail;// 确认邮箱

    @Override
    protected int getLayout() {
        return R.layout.activity_confirm_email;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton(); // 显示返回按钮
        setTitle("忘记密码");

        etConfirmEmail = (ClearEditText) findViewById(R.id.etConfirmEmail);
        btnConfirmEmail = (Button) findViewById(R.id.btnConfirmEmail);
    }

    @Override
    protected void registerListener() {

        btnConfirmEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnConfirmEmail:// 下一步
                // The text is trimmed, so input of only spaces is treated as empty and never sent.
                // No email format check is done here.
                String email = etConfirmEmail.getText().toString().trim();
                // 邮箱框内为空，直接提醒用户填写，暂且不需要进行邮箱格式的验证
                if (TextUtils.isEmpty(email)) {

                    ToastUtil.showShort(ConfirmEmailActivity.this, "请输入邮箱");

                } else {
                    // 将邮箱信息提交到服务器

                    commitData();
                }
                break;

        }

    }

    /**
     * 将邮箱信息提交到服务器
     */
    private void commitData() {

        // 获取输入的邮箱
        String email = etConfirmEmail.getText().toString().trim();
        // 1.显示LoadingDialog
        showLoadingDialog(null); // 一方面表示开启了联网,另一方面为用户带来视觉上的等待的体验
        // The same endpoint is used by the question and phone flows; the "way" value selects email
        // verification, and the typed email is sent as user_account.
        Map<String, String> params = new HashMap<>();// 封装请求参数
        // 封装安全密码的验证方式
        params.put("way", "Email");

        // 封装输入的邮箱
        params.put("user_account", email);

        PostFormBuilder builder = OkHttpUtils.post();
        PostFormBuilder builder2 = builder.url("http://203.0.113.10:80/user/appSafeVerifyAccount");
        // 3.发送联网的请求
        builder2.params(params)//
                .build()//
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject result, int id) {
                        try {
                            // A missing or non-boolean "success", or a missing "msg", throws
                            // JSONException and goes to the catch branch instead of any toast
                            // below.
                            String msg = result.getString("msg");
                            boolean success = result.getBoolean("success");

                            // "success":true,//成功返回true ，失败返回false
                            // "msg":"", //提示消息
                            // "data":{}//返回的数据

                            if (success) {

                                // 跳转到登陆页面
                                Intent intent = new Intent(
                                        ConfirmEmailActivity.this,
                                        LoginActivity.class);
                                // Login is started before the other activities are closed and this
                                // one is finished, so the back stack ends up holding only the new
                                // login screen.
                                startActivity(intent); // 启动
                                // 结束所有的Activity,一次性返回到login页面
                                AppManager.getAppManager()
                                        .finishAllActivityWithoutSelf(
                                                ConfirmEmailActivity.this);

                                // 关闭当前activity
                                finish();

                                // The server message is shown after finish() using this activity
                                // as the context.
                                ToastUtil.showShort(ConfirmEmailActivity.this,
                                        msg);

                            } else if (TextUtils.equals(msg, "non-existent")) {
                                // The server marks an unknown account with msg "non-existent",
                                // which is shown here as a readable message; any other failure
                                // message is shown as it is.
                                ToastUtil.showShort(ConfirmEmailActivity.this,
                                        "用户不存在");
                            } else {
                                ToastUtil.showShort(ConfirmEmailActivity.this,
                                        msg);
                            }

                        } catch (JSONException e) {
                            ToastUtil.showShort(ConfirmEmailActivity.this,
                                    "json解析异常");
                            XLog.e(TAG, e.getMessage(), e);
                        }

                        // 2.隐藏LoadingDialog
                        hideLoadingDialog();
                    }

                    // The exception's toString() text is shown directly to the user.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 1.提醒错误失败
                        ToastUtil.showShort(ConfirmEmailActivity.this, e + "");

                        // 2.隐藏LoadingDialog
                        hideLoadingDialog();

                    }
                });
    }

}

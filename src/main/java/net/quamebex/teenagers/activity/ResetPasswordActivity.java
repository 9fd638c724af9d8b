/*
 * Lets a user set a new password after an earlier verification step. The account and a
 * verification value arrive as the "user_account" and "msg" intent extras. A click on the reset
 * button first runs checkPasswords and calls reSetPasswords only when it passes. On a successful
 * server reply the user moves on to BindMailboxActivity with the account, the new password and
 * type "reset", and the other open activities are finished.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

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
 * 密码重置界面
 * ResetPasswordActivity
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    //日志标识
    private static final String TAG = "ResetPasswordActivity";
    //重置按钮
    private Button btnSecurityQuestionReset;
    //密码输入框
    private ClearEditText etCommitPassword;
    //确认密码
    private ClearEditText etSurePassword;
    // 密码验证
    private String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

    @Override
    protected int getLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initComponent() {
        setTitle("重置密码");
        showTitleBackButton();
        //获取组件
        btnSecurityQuestionReset = (Button) findViewById(R.id.btnSecurityQuestionReset);
        etCommitPassword = (ClearEditText) findViewById(R.id.etCommitPassword);
        etSurePassword = (ClearEditText) findViewById(R.id.etSurePassword);
    }

    @Override
    protected void registerListener() {
        btnSecurityQuestionReset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSecurityQuestionReset:
                if (checkPasswords()) {
                    reSetPasswords();
                }
                break;
        }
    }

    /**
     * 重置密码
     */
    private void reSetPasswords() {
        // Both values are read from the launching intent, and msg is sent unchanged as the
        // encryption parameter alongside the account and the new password.
        final String user_account = getIntent().getStringExtra("user_account");
        String message = getIntent().getStringExtra("msg");
        final String password = etCommitPassword.getText().toString();
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<>();
        params.put("user_account", user_account);
        params.put("user_pwd", password);
        params.put("encryption", message);

        // The reply is handled in the JSONCallBack: the outcome comes from the "success" flag and
        // any failure text from "msg", which is toasted as it stands.
        OkHttpUtils.post().url("http://203.0.113.1:80/user/modifyPwd").params(params).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                XLog.d(result.toString());
                try {
                    boolean success = result.getBoolean("success");
                    String msg = result.getString("msg");
                    if (success) {
                        ToastUtil.showShort(ResetPasswordActivity.this, "密码重置成功");
                        Intent intent = new Intent(ResetPasswordActivity.this,
                                BindMailboxActivity.class);
                        intent.putExtra("account", user_account); //帐号
                        intent.putExtra("password", password); //密码
                        intent.putExtra("type", "reset"); //重置密码
                        startActivity(intent);
                        // The order matters: BindMailboxActivity is started first, then AppManager
                        // finishes the activities other than this one, and finish() closes this
                        // screen last, so the new screen is already launched when the old ones go.
                        AppManager.getAppManager().finishAllActivityWithoutSelf(ResetPasswordActivity.this);
                        finish();
                    } else {
                        ToastUtil.showShort(ResetPasswordActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(ResetPasswordActivity.this, "json解析异常");
                    XLog.e(TAG, e.getMessage(), e);
                }
                // This runs after the try/catch, so the dialog closes after a success, a
                // server-side failure and a JSON parse error alike.
                hideLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network or HTTP failure, the exception's string form is shown as it is and
                // the dialog is closed.
                ToastUtil.showShort(ResetPasswordActivity.this, e + "");
                hideLoadingDialog();
            }
        });
    }

    /**
     * 验证密码
     *
     * @return 是否通过验证
     */
    private boolean checkPasswords() {
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // password, pattern mismatch, then an empty or differing confirmation. The method returns
        // true only when all of them pass.
        boolean flag = false;
        String passwords = etCommitPassword.getText().toString();
        String rePasswords = etSurePassword.getText().toString();
        if (TextUtils.isEmpty(passwords)) {
            ToastUtil.showShort(this, "请输入密码");
        } else if (!passwords.matches(regex)) {
            ToastUtil.showShort(this, "密码由6位到16位英文字母、数字或符号组成");
        } else if (TextUtils.isEmpty(rePasswords)
                || !TextUtils.equals(passwords, rePasswords)) {
            ToastUtil.showShort(this, "两次密码输入不一致，请确认密码");
        } else {
            flag = true;
        }
        return flag;
    }
}

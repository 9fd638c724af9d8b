/*
 * Lets a logged-in user change the password: validate checks the three fields locally, and only if
 * it passes does modifyPassword send the old and new passwords through PersonInfoManager. The
 * reply comes back in an IOnComplete callback, which must be set before modifyPwd is called. On
 * "true" the user is sent to the login screen, the stored user info is cleared and the download
 * and playback preferences are reset.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.manager.PersonInfoManager;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClearEditText;

/**
 * 修改账号密码页
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ModifyPasswordActivity";
    private PersonInfoManager manager;
    private ClearEditText cet_password_old, cet_password_new, cet_password_confirm;
    private Button btn_confirm;
    /**
     * Six to sixteen letters or digits, not all digits and not all letters: "abc123" passes, while
     * "123456", "abcdef" and "abc_123" fail.
     */
    private String regexPwd = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$";

    @Override
    protected int getLayout() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initComponent() {
        cet_password_old = (ClearEditText) findViewById(R.id.cet_password_old);
        cet_password_new = (ClearEditText) findViewById(R.id.cet_password_new);
        cet_password_confirm = (ClearEditText) findViewById(R.id.cet_password_confirm);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        manager = new PersonInfoManager(this);
        setTitle("修改密码");
        showTitleBackButton();
    }

    @Override
    protected void registerListener() {
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_confirm: // 提交
                modifyPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码，提交到服务器；成功后退出登录并跳转到登录页
     */
    private void modifyPassword() {
        if (validate()) {
            manager.setOnComplete(new IOnComplete() {
                @Override
                public void updateUi(Object data) {
                    String s = (String) data;
                    // Only the exact string "true" and the wrong-old-password message are handled;
                    // any other reply leaves the screen open with no message.
                    if ("true".equals(s)) {
                        startActivity(new Intent(ModifyPasswordActivity.this, LoginActivity.class));
                        // RESULT_OK tells the calling screen the change went through; the login
                        // screen is started first and this screen finishes last, after the session
                        // is cleared.
                        setResult(RESULT_OK);
                        mApplication.setUserInfo(null);
                        // 恢复下载和播放提醒的默认设置
                        SharedPreferencesUtils.getInstance(getApplicationContext()).putBooleanValue("download_not_wifi", false);
                        SharedPreferencesUtils.getInstance(getApplicationContext()).putBooleanValue("play_warning_eve", true);
                        SharedPreferencesUtils.getInstance(getApplicationContext()).putBooleanValue("play_warning_one", false);
                        finish();
                    } else if ("旧密码输入错误".equals(s)) {
                        ToastUtil.showShort(getBaseContext(), s);
                    }
                }
            });
            manager.modifyPwd(getUserInfo(), cet_password_old.getText().toString(),
                    cet_password_new.getText().toString());
        }
    }


    /**
     * 修改密码输入框是否输入无误
     *
     * @return 输入状态
     */
    private boolean validate() {
        // Stays false unless every check passes. Each failure shows one message, checked in this
        // order: old empty, new empty, pattern, lengths, Chinese text, same as old, confirmation
        // mismatch.
        boolean flag = false;
        if (TextUtils.isEmpty(cet_password_old.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请输入旧密码");
        } else if (TextUtils.isEmpty(cet_password_new.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请输入新密码");
        } else {
            String newPwd = cet_password_new.getText().toString();
            String oldPwd = cet_password_old.getText().toString();
            String regex = "[\u4e00-\u9fa5]+";
            if (newPwd.matches(regexPwd)) {
                // A new password that matched regexPwd is already 6 to 16 long, so this check ends
                // up rejecting an old password outside that range, such as a 5-character one.
                if (newPwd.length() < 6 || newPwd.length() > 16 || oldPwd.length() < 6 || oldPwd.length() > 16) {
                    ToastUtil.showShort(getBaseContext(), "密码长度必须在6~16位之间");
                } else if (newPwd.matches(regex) || oldPwd.matches(regex)) {
                    ToastUtil.showShort(getBaseContext(), "密码不能包含中文字符");
                } else {
                    // The old-equals-new case is checked before the confirmation, so it is the
                    // message shown when both problems are present.
                    if (oldPwd.equals(newPwd)) {
                        ToastUtil.showShort(getBaseContext(), "新旧密码相同,请重新输入");
                    } else if (!newPwd.equals(cet_password_confirm.getText().toString())) {
                        ToastUtil.showShort(getBaseContext(), "两次输入密码不一致");
                    } else {
                        flag = true;
                    }
                }
            }else{
                ToastUtil.showShort(getBaseContext(), "密码由6位到16位英文字母、数字或符号组成");
            }
        }
        return flag;
    }
}

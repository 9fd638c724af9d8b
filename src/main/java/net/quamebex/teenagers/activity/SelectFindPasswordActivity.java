/*
 * Offers three ways to recover a password and opens the matching confirmation screen when one of
 * the rows is tapped. initComponent finds the three rows, and registerListener then attaches this
 * activity as their shared click listener.
 */
package net.quamebex.teenagers.activity;

import android.view.View;
import android.widget.RelativeLayout;

import net.quamebex.teenagers.R;

/**
 * 选择找回密码方式页面：手机、邮箱或安全问题
 */
public class SelectFindPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlPhoneBack;// 手机找回
    private RelativeLayout rlEmailBack;// 邮箱找回
    private RelativeLayout rlSecurityQuestion;// 安全问题找回

    @Override
    protected int getLayout() {
        return R.layout.activity_select_find_password;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton(); // 显示返回按钮
        setTitle("找回密码");

        rlPhoneBack = (RelativeLayout) findViewById(R.id.rlPhoneBack);
        rlEmailBack = (RelativeLayout) findViewById(R.id.rlEmailBack);
        rlSecurityQuestion = (RelativeLayout) findViewById(R.id.rlSecurityQuestion);
    }

    @Override
    protected void registerListener() {
        rlPhoneBack.setOnClickListener(this);
        rlEmailBack.setOnClickListener(this);
        rlSecurityQuestion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row id maps to one screen; clicks from any other view fall through the switch and
        // do nothing.
        switch (v.getId()) {
            case R.id.rlPhoneBack:// 手机号找回
                jumpActivity(ConfirmPhoneActivity.class);
                break;
            case R.id.rlEmailBack:// 邮箱找回
                jumpActivity(ConfirmEmailActivity.class);
                break;
            case R.id.rlSecurityQuestion:// 安全问题找回
                jumpActivity(ConfirmEmailQuestionActivity.class);
                break;
        }
    }
}

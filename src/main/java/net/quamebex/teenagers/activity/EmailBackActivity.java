/*
 * Shows the email password-recovery screen with a back button and the title 忘记密码. Its one button
 * opens ResetPasswordActivity and leaves this screen on the back stack.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import net.quamebex.teenagers.R;

/*
*邮箱找回页
 */
public class EmailBackActivity extends BaseActivity implements View.OnClickListener{
    private Button btnEmailBack;
    protected static final String TAG="EmailBackActivity";
    @Override
    protected int getLayout() {
        return R.layout.activity_email_back;
    }

    @Override
    protected void initComponent() {
        setTitle("忘记密码");
        showTitleBackButton();
        btnEmailBack = (Button) findViewById(R.id.btnEmailBack);
    }

    @Override
    protected void registerListener() {
           btnEmailBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnEmailBack:
                // No extras are attached, so ResetPasswordActivity starts without any data from
                // this screen.
                Intent intent=new Intent(this,ResetPasswordActivity.class);
                startActivity(intent);
                break;
        }
    }
}

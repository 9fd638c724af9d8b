/*
 * Shows a message passed in the intent's msg extra and offers two ways out, both of which first
 * clear the stored user and reset three preferences. Exit shuts the app down through AppManager;
 * confirm closes the other activities, opens LoginActivity and then finishes itself. The back key
 * is intercepted, so the user must pick one of the two.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;

public class FailedLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvContent;
    protected static final String TAG="FailedLoginActivity";
    private TextView tvExit;
    private TextView tvSure;
    private String versionInfo;
    @Override
    protected int getLayout() {
        return R.layout.activity_failed_login;
    }

    @Override
    protected void initComponent() {
        // A missing msg extra gives null here, and the text view then shows empty text.
        versionInfo = getIntent().getStringExtra("msg");
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvExit = (TextView) findViewById(R.id.tvExit);
        tvSure = (TextView) findViewById(R.id.tvSure);
        tvContent.setText(versionInfo);
    }

    @Override
    protected void registerListener() {
        tvSure.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvExit:
                mApplication.setUserInfo(null);
                // Writes download_not_wifi false, play_warning_eve true and play_warning_one
                // false, the same values the confirm branch writes.
                SharedPreferencesUtils.getInstance(this).putBooleanValue("download_not_wifi",false);
                SharedPreferencesUtils.getInstance(this).putBooleanValue("play_warning_eve",true);
                SharedPreferencesUtils.getInstance(this).putBooleanValue("play_warning_one",false);
                AppManager.getAppManager().appExit(this, this);
                break;
            case R.id.tvSure:
                mApplication.setUserInfo(null);
                SharedPreferencesUtils.getInstance(this).putBooleanValue("download_not_wifi",false);
                SharedPreferencesUtils.getInstance(this).putBooleanValue("play_warning_eve",true);
                SharedPreferencesUtils.getInstance(this).putBooleanValue("play_warning_one",false);
                // The other screens are closed before the login page starts, and this one finishes
                // right after starting it.
                AppManager.getAppManager().finishAllActivityWithoutSelf(this);//杀死除当前activity的所有页面
                Intent intent = new Intent(FailedLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    /*
    * 重写返回键方法
    * 在页面鉴权时，弹出提示框时，不能按返回键回退页面
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if((keyCode == KeyEvent.KEYCODE_BACK)){
            return false;
        }
        // Only the back key is intercepted; every other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Shows update notes from a serialized VersionInfo extra, rendered as HTML. Confirming starts the
 * DownFile service with the version's url and closes this screen. Cancelling either closes every
 * activity through AppManager or closes just this one, depending on is_force. A first,
 * non-repeated back press is swallowed, so the user has to pick a button.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.bean.VersionInfo;
import net.quamebex.teenagers.service.DownFile;

public class UpdateVersionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UpdateVersionActivity";

    private TextView tvContent, tvSure, tvCancle;
    private VersionInfo versionInfo = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_update_version;
    }

    @Override
    protected void initComponent() {
        versionInfo = (VersionInfo) getIntent().getSerializableExtra("versionInfo");
        tvCancle = (TextView) findViewById(R.id.tvCancle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvSure = (TextView) findViewById(R.id.tvSure);

        // With no info or empty content, the text keeps its layout default.
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getContent())) {
            tvContent.setText(Html.fromHtml(versionInfo.getContent()));
        }
    }

    @Override
    protected void registerListener() {
        tvCancle.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSure:
                Intent in = new Intent(UpdateVersionActivity.this, DownFile.class);
                in.putExtra("url", versionInfo.getUrl());
                startService(in);
                finish();
                break;
            case R.id.tvCancle:
                // Only is_force exactly "0" closes all activities. Null info, an empty value or
                // any other value just finishes this screen.
                if (versionInfo != null && !TextUtils.isEmpty(versionInfo.getIs_force()) && versionInfo.getIs_force().equals("0")) {
                    AppManager.getAppManager().finishAllActivity();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
        // A back press with repeat count 0 returns true and is consumed. Other keys and
        // auto-repeated back events go to super.
        if (!(keyCode == KeyEvent.KEYCODE_BACK) || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}

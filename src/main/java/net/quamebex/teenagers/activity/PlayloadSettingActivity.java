/*
 * Settings screen for playback and download. It offers a checkbox for downloading off Wi-Fi, a
 * two-way choice between the Evetime and OneTime rows, and a link to the downloaded-file check
 * screen. The state is kept through SharedPreferencesUtils under download_not_wifi,
 * play_warning_eve and play_warning_one. initComponent reads these keys to set the views, and the
 * listeners write them back on each change.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;

public class PlayloadSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PlayloadSettingActivity.class.getSimpleName();
    private LinearLayout llEvetime;
    private LinearLayout llOneTime;
    private CheckBox cbPlayNotWifi;
    private LinearLayout llCheckFile;
    private ImageView ivEve;
    private ImageView ivOne;
    private boolean bl;
    private boolean blEve;
    private boolean blOne;

    @Override
    protected int getLayout() {
        return R.layout.activity_play_settting;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("播放和下载");
        llEvetime = (LinearLayout) findViewById(R.id.llEvetime);
        llOneTime = (LinearLayout) findViewById(R.id.llOneTime);
        llCheckFile = (LinearLayout) findViewById(R.id.llCheckFile);
        cbPlayNotWifi = (CheckBox) findViewById(R.id.cbPlayNotWifi);
        ivEve = (ImageView) findViewById(R.id.ivEve);
        ivOne = (ImageView) findViewById(R.id.ivOne);
        // Defaults when nothing is stored: download_not_wifi false, play_warning_eve true,
        // play_warning_one false.
        bl = SharedPreferencesUtils.getInstance(this).getBooleanValue("download_not_wifi", false);
        blEve = SharedPreferencesUtils.getInstance(this).getBooleanValue("play_warning_eve", true);
        blOne = SharedPreferencesUtils.getInstance(this).getBooleanValue("play_warning_one", false);
        if (bl) {
            cbPlayNotWifi.setChecked(true);
        } else {
            cbPlayNotWifi.setChecked(false);
        }
        // Only blEve decides the marks: when it is true the eve mark shows, otherwise the one mark
        // shows, so exactly one of the two is visible.
        if (blEve) {
            ivEve.setVisibility(View.VISIBLE);
            ivOne.setVisibility(View.GONE);
        } else {
            ivOne.setVisibility(View.VISIBLE);
            ivEve.setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerListener() {
        llEvetime.setOnClickListener(this);
        llOneTime.setOnClickListener(this);
        llCheckFile.setOnClickListener(this);
        // Writes the new checked state straight to download_not_wifi on every change.
        cbPlayNotWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferencesUtils.getInstance(PlayloadSettingActivity.this).submitBoolean("download_not_wifi", true);
                } else {
                    SharedPreferencesUtils.getInstance(PlayloadSettingActivity.this).submitBoolean("download_not_wifi", false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two rows work as a radio pair. Each click shows its own mark, hides the other,
            // and writes both keys, so exactly one of them is true in storage.
            case R.id.llEvetime:
                ivEve.setVisibility(View.VISIBLE);
                ivOne.setVisibility(View.GONE);
                SharedPreferencesUtils.getInstance(this).submitBoolean("play_warning_one", false);
                SharedPreferencesUtils.getInstance(this).submitBoolean("play_warning_eve", true);
                break;
            case R.id.llOneTime:
                ivOne.setVisibility(View.VISIBLE);
                ivEve.setVisibility(View.GONE);
                SharedPreferencesUtils.getInstance(this).submitBoolean("play_warning_eve", false);
                SharedPreferencesUtils.getInstance(this).submitBoolean("play_warning_one", true);
                break;
            case R.id.llCheckFile:
                // Opens the screen for checking downloaded files; nothing is stored here.
                startActivity(new Intent(getApplicationContext(), CheckDownloadFileActivity.class));
                break;
        }
    }
}

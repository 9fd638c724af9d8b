/*
 * Serves as a menu screen. Six text items each start one activity, and the left button closes this
 * one. initComponent finds the views and sizes the item column from the screen width.
 * registerListener then routes all seven clicks to onClick, which switches on the view id.
 */
package net.quamebex.teenagers.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quamebex.teenagers.R;

/**
 * 元宵节
 *
 */

public class LanternFestivalGuideActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "LanternFestivalGuideActivity";
    LinearLayout llLeft;
    LinearLayout llItem;
    RelativeLayout rlBg;
    TextView ivHolidayOrigin;
    TextView ivHolidayCustoms;
    TextView ivHolidayLeave;
    TextView ivHolidayPhoto;
    TextView ivHolidayHope;
    TextView tvLuckyMoney;
    /**
     * Reassigned on each click, so it holds only the most recent intent.
     */
    Intent intent = null;

    @Override
    public void onClick(View v) {
        // The mapping follows the ids: the photo item opens LanternRiddlesActivity, the hope item
        // opens LanternVividActivity and the lucky-money item opens SpringPhotoActivity.
        switch (v.getId()) {
            case R.id.llLeft:
                finish();
                break;
            case R.id.ivHolidayOrigin:
                intent = new Intent(this, LanternFestivalOriginActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayCustoms:
                intent = new Intent(this, LanternFestivalCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayLeave:
                intent = new Intent(this, LanternFestivalLeaveListActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayPhoto:
                intent = new Intent(this, LanternRiddlesActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayHope:
                intent = new Intent(this, LanternVividActivity.class);
                startActivity(intent);
                break;
            case R.id.tvLuckyMoney:
                intent = new Intent(this,SpringPhotoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_lantern_festival_guide;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.drawable.bg_lantern_head);
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        llItem = (LinearLayout) findViewById(R.id.llItem);
        rlBg = (RelativeLayout) findViewById(R.id.rlBg);
        ivHolidayOrigin = (TextView) findViewById(R.id.ivHolidayOrigin);
        ivHolidayCustoms = (TextView) findViewById(R.id.ivHolidayCustoms);
        ivHolidayLeave = (TextView) findViewById(R.id.ivHolidayLeave);
        ivHolidayPhoto = (TextView) findViewById(R.id.ivHolidayPhoto);
        ivHolidayHope = (TextView) findViewById(R.id.ivHolidayHope);
        tvLuckyMoney = (TextView) findViewById(R.id.tvLuckyMoney);


        WindowManager wm = (WindowManager) getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // Raw display size in pixels, taken from the WindowManager.
        int width = wm.getDefaultDisplay().getWidth();//手机屏幕的宽度
        int height = wm.getDefaultDisplay().getHeight();//手机屏幕的高度

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)llItem.getLayoutParams();
        // Multiplying before dividing keeps integer precision. A 1080-pixel-wide screen gives 1080
        // * 10 / 27 = 400 pixels, whereas 10/27 evaluated first would be 0.
        params.width = width * 10/27;
        // The right margin is 80 raw pixels, because setMargins takes pixels; the other three
        // margins are zero.
        params.setMargins(0,0,80,0);

        // Setting the params back on the view makes the layout apply the new width and margins.
        llItem.setLayoutParams(params);
    }

    @Override
    protected void registerListener() {
        llLeft.setOnClickListener(this);
        ivHolidayOrigin.setOnClickListener(this);
        ivHolidayCustoms.setOnClickListener(this);
        ivHolidayLeave.setOnClickListener(this);
        ivHolidayPhoto.setOnClickListener(this);
        ivHolidayHope.setOnClickListener(this);
        tvLuckyMoney.setOnClickListener(this);
    }


    /**
     * 清理当前所显示的图片资源
     *
     */

    @Override
    protected void onDestroy() {
        // Background resources are released after the superclass teardown.
        super.onDestroy();

        recycleBgResource();
    }
}

/*
 * Shows the Mid-Autumn festival guide menu: three image tiles each start a separate screen (the
 * festival's origin, its customs and its message board), and the top-left layout closes this
 * screen. initComponent looks up the views and registerListener makes this activity their click
 * listener, so the lookup has to happen first or the listener calls would hit null fields; onClick
 * then picks the action from the clicked view's id.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;

/**
 * 节日指南-中秋节
 */
public class MidautumnFestivalGuideActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MidautumnFestivalGuideActivity";

    ImageView ivHolidayOrigin;//中秋起源
    ImageView ivHolidayCustoms;//中秋习俗
    ImageView ivHolidayLeave;//节日留言

    LinearLayout llLeft;

    /**
     * Reused by each click; every click builds a fresh Intent, so no extras carry over from one
     * screen to the next.
     */
    Intent intent = null;
    
    @Override
    protected int getLayout() {
        return R.layout.activity_midautumn_festival_guide;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.color.bg_midautumn);

        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        ivHolidayOrigin = (ImageView) findViewById(R.id.ivHolidayOrigin);
        ivHolidayCustoms = (ImageView) findViewById(R.id.ivHolidayCustoms);
        ivHolidayLeave = (ImageView) findViewById(R.id.ivHolidayLeave);
    }

    @Override
    protected void registerListener() {
        llLeft.setOnClickListener(this);
        ivHolidayOrigin.setOnClickListener(this);
        ivHolidayCustoms.setOnClickListener(this);
        ivHolidayLeave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLeft: // 左上角返回
                finish();
                break;

            case R.id.ivHolidayOrigin: // 1-中秋节起源
                intent = new Intent(this, MidautumnFestivalOriginActivity.class);
                startActivity(intent);
                break;

            case R.id.ivHolidayCustoms: // 2-中秋节习俗
                intent = new Intent(this, MidautumnFestivalCustomActivity.class);
                startActivity(intent);
                break;

            case R.id.ivHolidayLeave: //3-节日留言
                intent = new Intent(this, MidautumnFestivalLeaveListActivity.class);
                startActivity(intent);
                break;
            // Any other id, such as a view registered later without a case here, is ignored.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }

}

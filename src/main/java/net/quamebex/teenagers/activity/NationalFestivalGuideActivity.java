/*
 * Shows the National Day entry screen with three image links and a back area. registerListener
 * routes all four views to onClick, which finishes on the back area and otherwise opens the
 * origin, customs or leave-list screen for the tapped image.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;

/**
 * 国庆节（导读页面）
 */

public class NationalFestivalGuideActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "NationalFestivalGuideActivity";

    /**
     * These views are looked up in initComponent and given listeners in registerListener, so
     * initComponent must run first.
     */
    LinearLayout llLeft;
    ImageView ivHolidayOrigin, ivHolidayCustoms, ivHolidayLeave;

    Intent intent = null;

    @Override
    public void onClick(View view) {
        // Views are told apart by id, and an id outside these four does nothing.
        switch (view.getId()) {
            case R.id.llLeft:
                finish();
                break;
            case R.id.ivHolidayOrigin:
                // The intent field is overwritten on each tap and carries nothing between taps.
                intent = new Intent(this, NationalFestivalOriginActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayCustoms:
                intent = new Intent(this, NationalFestivalCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayLeave:
                intent = new Intent(this, NationalFestivalLeaveListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_national_festival_guide;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.color.bg_national_festival_guide);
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
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }

}

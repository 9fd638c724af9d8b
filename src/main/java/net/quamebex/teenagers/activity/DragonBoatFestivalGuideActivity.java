/*
 * Shows the festival's entry screen, with a back control and three image buttons that open
 * DragonBoatFestivalOriginActivity, DragonBoatFestivalCustomActivity or
 * DragonBoatFestivalLeaveListActivity. initComponent looks up the views, and registerListener
 * attaches this activity as their single click handler, so it must run after the lookups.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;

/**
 * 端午节引导界面
 */
public class DragonBoatFestivalGuideActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = DragonBoatFestivalGuideActivity.class.getSimpleName();
    LinearLayout llLeft;
    ImageView ivHolidayOrigin;
    ImageView ivHolidayCustoms;
    ImageView ivHolidayLeave;
    /**
     * Reused by each click and holds only the most recent navigation intent.
     */
    Intent intent = null;
    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The back area finishes this activity, each image starts its
        // screen on top of this one, and any other id falls to the default and does nothing.
        switch (v.getId()) {
            case R.id.llLeft:
                finish();
                break;
            case R.id.ivHolidayOrigin:
                intent = new Intent(DragonBoatFestivalGuideActivity.this, DragonBoatFestivalOriginActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayCustoms:
                intent = new Intent(DragonBoatFestivalGuideActivity.this, DragonBoatFestivalCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayLeave:
                intent = new Intent(DragonBoatFestivalGuideActivity.this, DragonBoatFestivalLeaveListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_dragonboat_festival_guide;
    }

    @Override
    protected void initComponent() {
        // The status area is coloured from a colour resource here, while the customs screen uses a
        // drawable.
        setStatusBackgroud(R.color.bg_dragonboat_guide);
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

/*
 * Shows the holiday guide menu: a back control and six text items, each of which starts its own
 * activity through one shared onClick switch. initComponent binds the views and narrows the item
 * column to a fraction of the screen width. registerListener then sets this activity as the click
 * listener of each of those views, so initComponent must run first.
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
 *      描述: 新年
 */


public class NewYearGuideActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewYearGuideActivity";
    LinearLayout llLeft;
    TextView ivHolidayOrigin;
    TextView ivHolidayCustoms;
    TextView ivHolidayLeave;
    TextView ivHolidayPhoto;
    TextView ivHolidayHope;
    TextView ivHolidayWishWall;
    /**
     * Reused by every click; it holds the intent started most recently.
     */
    Intent intent = null;
    LinearLayout llItem;
    RelativeLayout rlBg;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back item closes this screen instead of starting another one.
            case R.id.llLeft:
                //返回
                finish();
                break;
            case R.id.ivHolidayOrigin:
                //起源典故
                intent = new Intent(this, NewYearOriginActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayCustoms:
                //风俗民情
                intent = new Intent(this, NewYearCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayLeave:
                //节日留言
                intent = new Intent(this, NewYearLeaveActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayPhoto:
                //团圆之刻
                intent = new Intent(this, NewYearPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayHope:
                //新年愿望
                intent = new Intent(this, NewYearHopeHomeActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayWishWall:
                //新年心愿墙
                intent = new Intent(this, NewYearWishWallActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_new_years_guide;
    }

    @Override
    protected void initComponent() {


        setStatusBackgroud(R.color.bg_new_year);


        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        llItem = (LinearLayout) findViewById(R.id.llItem);
        rlBg = (RelativeLayout)findViewById(R.id.rlBg);
        ivHolidayOrigin = (TextView) findViewById(R.id.ivHolidayOrigin);
        ivHolidayCustoms = (TextView) findViewById(R.id.ivHolidayCustoms);
        ivHolidayLeave = (TextView) findViewById(R.id.ivHolidayLeave);
        ivHolidayPhoto = (TextView) findViewById(R.id.ivHolidayPhoto);
        ivHolidayHope = (TextView) findViewById(R.id.ivHolidayHope);
        ivHolidayWishWall = (TextView) findViewById(R.id.ivHolidayWishWall);

        // Screen width in pixels, read from the default display.
        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llItem.getLayoutParams();
        // The item column takes 10/27 of the screen width: on a 1080-pixel screen that is 10800 /
        // 27 = 400 pixels, and integer division drops any remainder. The left margin of 80 is in
        // pixels.
        layoutParams.width = width * 10 / 27;
        layoutParams.setMargins(80, 0, 0, 0);
        llItem.setLayoutParams(layoutParams);
    }


    @Override
    protected void registerListener() {
        // All seven views share this activity's onClick, which tells them apart by view id.
        llLeft.setOnClickListener(this);
        ivHolidayOrigin.setOnClickListener(this);
        ivHolidayCustoms.setOnClickListener(this);
        ivHolidayLeave.setOnClickListener(this);
        ivHolidayPhoto.setOnClickListener(this);
        ivHolidayHope.setOnClickListener(this);
        ivHolidayWishWall.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

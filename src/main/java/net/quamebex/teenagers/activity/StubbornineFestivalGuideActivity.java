/*
 * Shows a menu screen of festival sections. initComponent binds the views and sizes the item
 * column to a fraction of the screen width. registerListener sends every entry's click to the one
 * onClick, which uses the view id to choose a target. The back control finishes the activity, and
 * each of the six entries starts its own activity.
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

public class StubbornineFestivalGuideActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StubbornineFestivalGuideActivity";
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
     * This field is reused for each click; it only holds the intent most recently started.
     */
    Intent intent = null;

    @Override
    public void onClick(View v) {

        // One listener serves all seven views, and the view id decides the action. Clicks from any
        // other view fall through to default and do nothing.
        switch (v.getId()) {

            case R.id.llLeft:
                // Only the llLeft control closes this screen; the other entries leave it on the
                // back stack under the activity they open.
                finish();
                break;
            case R.id.ivHolidayOrigin:
                intent = new Intent(StubbornineFestivalGuideActivity.this, StubbornineFestivalOriginActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayCustoms:
                intent = new Intent(StubbornineFestivalGuideActivity.this, StubbornineFestivalCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayLeave:

                intent = new Intent(StubbornineFestivalGuideActivity.this, StubbornineFestivalLeaveListActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayPhoto:
                intent = new Intent(StubbornineFestivalGuideActivity.this, StubbornineInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayHope:
                intent = new Intent(StubbornineFestivalGuideActivity.this, StubbornineFilialPietyActivity.class);
                startActivity(intent);
                break;
            case R.id.tvLuckyMoney:
                intent = new Intent(StubbornineFestivalGuideActivity.this, StubbornineTimeActivity.class);
                startActivity(intent);
                break;
            default:

                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_stubbornine_festival_guide;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.color.black);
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
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llItem.getLayoutParams();
        // The column takes 10/27 of the display width in pixels. For example, a width of 1080
        // gives 1080 * 10 / 27 = 400. Integer division rounds down.
        params.width = width * 10 / 27;
        // setMargins takes raw pixels, so the left margin of 80 does not scale with screen
        // density.
        params.setMargins(80, 0, 0, 0);

    }

    @Override
    protected void registerListener() {

        // The listeners depend on the fields that initComponent assigned, so initComponent must
        // have run before this method is called.
        llLeft.setOnClickListener(this);
        ivHolidayOrigin.setOnClickListener(this);
        ivHolidayCustoms.setOnClickListener(this);
        ivHolidayLeave.setOnClickListener(this);
        ivHolidayPhoto.setOnClickListener(this);
        ivHolidayHope.setOnClickListener(this);
        tvLuckyMoney.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBgResource();
    }
}

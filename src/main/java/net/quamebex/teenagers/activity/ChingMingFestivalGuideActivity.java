/*
 * Hub screen for the festival section. Six text tiles each start a separate festival activity, and
 * the left header area closes the screen. initComponent binds the views and sizes the tile column
 * from the screen width. registerListener sends every click to the single onClick switch, which
 * reuses the intent field for each launch.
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
 * 清明节日导览
 */
public class ChingMingFestivalGuideActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChingMingFestivalGuideActivity.class.getSimpleName();
    LinearLayout llLeft;
    TextView ivHolidayOrigin;// 节日渊源
    TextView ivHolidayCustoms;// 节日习俗
    TextView ivHolidayLeave;// 网上请假
    TextView ivHolidayPhoto;// 缅怀祭拜
    TextView ivHolidayHope;// 祝福宣言
    TextView ivHolidayWishWall;// 许愿墙
    LinearLayout llItem;
    RelativeLayout rlBg;
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, and each tile case builds a new explicit intent for
        // its screen. Ids not listed here fall to default and do nothing.
        switch (v.getId()) {
            case R.id.llLeft:
                finish();
                break;
            case R.id.ivHolidayOrigin: // 节日渊源--清明节节日渊源
                intent = new Intent(this,ChingMingFestivalOriginActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayCustoms: // 节日习俗--清明节日习俗
                intent = new Intent(this,ChingMingFestivalCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayLeave: // 网上请假--清明节网上请假
                intent = new Intent(this,ChingMingFestivalLeaveListActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayPhoto: // 缅怀祭拜--清明节缅怀祭拜
                intent = new Intent(this,ChingMingMemorialActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayHope: // 祝福宣言
                intent = new Intent(this,ChingMingMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayWishWall: // 许愿墙-- 清明节网络谈话（节日导览）
                intent = new Intent(this, ChingMingTalkActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shared by all the onClick cases and overwritten on each tile click; it holds only the most
     * recent launch intent.
     */
    Intent intent = null;
    @Override
    protected int getLayout() {
        return R.layout.activity_chingming_festival_guide;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.color.black);
        llLeft = (LinearLayout) findViewById(R.id.llLeft);
        llItem = (LinearLayout) findViewById(R.id.llItem);
        rlBg = (RelativeLayout) findViewById(R.id.rlBg);
        ivHolidayOrigin = (TextView) findViewById(R.id.ivHolidayOrigin); // 节日渊源
        ivHolidayCustoms = (TextView) findViewById(R.id.ivHolidayCustoms); // 节日习俗
        ivHolidayLeave = (TextView) findViewById(R.id.ivHolidayLeave); // 网上请假
        ivHolidayPhoto = (TextView) findViewById(R.id.ivHolidayPhoto); // 缅怀祭拜
        ivHolidayHope = (TextView) findViewById(R.id.ivHolidayHope); // 祝福宣言
        ivHolidayWishWall = (TextView) findViewById(R.id.ivHolidayWishWall); // 许愿墙

        // Reads the display size in pixels from the window manager; only the width is used for the
        // layout below.
        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)llItem.getLayoutParams();
        // The tile column gets 10/27 of the screen width. The multiplication happens before the
        // integer division, so a 1080 px screen gives 10800 / 27 = 400 px and a 720 px screen
        // gives 266 px.
        params.width = width * 10 / 27;
        // The 80 right margin is in raw pixels, not density-scaled units, so the gap looks
        // different on different screen densities.
        params.setMargins(0, 0, 80, 0);
        llItem.setLayoutParams(params);
    }

    @Override
    protected void registerListener() {
        // Every clickable view uses this activity as its listener, so adding a tile needs both a
        // registration here and a case in onClick.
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

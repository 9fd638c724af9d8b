/*
 * Guide screen for the children's festival: a menu of tappable text views that open the festival
 * screens, and a back item that finishes the activity. initComponent binds the views and sizes the
 * llItem column to a fraction of the screen width. registerListener then sends every click to
 * onClick, which picks the action by view id. One entry shows a toast instead of opening a screen.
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
import net.quamebex.teenagers.utils.ToastUtil;

public class ChildrenFestivalGuideActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "ChildrenFestivalGuideActivity";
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
     * One field is reused for every launch and keeps the last intent started.
     */
    Intent intent = null;


    @Override
    public void onClick(View v) {
        // Only the ids registered in registerListener reach this method, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.llLeft:
                finish();
                break;
            case R.id.ivHolidayOrigin: // 节日由来
                intent = new Intent(this, ChildrenFestivalOriginActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayCustoms: // 节日风俗
                intent = new Intent(this, ChildrenFestivalCustomActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayLeave: // 节日留言
                intent = new Intent(this, ChildrenFestivalLeaveListActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayPhoto: // 节日相册
                intent = new Intent(this, ChildrenPhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.ivHolidayHope: // 节日祝福
                // This entry opens no screen and only shows a short toast.
                ToastUtil.showShort(getApplicationContext(),"暂未开发");
                break;
            case R.id.tvLuckyMoney: // 红包
                intent = new Intent(this, EnqueueActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_children_festival_guide;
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

        WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
        // The width is in pixels and sets the menu column width below.
        int width = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getHeight();

        // This cast needs llItem's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llItem.getLayoutParams();

        // Integer arithmetic multiplies before dividing. For example, a 1080 px wide screen gives
        // 1080*10/27 = 400 px.
        params.width = (width*10/27);                                           //设置当前控件布局的宽度

        // setMargins takes pixels, so the right margin is 80 px whatever the screen density.
        params.setMargins(0,0,80,0);//设置margin

        llItem.setLayoutParams(params);

    }

    @Override
    protected void registerListener() {
        // The view fields are set only in initComponent, so that method must run before this one.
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

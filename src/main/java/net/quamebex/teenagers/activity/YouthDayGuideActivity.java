/*
 * Shows a menu screen whose six text entries each open another youth-day activity, plus a back
 * control that closes this screen. initComponent binds the views and sizes the menu column from
 * the display width. registerListener uses those bound views and routes every click to the single
 * onClick switch.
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

public class YouthDayGuideActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG  = "YouthDayGuideActivity";
	LinearLayout llLeft;
	LinearLayout llItem;
	 TextView ivHolidayOrigin;
	 TextView ivHolidayCustoms;
	 TextView ivHolidayLeave;
	 TextView ivHolidayPhoto;
	 TextView ivHolidayHope;
	 TextView tvLuckyMoney;
	RelativeLayout rlBg;
	Intent intent = null;

	@Override
	public void onClick(View v) {
		// Each menu id starts one activity and keeps this screen on the back stack; only llLeft
		// finishes it, and unmatched ids do nothing.
		switch (v.getId()) {
		case R.id.llLeft:
			this.finish();
			break;
		case R.id.ivHolidayOrigin:
			intent = new Intent(this, YouthDayOriginActivity.class);
			startActivity(intent);
			break;
		case R.id.ivHolidayCustoms:
			intent = new Intent(this, YouthDayCustomActivity.class);
			startActivity(intent);
			break;
		case R.id.ivHolidayLeave:
			intent = new Intent(this, YouthDayLeaveListActivity.class);
			startActivity(intent);
			break;
		case R.id.ivHolidayPhoto:
			intent = new Intent(this, YouthDayPhotoActivity.class);
			startActivity(intent);
			break;
		case R.id.ivHolidayHope:// 畅想未来（谈心谈话）
			intent = new Intent(this, YouthDayInterlocutionActivity.class);
			startActivity(intent);
			break;
			case R.id.tvLuckyMoney:
                intent = new Intent(this, YouthDaySwearActivity.class);
                startActivity(intent);
                break;
		default:
			break;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_youth_day_guide;
	}

	@Override
	protected void initComponent() {
		setStatusBackgroud(R.color.black);
		llLeft = (LinearLayout) findViewById(R.id.llLeft);
		llItem = (LinearLayout) findViewById(R.id.llItem);
		rlBg = (RelativeLayout) findViewById(R.id.rlBg);

		// 项目
		ivHolidayOrigin = (TextView) findViewById(R.id.ivHolidayOrigin);
		ivHolidayCustoms = (TextView) findViewById(R.id.ivHolidayCustoms);
		ivHolidayLeave = (TextView) findViewById(R.id.ivHolidayLeave);
		ivHolidayPhoto = (TextView) findViewById(R.id.ivHolidayPhoto);
		ivHolidayHope = (TextView) findViewById(R.id.ivHolidayHope);
		tvLuckyMoney = (TextView) findViewById(R.id.tvLuckyMoney);
		
		WindowManager wm = (WindowManager) this.getBaseContext().getSystemService(
                Context.WINDOW_SERVICE);

        // Display.getWidth returns pixels, so the column width scales with the screen.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

		// The cast requires llItem's parent to be a RelativeLayout; any other parent type would
		// throw ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llItem.getLayoutParams();
		// The column takes ten twenty-sevenths of the display width: on a screen 1080 pixels wide
		// that is 1080*10/27 = 400 pixels. The left margin of 80 is in raw pixels and does not
		// scale.
		params.width = width*10/27;
		params.setMargins(80, 0, 0, 0);
		llItem.setLayoutParams(params);
	}

	@Override
	protected void registerListener() {
		// 返回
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

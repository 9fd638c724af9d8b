/*
 * Shows a grid of ten festivals and opens the guide screen for the one the user taps. The image
 * and title arrays are parallel. The adapter reports the tapped index through its click callback,
 * which maps indexes 0 to 9 onto guide activities in the same order as the titles. The View click
 * handler and registerListener do nothing.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.FestivalAdapter;

/**
 * “我们的节日”板块的界面
 */
public class OurHolidayMainActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "OurHolidayMainActivity";

	private Intent intent = null;
	private GridView gv_festival;
	private FestivalAdapter adapter;

	/**
	 * Same length and order as titles: entry i of each array describes grid cell i.
	 */
	private int[] imgs;
	private String[] titles;

	@Override
	protected int getLayout() {
		return R.layout.activity_main_ourholiday;
	}

	@Override
	protected void initComponent() {
		// 显示数据
		imgs = new int[] { R.drawable.festival_1, R.drawable.festival_2,
				R.drawable.festival_3, R.drawable.festival_4,
				R.drawable.festival_5, R.drawable.festival_6,
				R.drawable.festival_7, R.drawable.festival_8,
				R.drawable.festival_9, R.drawable.festival_10 };

		titles = new String[] { "元旦", "春节", "元宵节", "拗九节", "清明节", "青年节",
				"端午节", "儿童节", "中秋节", "国庆节" };

		showTitleBackButton();
		gv_festival = (GridView) findViewById(R.id.gv_festival);
		// A transparent selector removes the default highlight drawn behind a pressed cell.
		gv_festival.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击GridView时（绿色背景）
		adapter = new FestivalAdapter(this, imgs, titles);
		adapter.setmClickAnimation(new FestivalAdapter.IClickAnimation() {

			@Override
			public void onClick(Object object) {
				// The adapter passes the position boxed as an Object; anything other than an
				// Integer would throw a ClassCastException here.
				int position = (Integer) object;

				// Cases follow the titles array, so reordering either array needs the same change
				// here. An index outside 0 to 9 does nothing.
				switch (position) {
				case 0:
					intent = new Intent(OurHolidayMainActivity.this,
							NewYearGuideActivity.class);
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(OurHolidayMainActivity.this,
							SpringFestivalGuideActivity.class);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(OurHolidayMainActivity.this,
							LanternFestivalGuideActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(OurHolidayMainActivity.this,
							StubbornineFestivalGuideActivity.class);
					startActivity(intent);
					break;
				case 4:
					intent = new Intent(OurHolidayMainActivity.this,
							ChingMingFestivalGuideActivity.class);
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(OurHolidayMainActivity.this,
							YouthDayGuideActivity.class);
					startActivity(intent);
					break;
				case 6:
					intent = new Intent(OurHolidayMainActivity.this,
							DragonBoatFestivalGuideActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent = new Intent(OurHolidayMainActivity.this,
							ChildrenFestivalGuideActivity.class);
					startActivity(intent);
					break;
				case 8:
					intent = new Intent(OurHolidayMainActivity.this,
							MidautumnFestivalGuideActivity.class);
					startActivity(intent);
					break;
				case 9:
					intent = new Intent(OurHolidayMainActivity.this,
							NationalFestivalGuideActivity.class);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
		// The click callback is already set when the adapter is attached to the grid.
		gv_festival.setAdapter(adapter);

	}

	@Override
	protected void registerListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}

	}
}

/*
 * Builds the art room home screen, which shows five fragments in a ViewPager under a
 * CategoryTabStrip whose two arrow images step between tabs. initComponent fills the fragment list
 * first and then attaches MyPagerAdapter. The adapter takes fragments from mFragments and titles
 * from its own catalogs list, using the same index for both.
 */
package net.quamebex.teenagers.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.art.ArtAppreciationFragment;
import net.quamebex.teenagers.fragment.art.ArtLectureFragment;
import net.quamebex.teenagers.fragment.art.AwardShowFragment;
import net.quamebex.teenagers.fragment.art.PaintingTechniqueFragment;
import net.quamebex.teenagers.fragment.art.WritingSkillFragment;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

/**
 * 美术室  首页
 */
public class ArtRoomActivity extends BaseActivity {


	private static final String TAG = "ArtRoomActivity";


	CategoryTabStrip ctsTab;
	ViewPager vpViewpager;
	/**
	 * Filled once by initFragmentList; its order must match the titles in MyPagerAdapter, index
	 * for index.
	 */
	private List<BaseFragment> mFragments = new ArrayList<>();
	private ArtAppreciationFragment appreciationFragment;
	private WritingSkillFragment drawingTeachingFragment;
	private PaintingTechniqueFragment paintingTechniqueFragment;
	private MyPagerAdapter adapter;
	private ArtLectureFragment artLectureFragment;
	private AwardShowFragment awardShowFragment;

	@Override
	protected int getLayout() {
		return R.layout.activity_art_room;
	}

	@Override
	protected void initComponent() {
		ctsTab = (CategoryTabStrip) findViewById(R.id.ctsTab);
		vpViewpager = (ViewPager) findViewById(R.id.vpViewpager);
		// Must run before the adapter is attached, because getItem reads mFragments.
		initFragmentList();
		ctsTab.setImageView((ImageView) findViewById(R.id.ivPre), (ImageView) findViewById(R.id.ivNext));
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		// With five pages, a limit of 5 keeps every fragment alive once created, so switching tabs
		// does not rebuild them.
		vpViewpager.setOffscreenPageLimit(5);//预加载的页面数
		vpViewpager.setAdapter(adapter);
		ctsTab.setViewPager(vpViewpager);
		showTitleBackButton();
		setTitle("美术室");
	}

	@Override
	protected void registerListener() {
		vpViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}



	public void initFragmentList(){
//		实例化Fragment
		appreciationFragment = new ArtAppreciationFragment();
		paintingTechniqueFragment = new PaintingTechniqueFragment();
		awardShowFragment = new AwardShowFragment();
		drawingTeachingFragment = new WritingSkillFragment();
		artLectureFragment = new ArtLectureFragment();

		mFragments.add(appreciationFragment);
		// The second slot holds the WritingSkillFragment stored as drawingTeachingFragment, which
		// matches the second title, 书法入门.
		mFragments.add(drawingTeachingFragment);
		mFragments.add(paintingTechniqueFragment);
		mFragments.add(artLectureFragment);
		mFragments.add(awardShowFragment);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final List<String> catalogs = new ArrayList<>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			catalogs.add("艺术欣赏");
			catalogs.add("书法入门");
			catalogs.add("绘画技巧");
			catalogs.add("美术讲座");
			catalogs.add("作品展示");
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return catalogs.get(position);
		}

		@Override
		public int getCount() {
			// The page count comes from the titles, so mFragments needs at least as many entries
			// or getItem fails with an index error.
			return catalogs.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}
	}
}

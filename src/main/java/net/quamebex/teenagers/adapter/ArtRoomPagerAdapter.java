/*
 * Supplies a tabbed pager with five fixed tab titles and the fragments passed in by the caller,
 * matched by position. The page count comes from the title list, so the fragment list must hold at
 * least five entries, or getItem throws for the missing index.
 */
package net.quamebex.teenagers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.fragment.BaseFragment;

public class ArtRoomPagerAdapter extends FragmentPagerAdapter {

	private List<String> catalogs = new ArrayList<>();
	private List<BaseFragment> mFragments = new ArrayList<>();

	public ArtRoomPagerAdapter(FragmentManager fm,List<BaseFragment> mFragments) {
		super(fm);
		catalogs.add("艺术欣赏");
		catalogs.add("绘画技巧");
		catalogs.add("获奖展示");
		catalogs.add("绘画教程");
		catalogs.add("美术讲座");
		this.mFragments = mFragments;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return catalogs.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		// Always five. Fragments past the fifth are never requested.
		return catalogs.size();
	}
}

/*
 * Feeds a ViewPager three pages whose tab titles are fixed strings added in the constructor, with
 * the caller's fragments matched to them by index.
 */
package net.quamebex.teenagers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.fragment.BaseFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<String> catalogs = new ArrayList<String>();
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    public MyPagerAdapter(FragmentManager fm, List<BaseFragment> mFragments) {
        super(fm);
        catalogs.add("节日起源");
        catalogs.add("节日风俗");
        catalogs.add("节日留言");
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
        // The count is always three, taken from the fixed titles, so mFragments needs at least
        // three entries.
        return catalogs.size();
    }

}

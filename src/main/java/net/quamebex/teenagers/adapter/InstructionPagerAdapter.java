/*
 * Supplies a ViewPager with caller-owned fragments and tab titles, pairing catalogs and
 * fragmentList by index.
 */
package net.quamebex.teenagers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.fragment.BaseFragment;

public class InstructionPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<String> catalogs = new ArrayList<>();

    public InstructionPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> catalogs) {
        super(fm);
        this.fragmentList = fragmentList;
        this.catalogs = catalogs;
    }

    //这个函数用来生成标题栏上的文字
    @Override
    public CharSequence getPageTitle(int position) {

        return catalogs.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the page's fragment is not already held by the
        // FragmentManager.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {

        // The page count comes from catalogs, so fragmentList must hold at least as many entries
        // or getItem throws IndexOutOfBoundsException.
        return catalogs.size();
    }

}

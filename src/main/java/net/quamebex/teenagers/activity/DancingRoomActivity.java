/*
 * Hosts four dance fragments in a ViewPager driven by a tab strip with previous and next arrows.
 * The adapter takes titles from its own catalogs list and pages from mFragments by the same index,
 * so both lists must stay in the same order. initFragmentList must therefore fill mFragments
 * before the adapter is attached.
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
import net.quamebex.teenagers.fragment.dance.DanceAppreciateFragment;
import net.quamebex.teenagers.fragment.dance.DanceMusicFragment;
import net.quamebex.teenagers.fragment.dance.DanceProfitFragment;
import net.quamebex.teenagers.fragment.dance.DanceTeachingFragment;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

/**
 * 舞蹈室页面
 *
 */
public class DancingRoomActivity extends BaseActivity {
    protected static final String TAG = "DancingRoomActivity";
    /**
     * Filled in add order rather than creation order, so the profit fragment ends up as the fourth
     * page.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private MyPagerAdapter adapter;

    CategoryTabStrip ctsTab;
    ViewPager vpViewpager;
    DanceTeachingFragment danceTeachingFragment; //舞蹈教程
    DanceProfitFragment danceProfitFragment;//舞蹈心得
    DanceAppreciateFragment danceAppreciateFragment;//舞蹈赏析
    DanceMusicFragment danceMusicFragment;//舞蹈音乐

    @Override
    protected int getLayout() {
        return R.layout.activity_dancing_room;
    }

    @Override
    protected void initComponent() {
        ctsTab = (CategoryTabStrip) findViewById(R.id.ctsTab);
        vpViewpager = (ViewPager) findViewById(R.id.vpViewpager);

        // This has to run before setAdapter because getItem reads mFragments as soon as the pager
        // asks for pages.
        initFragmentList();

        ctsTab.setImageView(((ImageView) findViewById(R.id.ivPre)), (ImageView) findViewById(R.id.ivNext));

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit of 5 exceeds the three neighbours of any of the four pages, so every fragment
        // stays attached once it has been created.
        vpViewpager.setOffscreenPageLimit(5);
        vpViewpager.setAdapter(adapter);
        // The tab strip is bound only after the pager has its adapter, so it can read the titles
        // and count.
        ctsTab.setViewPager(vpViewpager);

        showTitleBackButton();
        setTitle("舞蹈室");

    }


    @Override
    protected void registerListener() {
    }

    public void initFragmentList() {
        danceTeachingFragment = new DanceTeachingFragment();//舞蹈教程
        danceProfitFragment = new DanceProfitFragment();//舞蹈心得
        danceAppreciateFragment = new DanceAppreciateFragment();//舞蹈赏析
        danceMusicFragment = new DanceMusicFragment();//舞蹈音乐

        mFragments.add(danceTeachingFragment);
        mFragments.add(danceAppreciateFragment);
        mFragments.add(danceMusicFragment);
        mFragments.add(danceProfitFragment);


    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Titles in the same order as mFragments; index 3 is both "舞蹈心得" and danceProfitFragment.
         */
        private final List<String> catalogs = new ArrayList<String>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

            catalogs.add("舞蹈教程");
            catalogs.add("舞蹈赏析");
            catalogs.add("舞蹈音乐");
            catalogs.add("舞蹈心得");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the titles, so mFragments must hold at least as many
            // entries.
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances instead of creating new ones.
            return mFragments.get(position);
        }

    }

}

/*
 * Hosts three tab pages in a ViewPager driven by a CategoryTabStrip with previous and next arrows.
 * initFragmentList fills mFragments before the adapter is built. The adapter pairs each title in
 * its own list with the fragment at the same index and takes the page count from the titles, so
 * both lists must keep the same length and order.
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
import net.quamebex.teenagers.fragment.dance.DanceProfitFragment;
import net.quamebex.teenagers.fragment.theme.VoteRuleFragment;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

/**
 * <p><b>类名称：</b>LearnToGoodActivity</p>
 */

public class LearnToGoodActivity extends BaseActivity {

    /**
     * 标示符
     */
    protected static final String TAG = "LearnToGoodActivity";

    /**
     * 标题栏
     */
    CategoryTabStrip ctsTab;
    /**
     * 评选展示
     */
    ViewPager vpViewpager;

    /**
     * Created in initComponent after initFragmentList, because getItem reads mFragments by index.
     */
    private MyPagerAdapter adapter;

    /**
     * 活动说明
     */
    VoteRuleFragment voteRuleFragment;
    /**
     * 投票规则
     */
    DanceProfitFragment danceProfitFragment;
    /**
     * 评选展示
     */
    DanceAppreciateFragment danceAppreciateFragment;
    /**
     * fragment集合
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    @Override
    protected int getLayout() {
        return R.layout.activity_learn_to_good;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        hideRightView();
        ctsTab = (CategoryTabStrip) findViewById(R.id.ctsTab);
        vpViewpager = (ViewPager) findViewById(R.id.vpViewpager);
        initFragmentList();
        // 设置切换
        ctsTab.setImageView((ImageView) findViewById(R.id.ivPre),
                (ImageView) findViewById(R.id.ivNext));
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        vpViewpager.setAdapter(adapter);
        // 绑定数据到控件
        ctsTab.setViewPager(vpViewpager);
    }

    @Override
    protected void registerListener() {

    }

    public void initFragmentList() {
        voteRuleFragment = new VoteRuleFragment();
        danceProfitFragment = new DanceProfitFragment();
        danceAppreciateFragment = new DanceAppreciateFragment();
        mFragments.add(voteRuleFragment);
        mFragments.add(danceProfitFragment);
        mFragments.add(danceAppreciateFragment);
    }

    /**
     * Declared as an inner, non-static class so that getItem can read the activity's mFragments.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        // 标题内容
        private final List<String> catalogs = new ArrayList<String>();

        public MyPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            catalogs.add("活动说明");
            catalogs.add("投票规则");
            catalogs.add("评选展示");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 is titled 活动说明 and shows voteRuleFragment, 1 is 投票规则 with
            // danceProfitFragment, and 2 is 评选展示 with danceAppreciateFragment.
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when the fragment manager doesn't already
            // hold it, so these prebuilt instances are handed over as needed rather than rebuilt.
            return mFragments.get(position);
        }
    }
}

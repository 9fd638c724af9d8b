/*
 * Builds a tabbed screen of three fragments in a ViewPager, with a CategoryTabStrip bound to it
 * for tab titles and the previous and next arrows. The pager adapter takes its titles and page
 * count from its own catalogs list and its pages from mFragments, so both lists must keep the same
 * order and size. The right-hand title icon opens SearchActivity.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.instruction.HighFragment;
import net.quamebex.teenagers.fragment.instruction.JuniorFragment;
import net.quamebex.teenagers.fragment.instruction.NurseryFragment;
import net.quamebex.teenagers.fragment.instruction.PrimaryFragment;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

public class InstructionAfterClassActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "DancingRoomActivity";
    /**
     * Indexed by position in MyPagerAdapter.getItem; entry i must match the title at index i in
     * catalogs.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private MyPagerAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.activity_instruction_after_class;
    }

    @Override
    protected void initComponent() {
        ctsTab = (CategoryTabStrip) findViewById(R.id.ctsTab);
        vpViewpager = (ViewPager) findViewById(R.id.vpViewpager);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        ivRight.setVisibility(View.VISIBLE);

        // Must run before the adapter is set, because the pager asks for pages as soon as it has
        // an adapter.
        initFragmentList();
        ctsTab.setImageView((ImageView) findViewById(R.id.ivPre), (ImageView) findViewById(R.id.ivNext));
        //创建ViewPager的适配器
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // With three pages and a limit of 5, every page stays loaded while the user swipes between
        // tabs.
        vpViewpager.setOffscreenPageLimit(5);
        vpViewpager.setAdapter(adapter);
        // Binds the strip only after the pager has its adapter, so the strip can read page titles
        // and the count.
        ctsTab.setViewPager(vpViewpager);

        showTitleBackButton();
        setTitle("课外辅导");
    }

    @Override
    protected void registerListener() {
        ivRight.setOnClickListener(this);
    }

    /**
     * getCount comes from catalogs while getItem reads mFragments, so adding a title without a
     * matching fragment makes getItem go out of bounds.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("幼教、小学");
            catalogs.add("小学教育");
            catalogs.add("初中教育");
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    public void initFragmentList() {
        NurseryFragment nurseryFragment = new NurseryFragment();

        PrimaryFragment primaryFragment = new PrimaryFragment();
        JuniorFragment juniorFragment = new JuniorFragment();
        new HighFragment();
        mFragments.add(nurseryFragment);
        mFragments.add(primaryFragment);
        mFragments.add(juniorFragment);

    }

    /**
     * Assigned in initComponent and used by registerListener and onClick.
     */
    CategoryTabStrip ctsTab;
    ViewPager vpViewpager;
    ImageView ivRight;

    @Override
    public void onClick(View v) {
        // Opens the search screen with no extras.
        startActivity(new Intent(getApplicationContext(), SearchActivity.class));

    }
}

/*
 * Hosts two fragments in a ViewPager driven by a CategoryTabStrip. initComponent fills the
 * fragment and title lists and builds the pager adapter from them. It then attaches the adapter to
 * the pager and the pager to the strip.
 */
package net.quamebex.teenagers.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.InstructionPagerAdapter;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.soul.SoulKnowledgeFragment;
import net.quamebex.teenagers.fragment.soul.SoulTestFragment;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

/**
 * 心灵家园页面：心理卫生知识、心理测评两个标签页
 */
public class SoulHomeActivity extends BaseActivity {
    private CategoryTabStrip ctsTab;
    private ViewPager vpViewpager;
    private InstructionPagerAdapter adapter;
    /**
     * mFragments and catalogs are parallel lists: the title at each index labels the fragment at
     * the same index, so entries must be added in pairs.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private final List<String> catalogs = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_soul_home;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setTitle("心灵家园");
        ctsTab = (CategoryTabStrip) findViewById(R.id.soul_category_strip);
        vpViewpager = (ViewPager) findViewById(R.id.soul_view_pager);
        // Both lists must be filled before the adapter below is built from them.
        initFragmentList();
        ctsTab.setImageView((ImageView) findViewById(R.id.ivPre), (ImageView) findViewById(R.id.ivNext));
        adapter = new InstructionPagerAdapter(getSupportFragmentManager(), mFragments, catalogs);
        // With only two pages, a limit of 2 keeps both fragments alive while the user swipes
        // between them.
        vpViewpager.setOffscreenPageLimit(2);
        vpViewpager.setAdapter(adapter);
        ctsTab.setViewPager(vpViewpager);
    }

    @Override
    protected void registerListener() {
    }

    /**
     * 添加fragment与对应的标签文字
     */
    private void initFragmentList() {
        mFragments.add(new SoulKnowledgeFragment());
        catalogs.add("心理卫生知识");
        mFragments.add(new SoulTestFragment());
        catalogs.add("心理测评");
    }
}

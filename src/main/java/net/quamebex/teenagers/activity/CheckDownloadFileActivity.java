/*
 * Shows cached downloads in two tabs, video and then audio, inside a ViewPager driven by a
 * CategoryTabStrip. initComponent fills the fragment list and the tab titles before it builds
 * InstructionPagerAdapter from both. Tab i is therefore titled catalogs[i] and shows
 * mFragments[i], so the order of the add calls in initFragmentList and initTabTitle must match.
 */
package net.quamebex.teenagers.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.InstructionPagerAdapter;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.downloadfile.AudioFragment;
import net.quamebex.teenagers.fragment.downloadfile.VideoFragment;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

/**
 * 描述：查看缓存文件
 */
public class CheckDownloadFileActivity extends BaseActivity {
    private static final String TAG = "CheckDownloadFileActivity";
    private String isPrimary;
    private CategoryTabStrip ctsTab;
    private ViewPager vpViewpager;
    private InstructionPagerAdapter adapter;
    private ImageView ivRight;
    private List<BaseFragment> mFragments = new ArrayList<>();
    private final List<String> catalogs = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_check_download_file;
    }

    @Override
    protected void initComponent() {
        setTitle("缓存文件");
        showTitleBackButton();
        ctsTab = (CategoryTabStrip) findViewById(R.id.ctsTab);
        vpViewpager = (ViewPager) findViewById(R.id.vpViewpager);
        ivRight = (ImageView) findViewById(R.id.ivRight);
        initFragmentList();
        initTabTitle();
        // The previous and next arrow images go to the tab strip before setViewPager binds it to
        // the pager.
        ctsTab.setImageView((ImageView) findViewById(R.id.ivPre), (ImageView) findViewById(R.id.ivNext));
        adapter = new InstructionPagerAdapter(getSupportFragmentManager(), mFragments, catalogs);
        // A limit of 3 is more than the two pages, so both fragments stay alive once created and
        // are not rebuilt when the user switches tabs.
        vpViewpager.setOffscreenPageLimit(3);
        vpViewpager.setAdapter(adapter);
        ctsTab.setViewPager(vpViewpager);

    }

    /**
     * 描述：设置tab的文字
     */
    private void initTabTitle() {
        catalogs.add("视频缓存");
        catalogs.add("音频缓存");
    }

    @Override
    protected void registerListener() {

    }

    /**
     * 描述：添加fragment
     */
    public void initFragmentList() {
        VideoFragment videoFragment = new VideoFragment();
        AudioFragment audioFragment = new AudioFragment();
        mFragments.add(videoFragment);
        mFragments.add(audioFragment);
    }

}

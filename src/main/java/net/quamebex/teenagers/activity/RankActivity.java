/*
 * Shows a two-tab ranking screen, play ranking and download ranking, for primary or junior-high
 * content chosen by the intent extra "isPrimary". initComponent reads that flag first, because
 * both the title and the fragments' arguments depend on it. It then builds the fragment and
 * tab-title lists in matching order and hands them to the pager adapter and the tab strip.
 */
package net.quamebex.teenagers.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.InstructionPagerAdapter;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.rank.DownloadRankFragment;
import net.quamebex.teenagers.fragment.rank.PlayRankFragment;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

/**
 * 功能简述: 排行榜
 */
public class RankActivity extends BaseActivity {

	private static final String TAG = "RankActivity";
	private CategoryTabStrip ctsTab;
	private ViewPager vpViewpager;
	private ImageView ivRight;
	private InstructionPagerAdapter adapter;
	/**
	 * Only the exact string "true" selects primary. Null or any other value selects junior-high.
	 */
	private String isPrimary;

	// 定义Fragment集合存储Fragment
	private List<BaseFragment> mFragments = new ArrayList<>();
	// 定义字符串集合用来存储TAB名称
	private final List<String> catalogs = new ArrayList<>();

	@Override
	protected int getLayout() {
		return R.layout.activity_instruction_after_class;
	}

	@Override
	protected void initComponent() {
		isPrimary = getIntent().getStringExtra("isPrimary");
		if("true".equals(isPrimary)){
			setTitle("小学教育排行榜");
		}else{
			setTitle("初中教育排行榜");
		}
		showTitleBackButton();
		
		ctsTab = (CategoryTabStrip) findViewById(R.id.ctsTab);
		vpViewpager = (ViewPager) findViewById(R.id.vpViewpager);
		ivRight = (ImageView) findViewById(R.id.ivRight);

		initFragmentList();
		initTabTitle();

		ctsTab.setImageView((ImageView) findViewById(R.id.ivPre),
				(ImageView) findViewById(R.id.ivNext));
		adapter = new InstructionPagerAdapter(getSupportFragmentManager(), mFragments, catalogs);
		// With two pages, a limit of 3 keeps both fragments alive while switching tabs.
		vpViewpager.setOffscreenPageLimit(3);
		vpViewpager.setAdapter(adapter);
		ctsTab.setViewPager(vpViewpager);
	}

	/**
	 * 功能简述:初始化 标题
	 */
	private void initTabTitle() {
		// The order must match mFragments: index 0 is play ranking and index 1 is download
		// ranking.
		catalogs.add("播放排行");
		catalogs.add("下载排行");
	}

	@Override
	protected void registerListener() {
		
	}

	/**
	 * 功能简述:填充fragmentlist内容
	 * 
	 */
	public void initFragmentList() {
		// One bundle is shared by both fragments, so each receives the same "isPrimary" value as
		// "true" or "false".
		Bundle bundle = new Bundle();
		PlayRankFragment playRankFragment = new PlayRankFragment();
		DownloadRankFragment downloadRankFragment = new DownloadRankFragment();
		if("true".equals(isPrimary)){
			bundle.putString("isPrimary","true");
		}else {
			bundle.putString("isPrimary","false");
		}
		playRankFragment.setArguments(bundle);
		downloadRankFragment.setArguments(bundle);
		mFragments.add(playRankFragment);
		mFragments.add(downloadRankFragment);
	}
}

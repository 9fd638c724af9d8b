/*
 * Hosts three spring festival content tabs in a ViewPager linked to a CategoryTabStrip.
 * initComponent builds the fragment list first and then the adapter. The adapter takes tab titles
 * from its own catalogs list and fragments from mFragments by the same index, so the two lists
 * must stay in the same order. The nested fragment subclasses each supply a request URL and
 * parameters. The origin tab sends fixed parameters, while the customs and message tabs build
 * paged requests of ten items.
 */
package net.quamebex.teenagers.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.festival.BaseFestivalCustomFragment;
import net.quamebex.teenagers.fragment.festival.BaseFestivalLeaveFragment;
import net.quamebex.teenagers.fragment.festival.BaseFestivalOriginFragment;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

public class SpringFestivalActivity extends BaseActivity {
	private static final String TAG = "SpringFestivalActivity";

	private CategoryTabStrip tabs;

	private MyPagerAdapter adapter;

	private ViewPager pager;
	
	
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	private BaseFestivalOriginFragment springFestivalOriginFragment;

	private BaseFestivalCustomFragment springFestivalCustomFragment;
	
	private BaseFestivalLeaveFragment springFestivalLeaveFragment;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_festival_spring;
	}

	@Override
	protected void initComponent() {
		setTitle("春节");
		hideRightView();
		showTitleBackButton();
		tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
		pager = (ViewPager) findViewById(R.id.view_pager);
		// This must run before setAdapter, because the pager asks getItem for pages as soon as an
		// adapter is attached.
		initFragmentList();
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		// With only three tabs, a limit of 3 keeps every page's view alive, so swiping between
		// tabs does not tear any of them down.
		pager.setOffscreenPageLimit(3);
		tabs.setViewPager(pager);
	}
	
	private void initFragmentList() {
		//初始化fragmnet
		springFestivalOriginFragment = new OriginFragment();
		springFestivalCustomFragment = new CustomFragment();
		springFestivalLeaveFragment = new LeaveFragment();
		mFragments.add(springFestivalOriginFragment);
		mFragments.add(springFestivalCustomFragment);
		mFragments.add(springFestivalLeaveFragment);
	}


	@Override
	protected void registerListener() {
	}

	/**
	 * getCount comes from catalogs, not mFragments, so adding a title without a matching fragment
	 * would make getItem go out of bounds.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<String> catalogs = new ArrayList<String>();

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			catalogs.add("节日起源");
			catalogs.add("节日风俗");
			catalogs.add("节日留言");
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
			return catalogs.size();
		}

	}

	/**
	 * The nested fragments are public static so the framework can re-create them through their
	 * no-argument constructor.
	 */
	public static class OriginFragment extends BaseFestivalOriginFragment {
		@Override
		public String getUrl() {
			return "http://203.0.113.1:80/map";
		}

		@Override
		public Object getParams() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("dsid", "8");
			maps.put("paras", "768");
			return maps;
		}
	}

	public static class CustomFragment extends BaseFestivalCustomFragment {
		@Override
		public String getUrl() {
			return "http://203.0.113.1:80/paginate";
		}
		
		/**
		 * Builds a DataInfoRequest for the given page with ten items per page, then flattens it
		 * into a parameter map with MapUtils.convertBean.
		 */
		@Override
		public Object getParams(int page) {
			DataInfoRequest dataRequest = new DataInfoRequest();
			dataRequest.setDsid("3");
			dataRequest.setParas("546");
			dataRequest.setCurrentPage(String.valueOf(page));// 设置页数
			dataRequest.setPageSize(String.valueOf(10));
			return MapUtils.convertBean(dataRequest);
		}
	}

	public static class LeaveFragment extends BaseFestivalLeaveFragment {
		@Override
		public String getUrl() {
			return "http://203.0.113.1:80/paginate";
		}
		
		@Override
		public Object getParams(int page) {
			DataInfoRequest dataRequest = new DataInfoRequest();
			dataRequest.setDsid("40");
			dataRequest.setParas("24");
			dataRequest.setCurrentPage(String.valueOf(page));// 设置页数
			dataRequest.setPageSize(String.valueOf(10));
			return MapUtils.convertBean(dataRequest);
		}
		
		/**
		 * This is the same value this class sends as paras in getParams.
		 */
		@Override
		public String getBoardId() {
			return "24";
		}
	}
}

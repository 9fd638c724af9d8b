/*
 * Shows a festival screen with three swipeable pages under a tab strip, in origin, custom and
 * leave-message order. initComponent builds the fragment list, wraps it in a pager adapter and
 * links the tabs to the pager. Each nested fragment overrides only getUrl and getParams, plus
 * getBoardId for the message page, to point its festival base class at a data set and request
 * parameters.
 */
package net.quamebex.teenagers.activity;

import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.MyPagerAdapter;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.festival.BaseFestivalCustomFragment;
import net.quamebex.teenagers.fragment.festival.BaseFestivalLeaveFragment;
import net.quamebex.teenagers.fragment.festival.BaseFestivalOriginFragment;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.widget.form.CategoryTabStrip;

public class ChingMingFestivalActivity extends BaseActivity {

	private CategoryTabStrip tabs;
	private ViewPager pager;
	private MyPagerAdapter adapter;
	private BaseFestivalOriginFragment chingMingFestivalOriginFragment;
	private BaseFestivalCustomFragment chingMingFestivalCustomFragment;
	private BaseFestivalLeaveFragment chingMingFestivalLeaveFragment;
	private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	@Override
	protected int getLayout() {
		return R.layout.activity_festival_spring;
	}

	@Override
	protected void initComponent() {
		this.setTitle("清明节");
		this.hideRightView();
		this.showTitleBackButton();
		tabs = (CategoryTabStrip) this.findViewById(R.id.category_strip);
		pager = (ViewPager) this.findViewById(R.id.view_pager);
		this.initFragmentList();
		adapter = new MyPagerAdapter(this.getSupportFragmentManager(),
				mFragments);
		pager.setAdapter(adapter);
		// A limit of 3 is at least the two neighbours any page can have, so all three fragments
		// stay alive while swiping.
		pager.setOffscreenPageLimit(3);
		// The tab strip is linked after the adapter is set, so it can read the pages from the
		// pager.
		tabs.setViewPager(pager);
	}

	/**
	 * 初始化辅助模块列表
	 */
	private void initFragmentList() {
		// 起源
		chingMingFestivalOriginFragment = new OriginFragment();
		// 自定义
		chingMingFestivalCustomFragment = new CustomFragment();
		// 留言
		chingMingFestivalLeaveFragment = new LeaveFragment();
		// The order the fragments are added sets the order of pages and tabs.
		mFragments.add(chingMingFestivalOriginFragment);
		mFragments.add(chingMingFestivalCustomFragment);
		mFragments.add(chingMingFestivalLeaveFragment);
	}

	@Override
	protected void registerListener() {

	}

	/**
	 * Map request with fixed dsid and paras values; it takes no page number, unlike the two paged
	 * fragments.
	 */
	public static class OriginFragment extends BaseFestivalOriginFragment {
		@Override
		public String getUrl() {
			return "http://203.0.113.10:80/map";
		}

		@Override
		public Object getParams() {
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("dsid", "8");
			maps.put("paras", "778");
			return maps;
		}
	}

	public static class CustomFragment extends BaseFestivalCustomFragment {
		@Override
		public String getUrl() {
			return "http://203.0.113.10:80/paginate";
		}

		@Override
		public Object getParams(int page) {
			DataInfoRequest dataRequest = new DataInfoRequest();
			dataRequest.setDsid("3");
			dataRequest.setParas("549");
			dataRequest.setCurrentPage(String.valueOf(page));
			//绑定每页的条数
            dataRequest.setPageSize(String.valueOf(10));
			@SuppressWarnings("unchecked")
			Map<String, String> maps = MapUtils.convertBean(dataRequest);
			return maps;
		}
	}

	public static class LeaveFragment extends BaseFestivalLeaveFragment {
		@Override
		public String getUrl() {
			return "http://203.0.113.10:80/paginate";
		}

		@Override
		public Object getParams(int page) {
			DataInfoRequest dataRequest = new DataInfoRequest();
			dataRequest.setDsid("40");
			dataRequest.setParas("27");
			dataRequest.setCurrentPage(String.valueOf(page));
			 //绑定每页的条数
            dataRequest.setPageSize(String.valueOf(10));
			@SuppressWarnings("unchecked")
			Map<String, String> maps = MapUtils.convertBean(dataRequest);
			return maps;
		}

		@Override
		public String getBoardId() {
			return "27";
		}
	}
}

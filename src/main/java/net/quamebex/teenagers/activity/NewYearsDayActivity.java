/*
 * Shows three tabbed pages for New Year's Day: a CategoryTabStrip bound to a ViewPager whose
 * adapter serves three fragments built in initFragmentList. initComponent must build the fragment
 * list before it creates the adapter, and must attach the adapter to the pager before it binds the
 * strip. Each page is a nested static fragment subclass that only supplies a request address and
 * its parameters to a festival base fragment. The origin page sends one fixed map, while the
 * customs and message pages build paged requests of ten rows for whatever page number they are
 * given.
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

/**
 * 元旦界面
 *
 */
public class NewYearsDayActivity extends BaseActivity {

    private static final String TAG = "NewYearsDayActivity";

	private MyPagerAdapter adapter;
    private CategoryTabStrip tabs;
    private ViewPager pager;

    private BaseFestivalOriginFragment newYearsOriginFragment;
    private BaseFestivalCustomFragment newYearsCustomsFragment;
    private BaseFestivalLeaveFragment newYearsLeaveFragment;

    /**
     * Filled by initFragmentList and handed to the adapter by reference, so its order (origin,
     * customs, messages) is the tab order.
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

    @Override
    protected int getLayout() {
        return R.layout.activity_new_years;
    }

    @Override
    protected void initComponent() {
        setTitle("元旦");
        hideRightView();
        showTitleBackButton();

        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.view_pager);
        // Must run before the adapter is created, since the adapter reads its pages from this list
        // by index.
        initFragmentList();
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page alive while the user switches tabs, so
        // no page is torn down and reloaded.
        pager.setOffscreenPageLimit(3);
        // Binding needs the pager to already have its adapter, which supplies the tab count and
        // the titles.
        tabs.setViewPager(pager);
    }

    /**
     * Tab titles come from its own fixed list and pages from the shared fragment list. getCount
     * uses the title count, which is 3, so the fragment list must hold at least three entries or
     * getItem fails with an index error.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<String>();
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
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Appends to the list rather than replacing it, so a second call would add another three
     * fragments after the first three.
     */
    public void initFragmentList() {
        // 元旦起源
        newYearsOriginFragment = new OriginFragment();

        // 元旦风俗
        newYearsCustomsFragment = new CustomFragment();

        // 元旦留言
        newYearsLeaveFragment = new LeaveFragment();

        mFragments.add(newYearsOriginFragment);
        mFragments.add(newYearsCustomsFragment);
        mFragments.add(newYearsLeaveFragment);
    }

    @Override
    protected void registerListener() {
    }

    public static class OriginFragment extends BaseFestivalOriginFragment {
        @Override
        public String getUrl() {
            return "http://203.0.113.10:80/map";
        }

        @Override
        public Object getParams() {
            // These parameters are fixed: the same map goes out on every call, and it carries no
            // page number.
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("dsid", "8");
            maps.put("paras", "767");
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
            // For page 2 this gives currentPage "2" and pageSize "10". Both are strings because
            // the bean is converted into a string map.
            DataInfoRequest dataRequest = new DataInfoRequest();
            dataRequest.setDsid("3");
            dataRequest.setParas("545");
            dataRequest.setCurrentPage(String.valueOf(page));
            dataRequest.setPageSize(String.valueOf(10));
            return MapUtils.convertBean(dataRequest);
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
            dataRequest.setParas("23");
            dataRequest.setCurrentPage(String.valueOf(page));
            dataRequest.setPageSize(String.valueOf(10));
            return MapUtils.convertBean(dataRequest);
        }

        @Override
        public String getBoardId() {
            // This is the same board id that NewYearsLeaveActivity posts messages to, so this page
            // lists the messages written there.
            return "23";
        }
    }
}

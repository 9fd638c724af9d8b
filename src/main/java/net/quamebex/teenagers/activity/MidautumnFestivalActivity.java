/*
 * Hosts three festival tabs in a ViewPager driven by a CategoryTabStrip: an origin page, a customs
 * list and a message-board list. Each tab is a small static subclass of a shared base fragment
 * that only supplies the endpoint URL and the request parameters, while the base classes do the
 * loading. The origin tab sends a fixed parameter map. The other two build a paged DataInfoRequest
 * for whichever page they are given.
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

public class MidautumnFestivalActivity extends BaseActivity {
    private static final String TAG = "MidautumnFestivalActivity";
    private CategoryTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private BaseFestivalOriginFragment midautumnFestivalOriginFragment;
    private BaseFestivalCustomFragment midautumnFestivalCustomFragment;
    private BaseFestivalLeaveFragment midautumnFestivalLeaveFragment;
    /**
     * Fragments in tab order; MyPagerAdapter is built from this list, so it must be filled first.
     */
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    @Override
    protected int getLayout() {
        return R.layout.activity_festival_spring;
    }

    @Override
    protected void initComponent() {
        setTitle("中秋节");
        hideRightView();
        showTitleBackButton();
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.view_pager);
        // Must run before the adapter is built, because the adapter is given mFragments.
        initFragmentList();
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(adapter);
        // With three pages and a limit of 3, every tab stays alive once created, so switching tabs
        // does not rebuild them and reload their data.
        pager.setOffscreenPageLimit(3);
        // Bound after the pager has its adapter, so the strip can build its tabs from the pager's
        // pages.
        tabs.setViewPager(pager);
    }

    private void initFragmentList() {
        midautumnFestivalOriginFragment = new OriginFragment();
        midautumnFestivalCustomFragment = new CustomFragment();

        midautumnFestivalLeaveFragment = new LeaveFragment();

        mFragments.add(midautumnFestivalOriginFragment);
        mFragments.add(midautumnFestivalCustomFragment);
        mFragments.add(midautumnFestivalLeaveFragment);
    }


    @Override
    protected void registerListener() {

    }

    /**
     * Origin tab: one fixed, non-paged parameter map, with no page argument.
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
            maps.put("paras", "783");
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
            // Builds the request for one page of 10 items and flattens it into a map with
            // MapUtils.convertBean.
            DataInfoRequest dataRequest = new DataInfoRequest();
            dataRequest.setDsid("3");
            dataRequest.setParas("554");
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
            dataRequest.setParas("32");
            dataRequest.setCurrentPage(String.valueOf(page));
            dataRequest.setPageSize(String.valueOf(10));
            return MapUtils.convertBean(dataRequest);
        }

        /**
         * Returns the same value as the paras field sent above.
         */
        @Override
        public String getBoardId() {
            return "32";
        }
    }
}

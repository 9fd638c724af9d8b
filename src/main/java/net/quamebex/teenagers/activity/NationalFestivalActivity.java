/*
 * Shows the National Day festival screen as three swipeable tabs, one for each fragment.
 * initComponent builds the fragment list, wraps it in a pager adapter and binds the tab strip to
 * the pager, so the tabs follow the list order. Each nested fragment class only supplies the
 * endpoint and the request parameters that its base festival fragment uses to load its own
 * content.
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

/**
 * 国庆节页面
 */

public class NationalFestivalActivity extends BaseActivity {

    private static final String TAG = "NationalFestivalActivity";

    private CategoryTabStrip tabs;
    private ViewPager pager;

    private MyPagerAdapter adapter;

    /**
     * Typed references to the three pages. They are also the entries of mFragments, which
     * initFragmentList fills once.
     */
    private BaseFestivalOriginFragment nationalFestivalOriginFragment;
    private BaseFestivalCustomFragment nationalFestivalCustomFragment;
    private BaseFestivalLeaveFragment nationalFestivalLeaveFragment;

    /**
     * Backs the pager adapter. Its order (origin, custom, leave) is the tab order, and it must be
     * filled before the adapter is created.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();

    @Override
    protected int getLayout() {
        // Reuses the spring festival layout, which must contain the category_strip and view_pager
        // ids looked up in initComponent.
        return R.layout.activity_festival_spring;
    }

    @Override
    protected void initComponent() {
        setTitle("国庆节");
        hideRightView();
        showTitleBackButton();
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.view_pager);
        // 初始化碎片列表
        initFragmentList();
        // 设置适配器
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(adapter);
        // A limit of three covers every other page of a three-page pager, so swiping never
        // destroys a tab or its loaded data.
        pager.setOffscreenPageLimit(3);
        // 绑定tab
        tabs.setViewPager(pager);
    }

    /**
     * 初始化碎片
     */
    private void initFragmentList() {
        nationalFestivalOriginFragment = new OriginFragment();
        nationalFestivalCustomFragment = new CustomFragment();
        nationalFestivalLeaveFragment = new LeaveFragment();
        // fragment添加到list
        mFragments.add(nationalFestivalOriginFragment);
        mFragments.add(nationalFestivalCustomFragment);
        mFragments.add(nationalFestivalLeaveFragment);
    }

    @Override
    protected void registerListener() {

    }

    /**
     * The fragments are public static nested classes so the system can recreate them through a
     * no-argument constructor. This page posts a fixed map of dsid and paras with no paging.
     */
    public static class OriginFragment extends BaseFestivalOriginFragment {
        @Override
        public String getUrl() {
            return "http://203.0.113.10:80/map";
        }

        @Override
        public Object getParams() {
            Map<String,String> maps = new HashMap<>();
            maps.put("dsid", "8");
            maps.put("paras", "784");
            return maps;
        }
    }

    public static class CustomFragment extends BaseFestivalCustomFragment {
        @Override
        public String getUrl() {
            return "http://203.0.113.10:80/paginate";
        }

        /**
         * Called with a page number and builds a request of ten items. For page 2 it sends
         * currentPage "2" and pageSize "10", converted to a parameter map.
         */
        @Override
        public Object getParams(int page) {
            DataInfoRequest dataRequest = new DataInfoRequest();
            dataRequest.setDsid("3");
            dataRequest.setParas("555");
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
            dataRequest.setParas("33");
            dataRequest.setCurrentPage(String.valueOf(page));
            dataRequest.setPageSize(String.valueOf(10));
            return MapUtils.convertBean(dataRequest);
        }

        /**
         * Returns the same value that getParams sends as paras.
         */
        @Override
        public String getBoardId() {
            return "33";
        }
    }
}

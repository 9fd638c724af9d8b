/*
 * Shows a festival screen with three tabs, each a fragment that fetches its own content.
 * initComponent fills mFragments in the fixed order origin, custom, leave, passes the list to
 * MyPagerAdapter and binds the CategoryTabStrip to the pager. The nested fragments only supply the
 * endpoint and request parameters that their base classes use: a fixed map for the origin tab, and
 * paged DataInfoRequest objects converted by MapUtils.convertBean for the other two.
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
 * 儿童节.
 */
public class ChildrenFestivalActivity extends BaseActivity {
    private static final String TAG = "ChildrenFestivalActivity";
    private ViewPager pager;
    private CategoryTabStrip tabs;
    private MyPagerAdapter adapter;
    private List<BaseFragment> mFragments = new ArrayList<>();
    private BaseFestivalOriginFragment childrenFestivalOriginFragment;
    private BaseFestivalCustomFragment childrenFestivalCustomFragment;
    private BaseFestivalLeaveFragment childrenFestivalLeaveFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_festival_spring;
    }

    @Override
    protected void initComponent() {
        setTitle("儿童节");
        hideRightView();
        showTitleBackButton();
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.view_pager);
        initFragmentList();
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(adapter);
        // With three pages and a limit of 3, no tab's fragment is destroyed while swiping.
        pager.setOffscreenPageLimit(3);

        tabs.setViewPager(pager);
    }

    /**
     * 初始化fragment
     */
    private void initFragmentList() {
        // The fields keep typed references, but the pager sees only mFragments, whose add order
        // sets the tab order.
        childrenFestivalOriginFragment = new OriginFragment();

        childrenFestivalCustomFragment = new CustomFragment();
        childrenFestivalLeaveFragment = new LeaveFragment();
        mFragments.add(childrenFestivalOriginFragment);
        mFragments.add(childrenFestivalCustomFragment);
        mFragments.add(childrenFestivalLeaveFragment);
    }

    @Override
    protected void registerListener() {

    }

    /**
     * The nested fragments are public static so the fragment manager can re-create them through a
     * no-argument constructor.
     */
    public static class OriginFragment extends BaseFestivalOriginFragment {
        @Override
        public String getUrl() {
            return "http://203.0.113.10:80/map";
        }

        @Override
        public Object getParams() {
            // The origin tab sends one fixed map, dsid "8" and paras "780", with no paging.
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("dsid", "8");
            maps.put("paras", "780");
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
            // The page number comes from the base class and each request asks for 10 items; for
            // example, page 2 sends currentPage "2", pageSize "10", dsid "3" and paras "551".
            DataInfoRequest dataRequest = new DataInfoRequest();
            dataRequest.setDsid("3");
            dataRequest.setParas("551");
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
            // Same paging scheme as CustomFragment, with dsid "40" and paras "29".
            DataInfoRequest dataRequest = new DataInfoRequest();
            dataRequest.setDsid("40");
            dataRequest.setParas("29");
            dataRequest.setCurrentPage(String.valueOf(page));
            dataRequest.setPageSize(String.valueOf(10));
            return MapUtils.convertBean(dataRequest);
        }

        @Override
        public String getBoardId() {
            return "29";
        }
    }
}

/*
 * Shows three festival pages in a ViewPager under a CategoryTabStrip, and the tabs follow the
 * order in which initFragmentList adds them. Each page is a nested subclass of a festival base
 * fragment that only supplies an endpoint and request parameters, leaving loading and display to
 * the base class. Two of the pages are paged lists that build their parameters from a
 * DataInfoRequest for the page index they are asked for.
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
 * @desc 闹元宵活动页面
 */
public class LanternFestivalActivity extends BaseActivity {
    protected static final String TAG = "LanternFestivalActivity";
    private CategoryTabStrip tabs;
    private ViewPager pager;
    private List<BaseFragment> mFragments = new ArrayList<BaseFragment>();
    private MyPagerAdapter adapter;
    private BaseFestivalOriginFragment lanternFestivalOriginFragment;
    private BaseFestivalCustomFragment lanternFestivalCustomFragment;
    private BaseFestivalLeaveFragment lanternFestivalLeaveFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_festival_spring;
    }

    @Override
    protected void initComponent() {
        setTitle("元宵节");
        hideRightView();
        showTitleBackButton();
        tabs = (CategoryTabStrip) findViewById(R.id.category_strip);
        pager = (ViewPager) findViewById(R.id.view_pager);
        // The fragments must be in mFragments before MyPagerAdapter is created from that list and
        // attached to the pager.
        initFragmentList();
        adapter = new MyPagerAdapter(getSupportFragmentManager(), mFragments);
        pager.setAdapter(adapter);
        // With three pages, no page is more than two away from another, so a limit of 3 keeps all
        // of them loaded while switching tabs.
        pager.setOffscreenPageLimit(3);
        tabs.setViewPager(pager);

    }

    /**
     * 初始化标签导航栏对应的fragment
     */
    private void initFragmentList() {
        // 元宵原创
        lanternFestivalOriginFragment = new OriginFragment();
        // 花样灯展示
        lanternFestivalCustomFragment = new CustomFragment();
        // 留言
        lanternFestivalLeaveFragment = new LeaveFragment();

        mFragments.add(lanternFestivalOriginFragment);
        mFragments.add(lanternFestivalCustomFragment);
        mFragments.add(lanternFestivalLeaveFragment);

    }

    @Override
    protected void registerListener() {

    }

    /**
     * The nested fragments are public static so the fragment manager can recreate them without an
     * instance of the outer activity.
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
            maps.put("paras", "776");
            return maps;
        }
    }

    public static class CustomFragment extends BaseFestivalCustomFragment {
        @Override
        public String getUrl() {

            return "http://203.0.113.1:80/paginate";
        }

        @Override
        public Object getParams(int pageIndex) {
            // 请求参数
            DataInfoRequest dataRequest = new DataInfoRequest();
            dataRequest.setDsid("3");
            dataRequest.setParas("547");
            dataRequest.setCurrentPage(String.valueOf(pageIndex));
            dataRequest.setPageSize(String.valueOf(10));
            // bean转换Map
            return MapUtils.convertBean(dataRequest);
        }
    }

    public static class LeaveFragment extends BaseFestivalLeaveFragment {
        @Override
        public String getUrl() {

            return "http://203.0.113.1:80/paginate";
        }

        @Override
        public Object getParams(int pageIndex) {
            // 请求参数
            DataInfoRequest dataRequest = new DataInfoRequest();
            dataRequest.setDsid("40");
            dataRequest.setParas("25");
            dataRequest.setCurrentPage(String.valueOf(pageIndex));
            dataRequest.setPageSize(String.valueOf(10));
            // bean转换Map
            return MapUtils.convertBean(dataRequest);
        }

        @Override
        public String getBoardId() {
            return "25";
        }
    }
}

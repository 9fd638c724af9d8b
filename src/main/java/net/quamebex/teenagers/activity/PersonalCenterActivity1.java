/*
 * An alternative profile screen on the same layout, where each choice field is a PopupView that is
 * given a fixed three- or two-entry list through an IPagerListener; it loads and saves nothing.
 */
package net.quamebex.teenagers.activity;

import java.util.ArrayList;
import java.util.List;

import net.quamebex.teenagers.R;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity1 extends BaseActivity{

    private static final String TAG = "PersonalCenterActivity1";
    /**
     * Each PopupView asks its listener for the rows it shows.
     */
    private net.quamebex.teenagers.widget.view.PopupView pv_sex;
    private net.quamebex.teenagers.widget.view.PopupView pv_group;
    private net.quamebex.teenagers.widget.view.PopupView pv_province;
    private net.quamebex.teenagers.widget.view.PopupView pv_city;
    private net.quamebex.teenagers.widget.view.PopupView pv_year;
    private net.quamebex.teenagers.widget.view.PopupView pv_grade;
    private net.quamebex.teenagers.widget.view.PopupView pv_class;
    private net.quamebex.teenagers.widget.view.PopupView pv_group_small;


    @Override
    protected int getLayout() {
        return R.layout.activity_personalcenter;
    }

    @Override
    protected void initComponent() {
        initAutoPop();
        showTitleBackButton();

    }

    //设置自定义弹出框
    private void initAutoPop() {
        pv_sex = (net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_sex);

        // getModules builds a new list on every call, so each time the widget asks for its options
        // it gets its own copy.
        pv_sex.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {

            @Override
            public List<String> getModules() {
                List<String> data=new ArrayList<>();
                data.add("男");
                data.add("女");
                return data;
            }
        });

        pv_group = (net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_group);
        // Here the group options include 职工组, unlike the group picker on the other profile screen.
        pv_group.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {
            @Override
            public List<String> getModules() {
                List<String> data=new ArrayList<>();
                data.add("学生组");
                data.add("职工组");
                data.add("教师组");
                return data;
            }
        });
        pv_group_small =(net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_group_small);
        pv_group_small.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {
            @Override
            public List<String> getModules() {
                List<String> data=new ArrayList<>();
                data.add("小学组");
                data.add("中学组");
                data.add("高中组");
                return data;
            }
        });
        // The province and city lists are separate, with no link between a chosen province and the
        // cities offered.
        pv_province = (net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_province);
        pv_province.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {
            @Override
            public List<String> getModules() {
                List<String> data = new ArrayList<>();
                data.add("北京市");
                data.add("上海");
                data.add("四川");
                return data;
            }
        });
        pv_city = (net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_city);
        pv_city.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {
            @Override
            public List<String> getModules() {
                List<String> data = new ArrayList<>();
                data.add("厦门");
                data.add("福州");
                data.add("成都");
                return data;
            }
        });
        // The years are fixed strings with a 年 suffix rather than counted back from the current
        // year.
        pv_year = (net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_year);
        pv_year.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {
            @Override
            public List<String> getModules() {
                List<String> data=new ArrayList<>();
                data.add("2000年");
                data.add("2001年");
                data.add("2002年");
                return data;
            }
        });
        pv_grade = (net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_grade);
        pv_grade.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {
            @Override
            public List<String> getModules() {
                List<String> data=new ArrayList<>();
                data.add("小学一年级");
                data.add("小学二年级");
                data.add("小学三年级");
                return data;
            }
        });
        pv_class = (net.quamebex.teenagers.widget.view.PopupView) findViewById(R.id.pv_class);
        pv_class.setmListener(new net.quamebex.teenagers.widget.view.PopupView.IPagerListener() {
            @Override
            public List<String> getModules() {
                List<String> data=new ArrayList<>();
                data.add("(1)班");
                data.add("(2)班");
                data.add("(3)班");
                return data;
            }
        });

    }


    /**
     * No click handlers are registered here; opening the popups is left to the PopupView widgets
     * themselves.
     */
    @Override
    protected void registerListener() {


    }


}

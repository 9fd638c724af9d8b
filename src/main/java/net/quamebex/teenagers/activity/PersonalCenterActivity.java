/*
 * Shows and edits the signed-in user's profile: on start it fetches the stored profile through one
 * shared PersonInfoManager, fills the text fields and pickers, and on save validates every field,
 * builds a new PersonInformation from the screen and submits it. Choice fields are TextViews that
 * open a bottom popup when tapped. Sex, group, sub-group and year use lists built in the app,
 * grade and class lists are fetched from the server, and province and city come from an address
 * picker task. Before each request, a completion callback is installed on the shared manager, and
 * that callback hides the loading dialog and applies the result. The address picker reads and
 * writes the loaded profile, so it relies on the first fetch having finished.
 */
package net.quamebex.teenagers.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.bigboo.pop.PopupBottomWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.manager.PersonInfoManager;
import net.quamebex.teenagers.net.result.Grade;
import net.quamebex.teenagers.net.result.PersonInformation;
import net.quamebex.teenagers.utils.AddressPickTask;
import net.quamebex.teenagers.utils.ToastUtil;

/**
 * 个人中心界面
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "PersonalCenterActivity";
    private EditText et_nickname;
    private EditText tv_name;
    private EditText et_idcard;
    private TextView tv_sex;
    private TextView tv_group;
    private TextView tv_group_small;
    private TextView tv_province;
    private TextView tv_city;
    private EditText et_school;
    private TextView tv_year;
    private TextView tv_grade;
    private TextView tv_class;
    private EditText et_question;
    private EditText et_answer;
    private Button btn_save;

    private PopupBottomWindow sexPupup;
    private List<String> sexList = new ArrayList<>();
    private PopupBottomWindow groupPupup;
    private List<String> groupList = new ArrayList<>();
    private PopupBottomWindow smallGroupPupup;
    private List<String> smallGroupList = new ArrayList<>();
    private PopupBottomWindow provincePupup;
    private List<Province> provinceList = new ArrayList<>();
    private int provincePos = -1;
    private PopupBottomWindow cityPupup;
    private Map<String, String> cityList = new HashMap<>();
    private ArrayList<String> citys = new ArrayList<>();
    private PopupBottomWindow yearPupup;
    private List<String> yearList = new ArrayList<>();
    private PopupBottomWindow classPupup;
    private List<Grade> classList = new ArrayList<>();
    private PopupBottomWindow gradePupup;
    private List<Grade> gradeList = new ArrayList<>();
    /**
     * Created in getInformation and reused for every later request (save, grade list, class list),
     * so getInformation must run before any of those.
     */
    private PersonInfoManager manager;
    /**
     * Profile returned by the initial fetch; the address picker preselects from it and writes
     * picked province and city back into it.
     */
    PersonInformation information;
    private LinearLayout llQuestion;

    @Override
    protected int getLayout() {
        return R.layout.activity_personalcenter;
    }

    @Override
    protected void initComponent() {
        // Views are looked up before initAutoPop and getInformation, because the fetch callback
        // writes into all of them.
        et_nickname= (EditText) findViewById(R.id.et_nickname);
        tv_name= (EditText) findViewById(R.id.tv_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_question = (EditText) findViewById(R.id.et_question);
        et_answer = (EditText) findViewById(R.id.et_answer);
        et_school = (EditText) findViewById(R.id.et_school);
        llQuestion = (LinearLayout) findViewById(R.id.llQuestion);
        btn_save = (Button) findViewById(R.id.btn_save);
        initAutoPop();
        showTitleBackButton();
        getInformation();
    }

    /**
     * 获取信息
     */
    private void getInformation() {
        manager = new PersonInfoManager(this);
        showLoadingDialog(null);
        // The callback is installed before the request is made, so the result of this fetch
        // reaches this handler.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                hideLoadingDialog();
                // A null result leaves every field empty and information unset.
                if (data == null) {
                    return;
                }
                information = (PersonInformation) data;
                //更新UI
                et_nickname.setText(information.getUser_name());
                tv_name.setText(information.getReal_name());
                et_idcard.setText(information.getId_card());
                et_question.setText(information.getPwd_question());
                et_answer.setText(information.getPwd_answer());
                // The security question block is made visible only when the question or the answer
                // is empty; otherwise it keeps the visibility set by the layout.
                if (TextUtils.isEmpty(information.getPwd_question())||TextUtils.isEmpty(information.getPwd_answer())){
                    llQuestion.setVisibility(View.VISIBLE);
                }
                et_school.setText(information.getSchool());
                String sex= information.getSex();
                if (!TextUtils.isEmpty(sex)){
                    // The server stores sex as a code: "1" is shown as 男 and "2" as 女, and any
                    // other non-empty value is shown unchanged; saveInfo maps the two labels back
                    // to the codes.
                    switch (sex) {
                        case "1":
                            tv_sex.setText("男");
                            break;
                        case "2":
                            tv_sex.setText("女");
                            break;
                        default:
                            tv_sex.setText(sex);
                            break;
                    }
                }else {
                    tv_sex.setText("");
                }

                tv_group.setText(information.getUser_group());
                tv_group_small.setText(information.getGroup_level());
                tv_province.setText(information.getProvince());
                tv_city.setText(information.getCity());
                tv_year.setText(information.getEntrance_time());
                tv_grade.setText(information.getGrade());
                tv_class.setText(information.getSclass());

            }
        });
        // Uses the current user from BaseActivity; the fields stay blank until the callback runs.
        manager.getInformation(getUserInfo());
    }

    //设置自定义弹出框
    private void initAutoPop() {
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_group_small = (TextView) findViewById(R.id.tv_group_small);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_class = (TextView) findViewById(R.id.tv_class);
    }

    @Override
    protected void registerListener() {
        tv_sex.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_group_small.setOnClickListener(this);
        tv_province.setOnClickListener(this);
        tv_city.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        tv_grade.setOnClickListener(this);
        tv_class.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Province and city share one picker that sets both fields together, so either tap opens
        // the same dialog.
        switch (v.getId()) {
            case R.id.btn_save:
              saveInfo();
                break;
            //设置自定义弹出框
            case R.id.tv_sex:
                setSex(v);
                break;
            case R.id.tv_group:
                setGroup(v);
                break;
            case R.id.tv_group_small:
                setSmallGroup(v);
                break;
            case R.id.tv_province:
                onAddress3Picker(v);
                break;
            case R.id.tv_city:
                onAddress3Picker(v);
                break;
            case R.id.tv_year:
                setYear(v);
                break;
            case R.id.tv_grade:
                setGrade(v);
                break;
            case R.id.tv_class:
                setClass(v);
                break;
        }
    }

    /**
     * 保存信息
     */
    private void saveInfo() {
        // Nothing is sent and no loading dialog appears unless every check in isValidate passes.
        if (isValidate()){
            showLoadingDialog("提交中...");
            // A fresh object is filled from the screen, so every field is taken from what is shown
            // and not from the fetched profile.
            PersonInformation info=new PersonInformation();
            //保存信息
            info.setUser_name(et_nickname.getText().toString());
            info.setReal_name(tv_name.getText().toString());
            info.setId_card(et_idcard.getText().toString());
            // Only the two labels map to codes; any other text, such as a raw code shown at load,
            // leaves sex unset on the saved object.
            String sex=tv_sex.getText().toString();
            switch (sex){
                case "男":
                    info.setSex("1");
                    break;
                case "女":
                    info.setSex("2");
                    break;
            }
            info.setPwd_question(et_question.getText().toString());
            info.setPwd_answer(et_answer.getText().toString());
            info.setUser_group(tv_group.getText().toString());
            info.setGroup_level(tv_group_small.getText().toString());
            info.setProvince(tv_province.getText().toString());
            info.setCity(tv_city.getText().toString());
            info.setSchool(et_school.getText().toString());
            info.setEntrance_time(tv_year.getText().toString());
            info.setGrade(tv_grade.getText().toString());
            info.setSclass(tv_class.getText().toString());

            // Replaces the fetch callback on the shared manager; whatever data arrives, a success
            // toast is shown and the screen closes.
            manager.setOnComplete(new IOnComplete() {
                @Override
                public void updateUi(Object data) {
                    ToastUtil.showShort(getBaseContext(),"保存成功");
                    hideLoadingDialog();
                    finish();
                }
            });
            manager.saveInfo(getUserInfo(),info);
        }
    }

    /**
     * 验证
     */
    private boolean isValidate() {
        // Checks run in form order and stop at the first problem, showing one toast for it; b
        // turns true only when every check passes.
        boolean b=false;
        if (TextUtils.isEmpty(et_nickname.getText().toString())){
            ToastUtil.showShort(getBaseContext(),"请填写昵称");
            return b;
        }
        String name=et_nickname.getText().toString();
        // The allowed length is 2 to 10 characters inclusive: "a" (1) and an 11-character name are
        // rejected, while "ab" is accepted.
        if (name.length()>10||name.length()<2){
            ToastUtil.showShort(getBaseContext(),"昵称长度在2到10位之间");
        }else if (TextUtils.isEmpty(tv_name.getText().toString())){
            ToastUtil.showShort(getBaseContext(),"请填写真实姓名");
        }else if (TextUtils.isEmpty(et_idcard.getText().toString())){
            ToastUtil.showShort(getBaseContext(),"请填写身份证号");
        }else {
            //校验身份证号
            String idnumRegex = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[\\dX]$";
            // 创建 Pattern 对象
            Pattern idPattern = Pattern.compile(idnumRegex);
            // The pattern accepts exactly 18 characters in a 6 + 8 + 4 shape, all digits except the
            // last, which may also be X. The first digit is 1-9,
            // and the eight middle digits form a year starting 1-9, a month up to 12 and a day up
            // to 31.
            Matcher idMatcher = idPattern.matcher(et_idcard.getText().toString());
            // For example, a 17-digit entry or one with a lowercase x at the end fails here before
            // sex is checked.
            if (!idMatcher.matches()){
                ToastUtil.showShort(getBaseContext(),"身份证号不正确");
            }else if (TextUtils.isEmpty(tv_sex.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请选择性别");
            }else if (TextUtils.isEmpty(et_question.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请填写密保问题");
            }else if (TextUtils.isEmpty(et_answer.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请填写密保答案");
            }else if (TextUtils.isEmpty(tv_group.getText().toString())||TextUtils.isEmpty(tv_group_small.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请选择组别");
            }else if (TextUtils.isEmpty(tv_province.getText().toString())||TextUtils.isEmpty(tv_city.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请选择所在省和市");
            }else if (TextUtils.isEmpty(et_school.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请填写所在学校");
            }else if (TextUtils.isEmpty(tv_year.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请选择入学年份");
            }else if (TextUtils.isEmpty(tv_grade.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请选择年级");
            }else if (TextUtils.isEmpty(tv_class.getText().toString())){
                ToastUtil.showShort(getBaseContext(),"请选择班级");
            }else {
                b=true;
            }
        }
        return b;
    }

    /**
     * Each tap fetches the class list again, so the popup always shows the server's current
     * entries.
     */
    private void setClass(final View v) {
        showLoadingDialog("加载中...");
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                hideLoadingDialog();
                // The fetched list is kept in the field because the item click handler uses the
                // tapped position to read the chosen Grade from it.
                classList = (List<Grade>) data;
                ArrayList<String> classStrings=new ArrayList<String>();
                // A null or empty result still opens the popup, with no rows in it.
                if (classList != null && classList.size()>0){
                    for (int i = 0; i < classList.size(); i++) {
                        classStrings.add(classList.get(i).getDic_name());

                    }
                }
                classPupup.popupUpFromData(v, classStrings);
            }
        });
        manager.getClass(userInfo);
        // A new popup is built on every tap, and its click handler writes the chosen name into
        // tv_class.
        classPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_class.setText(classList.get(position).getDic_name());
                classPupup.dismiss();
            }
        });
    }

    private void setGrade(final View v) {
        showLoadingDialog("加载中...");
        // Works like setClass, but with the grade request and tv_grade.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                hideLoadingDialog();
                gradeList= (List<Grade>) data;
                ArrayList<String > gradeStrings=new ArrayList<String>();
                if (gradeList != null && gradeList.size()>0){
                    for (int i = 0; i < gradeList.size(); i++) {
                        gradeStrings.add(gradeList.get(i).getDic_name());
                    }
                }
                gradePupup.popupUpFromData(v, gradeStrings);
            }
        });
        manager.getGrade(userInfo);
        gradePupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes gradeList, which the callback replaced with the latest fetch,
                // so the list and the shown rows line up.
                tv_grade.setText(gradeList.get(position).getDic_name());
                gradePupup.dismiss();
            }
        });
    }

    private void setYear(final View v) {
        // The list is cleared first so repeated taps do not add duplicate years.
        yearList.clear();
        //获取当前年份
        int year=Calendar.getInstance().get(Calendar.YEAR);
        // This covers the current year and the nine before it, newest first: if the current year
        // is Y, the rows are Y, Y-1 down to Y-9, ten entries in all.
        for (int i = year; i > year-10 ; i--) {
            yearList.add(String.valueOf(i));
        }
        yearPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_year.setText(yearList.get(position));
                yearPupup.dismiss();
            }
        });
        yearPupup.popupUpFromData(v, yearList);
    }

    /**
     * A three-level variant that shows the county column and preselects fixed defaults; it sets
     * only province and city and does not touch information.
     */
    public void onAddressPicker(View view) {
        AddressPickTask task = new AddressPickTask(this);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                ToastUtil.showShort(getApplicationContext(), "数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
            tv_province.setText(province.getAreaName());
            tv_city.setText(city.getAreaName());
            }
        });
        task.execute("福建","福州","鼓楼区");
    }

    /**
     * Two-level picker used by both the province and the city field: the county column is hidden,
     * and the picked names are written to the views and to information.
     */
    public void onAddress3Picker(View view) {
        AddressPickTask task = new AddressPickTask(this);
        task.setHideCounty(true);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                ToastUtil.showShort(getApplicationContext(), "数据初始化失败");
            }
            @Override
            public void onAddressPicked(Province province, City city, County county) {
                tv_province.setText(province.getAreaName());
                tv_city.setText(city.getAreaName());
                // Writing back to information makes the next opening of the picker start on the
                // last choice.
                information.setProvince(province.getAreaName());
                information.setCity(city.getAreaName());
            }
        });
        // Falls back to the fixed default pair when either stored name is missing, so the picker
        // always gets both a province and a city.
        if (information.getProvince() == null || information.getCity() == null){
            task.execute("福建省", "福州市");
        }else {
            task.execute(information.getProvince(),information.getCity());
        }

    }

    /**
     * Setting a sub-group does not depend on the main group: all three school levels are always
     * offered.
     */
    private void setSmallGroup(final View v) {
        smallGroupList.clear();
        smallGroupList.add("小学组");
        smallGroupList.add("初中组");
        smallGroupList.add("高中组");
        // Like the other fixed-list pickers, the list is rebuilt and a new popup is created on
        // each tap, and the click handler reads the chosen text by position from the same list.
        smallGroupPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_group_small.setText(smallGroupList.get(position));
                smallGroupPupup.dismiss();
            }
        });
        smallGroupPupup.popupUpFromData(v, smallGroupList);
    }

    private void setGroup(final View v) {
        groupList.clear();
        groupList.add("学生组");
        groupList.add("教师组");
        groupList.add("家长组");
        groupPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_group.setText(groupList.get(position));
                groupPupup.dismiss();
            }
        });
        groupPupup.popupUpFromData(v, groupList);
    }

    /**
     * The labels here must match the strings that saveInfo maps to codes, or a chosen sex is not
     * saved.
     */
    private void setSex(final View v) {
        sexList.clear();
        sexList.add("男");
        sexList.add("女");
        sexPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               tv_sex.setText(sexList.get(position));
                sexPupup.dismiss();
            }
        });
        sexPupup.popupUpFromData(v, sexList);
    }


}

/*
 * Lets the user fill in and submit a personal profile form. Free-text entries are EditTexts. Sex,
 * group, sub-group, province, city, entrance year, grade, class and security question are
 * TextViews that open a PopupBottomWindow list when tapped; the fixed lists are built locally and
 * the rest are fetched through the shared PersonInfoManager. Every fetch first registers a fresh
 * IOnComplete on the manager, so whichever request was started last owns the manager's single
 * callback slot. Choosing a province stores parentId and then taps the city field, which chains
 * straight into the city fetch. Saving runs isValidate, copies the displayed texts into a
 * PersonInformation, and on success shows a completeness percentage and finishes.
 */
package net.quamebex.teenagers.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigboo.pop.PopupBottomWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.manager.PersonInfoManager;
import net.quamebex.teenagers.net.result.Grade;
import net.quamebex.teenagers.net.result.PersonInformation;
import net.quamebex.teenagers.net.result.Province;
import net.quamebex.teenagers.net.result.QuestionInfo;
import net.quamebex.teenagers.utils.ToastUtil;

/**
 * 个人资料页面
 *
 */
public class PersonalInfomationActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = PersonalInfomationActivity.class.getSimpleName();
    /**
     * Shared by every request on this screen; each method replaces its completion callback before
     * calling it, so replies are handled by the most recently registered callback.
     */
    private PersonInfoManager manager;
    private EditText et_mailboxname;
    private EditText et_nickname;
    private EditText et_name;
    private EditText et_idcard;
    private EditText et_answer;
    private EditText et_school;
    private TextView tv_sex;
    private TextView tv_group;
    private TextView tv_group_small;
    private TextView tv_province;
    private TextView tv_city;
    private TextView tv_year;
    private TextView tv_grade;
    private TextView tv_class;
    private TextView tv_question;
    private Button btn_save;
    private PopupBottomWindow classPupup;
    private PopupBottomWindow gradePupup;
    private PopupBottomWindow questionPupup;
    /**
     * Filled from server replies. Popup rows are built from these lists in the same order, so a
     * clicked row position indexes straight back into the matching list.
     */
    private List<QuestionInfo> questionList = new ArrayList<QuestionInfo>();
    private List<Grade> classList = new ArrayList<Grade>();
    private List<Grade> gradeList = new ArrayList<Grade>();
    /**
     * Rebuilt on every tap of the year field, with ten entries ending at the current year.
     */
    private List<String> yearList = new ArrayList<String>();
    private PopupBottomWindow yearPupup;
    private PopupBottomWindow provincePupup;
    private Map<String, String> cityList = new HashMap<>();
    private PopupBottomWindow cityPupup;
    /**
     * City names as returned by the last city request; row positions in the city popup index into
     * it.
     */
    private ArrayList<String> citys = new ArrayList<String>();
    private List<Province> provinceList = new ArrayList<Province>();
    /**
     * Stays -1 until a province row is clicked; setCity treats a negative value as no province
     * chosen.
     */
    private int provincePos = -1;
    //应用于查询城市省份代码
    private String parentId;
    /**
     * Dictionary id of the chosen security question, set when a question row is clicked.
     */
    private String questionId;
    private PopupBottomWindow smallGroupPupup;
    private PopupBottomWindow groupPupup;
    private List<String> smallGroupList = new ArrayList<String>();
    private List<String> groupList = new ArrayList<String>();
    private PopupBottomWindow sexPupup;
    private List<String> sexList = new ArrayList<String>();
    PersonInformation information;

    @Override
    protected int getLayout() {
        return R.layout.activity_personal_infomation;
    }

    @Override
    protected void initComponent() {
        et_mailboxname = (EditText) findViewById(R.id.et_mailboxname);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_answer = (EditText) findViewById(R.id.et_answer);
        et_school = (EditText) findViewById(R.id.et_school);
        btn_save = (Button) findViewById(R.id.btn_save);
        manager = new PersonInfoManager(this);
        // initAutoPop must run before getProvinceId, because getProvinceId reads the text of
        // tv_province.
        initAutoPop();
        showTitleBackButton();
        getProvinceId();
    }

    /**
     * 进入时查询省份id
     */
    private void getProvinceId() {
        // The reply is taken as a String and stored as parentId, so setCity can ask for cities
        // without the user picking the province again; the loading dialog is hidden here.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                parentId = (String) data;
                hideLoadingDialog();
            }
        });
        // The lookup key is whatever province text the layout shows when the screen starts.
        manager.getProvinceCode(userInfo, tv_province.getText().toString());
    }

    /**
     * 初识化提示框
     */
    private void initAutoPop() {
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_group = (TextView) findViewById(R.id.tv_group);
        tv_group_small = (TextView) findViewById(R.id.tv_group_small);
        tv_province = (TextView) findViewById(R.id.tv_province);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
        tv_class = (TextView) findViewById(R.id.tv_class);
        tv_question = (TextView) findViewById(R.id.tv_question);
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
        tv_question.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                //保存信息
                saveInfo();
                break;
            case R.id.tv_sex:
                setSex(v);
                break;
            case R.id.tv_question:
                getQuestion(v);
                break;
            case R.id.tv_group:
                setGroup(v);
                break;
            case R.id.tv_group_small:
                setSmallGroup(v);
                break;
            case R.id.tv_province:
                setProvince(v);
                break;
            case R.id.tv_city:
                setCity(v);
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
            default:
                break;
        }
    }

    /**
     * 设置问题弹框提示框
     *
     * @param v
     */
    private void getQuestion(final View v) {
        // Casts the reply to an ArrayList of QuestionInfo and shows each dic_name as a row. It
        // reads questionPupup when it runs rather than capturing it now.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                questionList = (ArrayList<QuestionInfo>) data;
                ArrayList<String> questionStrings = new ArrayList<String>();
                for (int i = 0; i < questionList.size(); i++) {
                    questionStrings.add(questionList.get(i).getDic_name());
                }
                //填充问题数据到popupwindows
                questionPupup.popupUpFromData(v, questionStrings);
            }
        });
        //获取密保问题列表
        manager.getQuestion(getUserInfo());
        //问题
        questionPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_question.setText(questionList.get(position).getDic_name());
                //问题id赋值
                questionId = questionList.get(position).getDic_id();
                questionPupup.dismiss();
            }
        });
    }

    /**
     * 校验通过后保存个人资料
     */
    private void saveInfo() {
        if (isValidate()) {
            PersonInformation info = new PersonInformation();
            info.setUser_name(et_nickname.getText().toString());
            info.setReal_name(et_name.getText().toString());
            info.setId_card(et_idcard.getText().toString());
            String sex = tv_sex.getText().toString();
            // Maps the displayed sex to a code: 男 becomes 1, 女 becomes 2, and any other text
            // leaves the sex unset on the request.
            switch (sex) {
                case "男":
                    info.setSex("1");
                    break;
                case "女":
                    info.setSex("2");
                    break;
                default:
                    break;
            }
            // The question is sent as its displayed text, not as questionId.
            info.setPwd_question(tv_question.getText().toString());
            info.setPwd_answer(et_answer.getText().toString());
            info.setUser_group(tv_group.getText().toString());
            info.setGroup_level(tv_group_small.getText().toString());
            info.setProvince(tv_province.getText().toString());
            info.setCity(tv_city.getText().toString());
            info.setSchool(et_school.getText().toString());
            info.setEntrance_time(tv_year.getText().toString());
            info.setGrade(tv_grade.getText().toString());
            info.setSclass(tv_class.getText().toString());
            manager.setOnComplete(new IOnComplete() {
                @Override
                public void updateUi(Object data) {
                    // The save reply is read as a percentage String; for example, a reply of 80
                    // gives a toast ending in 80 %, and then the screen closes.
                    String percent = (String) data;
                    ToastUtil.showShort(getBaseContext(), "保存成功，资料完善程度:" + percent + " %");
                    PersonalInfomationActivity.this.finish();
                }
            });
            manager.saveInfo(getUserInfo(), info);
        }
    }

    /**
     * 验证输入是否为空
     */
    private boolean isValidate() {
        // Checks fields in a fixed order and stops at the first empty one, showing only that
        // field's toast. For example, with both nickname and school empty, the user sees only the
        // nickname prompt. Group, sub-group, province, city, year, grade and class are not
        // checked, so they may be saved empty.
        boolean flag = false;
        if (TextUtils.isEmpty(et_nickname.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请填写昵称");
        } else if (TextUtils.isEmpty(et_name.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请填写真实姓名");
        } else if (TextUtils.isEmpty(et_idcard.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请填写身份证号");
        } else if (TextUtils.isEmpty(tv_sex.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请填写性别");
        } else if (TextUtils.isEmpty(tv_question.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请选择密保问题");
        } else if (TextUtils.isEmpty(et_answer.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请填写密保答案");
        } else if (TextUtils.isEmpty(et_school.getText().toString())) {
            ToastUtil.showShort(getBaseContext(), "请填写所在学校");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 设置班级弹框提示
     *
     * @param v
     */
    private void setClass(final View v) {
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                // The reply is cast to a List of Grade. A null or empty reply still opens the
                // popup, just with no rows.
                classList = (List<Grade>) data;
                ArrayList<String> classStrings = new ArrayList<String>();
                if (classList != null && classList.size() > 0) {
                    for (int i = 0; i < classList.size(); i++) {
                        classStrings.add(classList.get(i).getDic_name());
                    }
                }
                //填充班级数据到popupwindows
                classPupup.popupUpFromData(v, classStrings);
            }
        });
        //填充班级名称列表
        manager.getClass(userInfo);
        //班级
        classPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_class.setText(classList.get(position).getDic_name());
                //关闭弹框
                classPupup.dismiss();
            }
        });
    }

    /**
     * 设置年级弹框提示
     *
     * @param v
     */
    private void setGrade(final View v) {
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                // Same pattern as setClass. A null or empty reply opens an empty popup.
                gradeList = (List<Grade>) data;
                ArrayList<String> gradeStrings = new ArrayList<String>();
                if (gradeList != null && gradeList.size() > 0) {
                    for (int i = 0; i < gradeList.size(); i++) {
                        gradeStrings.add(gradeList.get(i).getDic_name());
                    }
                }
                //填充年级数据到popupwindows
                gradePupup.popupUpFromData(v, gradeStrings);
            }
        });
        //填充年级名称列表
        manager.getGrade(userInfo);
        //年级
        gradePupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_grade.setText(gradeList.get(position).getDic_name());
                //关闭弹框
                gradePupup.dismiss();
            }
        });
    }

    /**
     * 设置入学年份弹框提示框
     */
    private void setYear(final View v) {
        // Lists the current calendar year and the nine before it, newest first. For year Y the
        // loop runs i from Y down to Y-9, giving ten strings. The list is cleared first so
        // repeated taps do not append duplicates.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        yearList.clear();
        for (int i = year; i > year - 10; i--) {
            yearList.add(String.valueOf(i));
        }
        yearPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_year.setText(yearList.get(position));
                //关闭弹框
                yearPupup.dismiss();
            }
        });
        yearPupup.popupUpFromData(v, yearList);
    }

    /**
     * 设置城市弹框提示框
     *
     * @param v
     */
    private void setCity(final View v) {
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                // The reply is cast to a list of city names, and these strings become the popup
                // rows directly.
                citys = (ArrayList<String>) data;
                //填充数据到popupwindows
                cityPupup.popupUpFromData(v, citys);
            }
        });
        //如果父级id存在则直接查询获取市级地区
        if (TextUtils.isEmpty(parentId)) {
            if (provinceList == null || provinceList.size() <= 0 || provincePos < 0) {
                ToastUtil.showShort(getBaseContext(), "请先选择省份");
                return;
            }
            String tmp = provinceList.get(provincePos).getDic_code();
            if (!TextUtils.isEmpty(tmp)) {
                parentId = tmp;
            }
            manager.getCity(userInfo, parentId);
        } else {
            manager.getCity(userInfo, parentId);
        }
        //市级
        cityPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_city.setText(citys.get(position));
                cityPupup.dismiss();
            }
        });
    }

    /**
     * 设置所在省份弹框提示框
     *
     * @param v
     */
    private void setProvince(final View v) {
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                // The reply is cast to an ArrayList of Province. A null or empty reply opens an
                // empty popup.
                provinceList = (ArrayList<Province>) data;
                ArrayList<String> provinceStrings = new ArrayList<String>();
                if (provinceList != null && provinceList.size() > 0) {
                    for (int i = 0; i < provinceList.size(); i++) {
                        provinceStrings.add(provinceList.get(i).getDic_name());
                    }
                }
                //填充省份数据到popupwindows
                provincePupup.popupUpFromData(v, provinceStrings);
            }
        });
        //填充省份名称列表
        manager.getProvince(getUserInfo());
        //省级
        provincePupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            // Records the position for setCity's fallback and stores the province's id as
            // parentId, replacing any value from the start-up lookup. Then performClick on the
            // city field runs setCity right away, which now takes the non-empty parentId branch.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获取省份选项位置
                provincePos = position;
                //设置文本
                tv_province.setText(provinceList.get(position).getDic_name());
                //记录省份id
                parentId = provinceList.get(position).getId();
                //关闭弹框
                provincePupup.dismiss();
                //点击城市
                tv_city.performClick();
            }
        });
    }

    /**
     * 设置分组级弹框提示框
     *
     * @param v
     */
    private void setSmallGroup(final View v) {
        // The three school-stage groups are a fixed local list; clearing it first keeps repeated
        // taps from growing the list.
        smallGroupList.clear();
        smallGroupList.add("小学组");
        smallGroupList.add("初中组");
        smallGroupList.add("高中组");
        smallGroupPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_group_small.setText(smallGroupList.get(position));
                //关闭弹框
                smallGroupPupup.dismiss();
            }
        });
        smallGroupPupup.popupUpFromData(v, smallGroupList);
    }

    /**
     * 设置分组弹框提示
     *
     * @param v
     */
    private void setGroup(final View v) {
        // Fixed local list of three groups, cleared first for the same reason as the sub-group
        // list.
        groupList.clear();
        groupList.add("学生组");
        groupList.add("教师组");
        groupList.add("家长组");
        groupPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_group.setText(groupList.get(position));
                //关闭弹框
                groupPupup.dismiss();
            }
        });
        groupPupup.popupUpFromData(v, groupList);
    }


    /**
     * 设置性别弹框提示框
     *
     * @param v
     */
    private void setSex(final View v) {
        // These exact strings are what saveInfo maps to the codes 1 and 2, so changing them
        // changes the saved value.
        sexList.clear();
        sexList.add("男");
        sexList.add("女");
        sexPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置文本
                tv_sex.setText(sexList.get(position));
                //关闭弹框
                sexPupup.dismiss();
            }
        });
        sexPupup.popupUpFromData(v, sexList);
    }

}

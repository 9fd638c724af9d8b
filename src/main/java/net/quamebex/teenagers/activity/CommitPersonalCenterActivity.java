/*
 * Edit screen for a user's personal details: text fields are prefilled from a server lookup, and
 * each selector TextView opens a bottom popup list whose chosen item is written back into that
 * TextView. Every server call goes through one PersonInfoManager that holds a single completion
 * listener, so each selector installs its own listener before issuing its request. Province, grade
 * and class options come from the server; year, sex and both group lists are built locally on each
 * click. The chosen province is remembered by index and must exist before the city selector
 * proceeds.
 */
package net.quamebex.teenagers.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.bigboo.pop.PopupBottomWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.manager.PersonInfoManager;
import net.quamebex.teenagers.net.result.Grade;
import net.quamebex.teenagers.net.result.PersonInformation;
import net.quamebex.teenagers.net.result.Province;
import net.quamebex.teenagers.utils.ToastUtil;

public class CommitPersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "CommitPersonalCenterActivity";
    private PopupBottomWindow classPupup;
    private PopupBottomWindow cityPupup, provincePupup;
    private PopupBottomWindow yearPupup;
    private PopupBottomWindow gradePupup;
    private PopupBottomWindow sexPupup;
    private PopupBottomWindow groupPupup;
    private PopupBottomWindow smallGroupPupup;
    private TextView tv_sex, tv_group, tv_group_small, tv_province, tv_city, tv_year, tv_grade, tv_class;
    private EditText et_nickname, et_name, et_idcard, et_question, et_answer, et_school;
    /**
     * Server results for the class selector; the item click handler indexes this list by popup
     * position, so it must be the list the shown names were built from.
     */
    private List<Grade> classList = new ArrayList<>();
    private List<Grade> gradeList = new ArrayList<>();
    private List<String> yearList = new ArrayList<>();
    private List<String> cityList =new ArrayList<>();
    private List<Province> provinceList =new ArrayList<>();
    /**
     * Index into provinceList of the picked province; -1 until one is chosen, and bounds-checked
     * by setCity before use.
     */
    private int provincePos =-1;
    private List<String> smallGroupList = new ArrayList<>();
    private List<String> groupList = new ArrayList<>();
    private List<String> sexList = new ArrayList<>();
    /**
     * Shared by every lookup; created in getInformation during initComponent, and each click
     * handler dereferences it.
     */
    private PersonInfoManager manager;


    @Override
    protected int getLayout() {
        return R.layout.activity_personal_center_commit;
    }

    @Override
    protected void initComponent() {
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_question = (EditText) findViewById(R.id.et_question);
        et_answer = (EditText) findViewById(R.id.et_answer);
        et_school = (EditText) findViewById(R.id.et_school);
        initAutoPop();
        showTitleBackButton();
        getInformation();
    }

    /*获取用户信息并赋值*/
    private void getInformation() {
        manager = new PersonInfoManager(this);
        // This first listener fills the text fields from PersonInformation; a null result leaves
        // the fields untouched. Any selector click later replaces it.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                if (data == null) {
                    return;
                }
                PersonInformation information = (PersonInformation) data;
                et_nickname.setText(information.getUser_name());
                et_name.setText(information.getReal_name());
                et_idcard.setText(information.getId_card());
                et_question.setText(information.getPwd_question());
                et_answer.setText(information.getPwd_answer());
                et_school.setText(information.getSchool());

            }
        });
        manager.getInformation(getUserInfo());
    }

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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex://性别
                setSex(v);
                break;
            case R.id.tv_group://所在组别
                setGroup(v);
                break;
            case R.id.tv_group_small://所在小组
                setSmallGroup(v);
                break;
            case R.id.tv_province://省份
                setProvince(v);
                break;
            case R.id.tv_city://城市
                setCity(v);
                break;
            case R.id.tv_year://入学年份
                setYear(v);
                break;
            case R.id.tv_grade://年级
                setGrade(v);
                break;
            case R.id.tv_class:
                setClass(v);
                break;
        }
    }




    private void setClass(final View v) {
        // Installs this listener before requesting, so the class response is rendered here and not
        // by whichever listener a previous click left. A null or empty result shows an empty
        // popup.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                classList = (List<Grade>) data;
                List<String> classStrings = new ArrayList<>();
                if (classList != null && classList.size() > 0) {
                    for (int i = 0; i < classList.size(); i++) {
                        classStrings.add(classList.get(i).getDic_name());
                    }
                }
                classPupup.popupUpFromData(v, classStrings);
            }
        });
        manager.getClass(userInfo);
        // The callback reads the classPupup field when it fires, so it opens the popup built here.
        classPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes classList, the same list the shown strings came from, so the
                // first popup row maps to classList.get(0).
                tv_class.setText(classList.get(position).getDic_name());
                classPupup.dismiss();
            }
        });
    }

    private void setGrade(final View v) {
        // Same sequence as setClass for grades: install the listener, request, then build the
        // popup the callback opens.
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                gradeList = (List<Grade>) data;
                List<String> gradeStrings = new ArrayList<>();
                if (gradeList != null && gradeList.size() > 0) {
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
                // position maps into gradeList in the same order the names were added.
                tv_grade.setText(gradeList.get(position).getDic_name());
                gradePupup.dismiss();
            }
        });
    }

    private void setYear(View v) {
        // Offers the current year and the nine before it, newest first; in year Y the list runs Y,
        // Y-1, down to Y-9, ten entries.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Cleared first so repeated clicks do not append another ten years to the popup.
        yearList.clear();
        for (int i = year; i > year - 10; i--) {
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

    private void setCity(View v) {
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                Map<String, String> map = (Map<String, String>) data;
                Iterator iterator = map.keySet().iterator();
                ToastUtil.showShort(getBaseContext(), "sss");

            }
        });
        // no province chosen yet
        if (provincePos < 0 || provincePos >= provinceList.size()) {
            return;
        }
        // The chosen province's id is passed to getCity with the user info.
        String parentId = provinceList.get(provincePos).getId();
        manager.getCity(userInfo, parentId);


        cityPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        cityPupup.popupUpFromData(v, cityList);
    }

    private void setProvince(final View v) {
        manager.setOnComplete(new IOnComplete() {
            @Override
            public void updateUi(Object data) {
                // provinceList is replaced by the server result; the cast is to ArrayList, so the
                // manager must deliver that type or a ClassCastException follows.
                provinceList = (ArrayList<Province>) data;
                ArrayList<String> provinceStrings = new ArrayList<>();
                if (provinceList != null && provinceList.size() > 0) {
                    for (int i = 0; i < provinceList.size(); i++) {
                        provinceStrings.add(provinceList.get(i).getDic_name());
                    }
                }
                provincePupup.popupUpFromData(v, provinceStrings);
            }
        });
        manager.getProvince(getUserInfo());
        // The callback reads the provincePupup field when it fires, so it opens the popup built
        // here.
        provincePupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Storing the index lets setCity look up the province id; setCity checks it
                // against provinceList's current size.
                provincePos = position;
                tv_province.setText(provinceList.get(position).getDic_name());
                provincePupup.dismiss();
            }
        });
    }

    private void setSmallGroup(View v) {
        // Three fixed options rebuilt on each click; clearing first keeps the list at exactly
        // three entries.
        smallGroupList.clear();
        smallGroupList.add("小学组");
        smallGroupList.add("初中组");
        smallGroupList.add("高中组");
        smallGroupPupup = new PopupBottomWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_group_small.setText(smallGroupList.get(position));
                smallGroupPupup.dismiss();
            }
        });

        smallGroupPupup.popupUpFromData(v, smallGroupList);
    }

    private void setGroup(View v) {
        // Cleared and refilled on each click so the popup always shows the same three entries.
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

    private void setSex(View v) {
        // Cleared and refilled each time, so position 0 or 1 always maps to the two entries added
        // here.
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

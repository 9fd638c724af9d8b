/*
 * Help menu: each of ten rows opens HelpWebActivity with its own title and a help page bundled as
 * an HTML asset.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.quamebex.teenagers.R;

/**
 * Description：系统帮助
 */
public class SystemHelpActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SystemHelpActivity";
    private LinearLayout llCenter;
    private LinearLayout llMessage;
    private LinearLayout llHome;
    private LinearLayout llHoliday;
    private LinearLayout llActivity;
    private LinearLayout llAfterClass;
    private LinearLayout llArts;
    private LinearLayout llDance;
    private LinearLayout llBlog;
    private LinearLayout llEdu;
    /**
     * One Intent is reused for every click; each call to getContent sets the same class and
     * overwrites the "url" and "title" extras, so nothing from an earlier click remains.
     */
    private Intent mIntent = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_system_help;
    }

    @Override
    protected void initComponent() {
        setTitle("系统帮助");
        showTitleBackButton();
        llCenter = (LinearLayout) findViewById(R.id.llCenter);
        llMessage = (LinearLayout) findViewById(R.id.llMessage);
        llHome = (LinearLayout) findViewById(R.id.llHome);
        llHoliday = (LinearLayout) findViewById(R.id.llHoliday);
        llActivity = (LinearLayout) findViewById(R.id.llActivity);
        llAfterClass = (LinearLayout) findViewById(R.id.llAfterClass);
        llArts = (LinearLayout) findViewById(R.id.llArts);
        llDance = (LinearLayout) findViewById(R.id.llDance);
        llBlog = (LinearLayout) findViewById(R.id.llBlog);
        llEdu = (LinearLayout) findViewById(R.id.llEdu);
        // Created once here, so registerListener must run after initComponent, or a click would
        // find no Intent.
        mIntent = new Intent();
    }

    @Override
    protected void registerListener() {
        // All rows share this activity as their listener, and onClick tells them apart by view id.
        llCenter.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llHome.setOnClickListener(this);
        llHoliday.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        llAfterClass.setOnClickListener(this);
        llArts.setOnClickListener(this);
        llDance.setOnClickListener(this);
        llBlog.setOnClickListener(this);
        llEdu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A view id not listed below falls through and opens nothing.
        switch (view.getId()) {
            case R.id.llCenter:
                // Titles and asset paths go in pairs; to add a help page, add a row id, a case and
                // its file under syshtml.
                getContent("个人中心", "file:///android_asset/syshtml/my_center.html");
                break;
            case R.id.llMessage:
                getContent("消息提醒", "file:///android_asset/syshtml/message.html");
                break;
            case R.id.llHome:
                getContent("心灵家园", "file:///android_asset/syshtml/heart_home.html");
                break;
            case R.id.llHoliday:
                getContent("我们的节日", "file:///android_asset/syshtml/our_holiday.html");
                break;
            case R.id.llActivity:
                getContent("主题活动", "file:///android_asset/syshtml/our_wusi_holiday.html");
                break;
            case R.id.llAfterClass:
                getContent("课外辅导", "file:///android_asset/syshtml/after_class.html");
                break;
            case R.id.llArts:
                getContent("美术室", "file:///android_asset/syshtml/art_room.html");
                break;
            case R.id.llDance:
                getContent("舞蹈室", "file:///android_asset/syshtml/dance_room.html");
                break;
            case R.id.llBlog:
                getContent("博客圈", "file:///android_asset/syshtml/blog.html");
                break;
            case R.id.llEdu:
                getContent("教育网站", "file:///android_asset/syshtml/edu.html");
                break;
        }
    }

    /**
     * The content argument is the page address, sent under "url" and read together with "title" by
     * HelpWebActivity.
     */
    private void getContent(String title, String content) {
        mIntent.setClass(this, HelpWebActivity.class);
        mIntent.putExtra("url", content);
        mIntent.putExtra("title", title);
        startActivity(mIntent);
    }
}

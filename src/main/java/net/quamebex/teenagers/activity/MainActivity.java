/*
 * Runs the app's main screen: a two-page pager, a sliding left menu, a work-dynamics list loaded
 * over HTTP, a push alias with timed retries, a message badge on the right menu icon, a version
 * check and a double-press back exit. onCreate wires these in a fixed order: fragments are listed
 * before the pager gets its adapter, and initWidget stores the app object before updateVersionData
 * reads its headers. The push callbacks and mHandler pass retries to each other. The static
 * context, ivRightMenue and badgeView let the broadcast listener change the badge through the
 * static bindCorner and unbindCorner.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.elvishew.xlog.XLog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.prironor.img.viewpagerindicator.CirclePageIndicator;
import com.prironor.img.viewpagerindicator.HackyViewPager;
import com.yalantis.phoenix.PullToRefreshView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.app.AppManager;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.bean.VersionInfo;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.LeftFragment;
import net.quamebex.teenagers.fragment.adapter.WorkDynamicsAdapter;
import net.quamebex.teenagers.fragment.bean.DayCustomsInfo;
import net.quamebex.teenagers.fragment.main.MainMenue1Fragment;
import net.quamebex.teenagers.fragment.main.MainMenue2Fragment;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.net.request.WorkDynamicsRequest;
import net.quamebex.teenagers.service.JPushDynamicService;
import net.quamebex.teenagers.utils.JPushUtil;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.NoScrollListView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener {

    /**
     * Log tag shared by the push logs and the XLog error reports in the network callbacks.
     */
    protected static final String TAG = "jpush";

    private ImageView ivLeftMenue;

    HackyViewPager viewPager;
    CirclePageIndicator indicator;

    private MyPagerAdapter adapter;
    private MainMenue1Fragment mainMenueFragment1;
    private MainMenue2Fragment mainMenueFragment2;
    /**
     * Ordered pages read by MyPagerAdapter; index 0 is mainMenueFragment1 and index 1 is
     * mainMenueFragment2.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private Intent intent = null;
    private LinearLayout llWork;

    private NoScrollListView listView;
    /**
     * Rows backing mAdapter; getWorkDynaData appends parsed items here with addAll rather than
     * replacing the list.
     */
    private List<DayCustomsInfo> mList = new ArrayList<DayCustomsInfo>();
    private WorkDynamicsAdapter mAdapter;
    private WorkDynamicsRequest wdRequst;
    private TeenagersApp teenagersApp = null;
    private LinearLayout llReload;
    private LeftFragment leftFragment;
    private BaseFragment curFragment;
    private Dialog progressDialog;
    /**
     * Static so that static bindCorner and unbindCorner can reach the current badge without an
     * activity instance.
     */
    public static BadgeView badgeView;

    // for push
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * Message.what codes handled by mHandler; MSG_SET_ALIAS carries a String alias and
     * MSG_SET_TAGS carries a Set of tags in msg.obj.
     */
    private static final int MSG_SET_TAGS = 1002;
    private JPushDynamicService myReceiver;

    /**
     * Application context kept statically so bindCorner can create a badge; it is assigned early
     * in onCreate.
     */
    public static Context context;
    /**
     * Badge anchor; bindCorner returns early when this is null, which is the state after onDestroy
     * clears it.
     */
    public static ImageView ivRightMenue;
    private UserInfo userInfo=null;

    private PullToRefreshView pullToRefresh;

    /**
     * Handles alias results: 0 logs success, and 6002 (a timeout per its log text) reposts the
     * same alias after 1000*60 = 60000 ms, but only while connected. Since the handler reuses this
     * callback, repeated timeouts keep retrying once a minute.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success alias" + alias;
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        // The delayed message goes back through mHandler, so onDestroy's
                        // removeCallbacksAndMessages can cancel a retry that is still pending.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias),1000*60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
                    break;
            }
        }
    };

    /**
     * Same retry scheme as mAliasCallback, but it reposts the tag set as MSG_SET_TAGS instead of
     * an alias.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success" ;
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s." ;
                    Log.i(TAG, logs);
                    // 延迟 60 秒来调用 Handler 设置标签
                    if (JPushUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code ;
                    Log.e(TAG, logs);
            }

        }
    };

    /**
     * Created during activity construction, so it uses the main thread's looper; both cases call
     * setAliasAndTags with null for the part they do not carry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // The String cast matches what setAlias and mAliasCallback put in msg.obj.
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private HashMap<String, BaseFragment> map = new HashMap<String, BaseFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The behind view is the sliding menu's layout; it must be set before initFragment places
        // LeftFragment into R.id.flLeft.
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.fragment_left_menu);
        // Set before registerMessageReceiver, because a broadcast arriving later may call
        // bindCorner, which needs this context.
        context = getApplicationContext();
        // 设置别名
        setAlias();
        // 注册消息接收广播
        registerMessageReceiver();
        AppManager.getAppManager().addActivity(this);
        // initFragmentList must come before initWidget, since initViewPager attaches the adapter
        // whose getCount reads mFragments.
        initFragmentList();
        initWidget();
        initFragment();
        // Must run after initWidget, which assigns teenagersApp; getHeader is called on that
        // field.
        updateVersionData();
    }

    // 注册接收消息广播
    private void registerMessageReceiver() {
        // The listener treats a non-empty String as the badge text, and an empty or null value as
        // a request to remove the badge.
        myReceiver = new JPushDynamicService();
        myReceiver.setListener(new JPushDynamicService.IUpdateUIListener() {
            @Override
            public void updateUI(Object object) {
                String extra = (String) object;
                if (!TextUtils.isEmpty(extra)) {
                    bindCorner(extra);
                } else {
                    unbindCorner();
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        // The receiver only gets broadcasts with exactly this action string; onDestroy unregisters
        // it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        registerReceiver(myReceiver, filter);
    }

    /**
     * Uses the logged-in user's id as the push alias and skips registration when the id is empty
     * or fails JPushUtil's validity check. It expects getUserInfo to return a non-null object.
     * Sending through mHandler means the first attempt and any timeout retries take the same path.
     */
    private void setAlias() {
        TeenagersApp teenagersApp = (TeenagersApp) getApplication();
        UserInfo userInfo = teenagersApp.getUserInfo();
        String alias = userInfo.getUser_id();
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!JPushUtil.isValidTagAndAlias(alias)) {
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * ViewPage adapter
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * @description 初始化fragment列表
     */
    public void initFragmentList() {
        mainMenueFragment1 = new MainMenue1Fragment();
        mainMenueFragment2 = new MainMenue2Fragment();
        mFragments.add(mainMenueFragment1);
        mFragments.add(mainMenueFragment2);
    }

    /**
     * @description 初始化viewPager
     */
    private void initViewPager() {
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setViewpagerslide(new CirclePageIndicator.ViewPagerSlide() {
            @Override
            public void onSlide(int num) {
                if (num == 0)
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                else
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
            }
        });
        indicator.setSnap(true);
    }

    /**
     * @description 初始化fragment
     */
    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fTransaction = fm.beginTransaction();
        leftFragment = new LeftFragment();
        fTransaction.replace(R.id.flLeft, leftFragment);
        fTransaction.commit();
    }

    /**
     * @description 初始化界面元素
     */
    private void initWidget() {
        teenagersApp = (TeenagersApp) getApplication();
        userInfo=teenagersApp.getUserInfo();
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 4);
        ivLeftMenue = (ImageView) findViewById(R.id.ivLeftMenue);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        listView = (NoScrollListView) findViewById(R.id.listView);
        mAdapter = new WorkDynamicsAdapter(this, mList);
        listView.setAdapter(mAdapter);
        llWork = (LinearLayout) findViewById(R.id.llWork);
        llReload = (LinearLayout) findViewById(R.id.llReload);

        ivRightMenue = (ImageView)findViewById(R.id.ivRightMenue);
        badgeView= BadgeFactory.createDot(this).setWidthAndHeight(15, 15)
                                                    .setBadgeGravity(Gravity.RIGHT | Gravity.TOP)
                                                    .setTextSize(10);
        initViewPager();
        initListener();
        getWorkDynaData();
    }

    /**
     * Unbinds any existing badge first, so the icon carries at most one. It then builds a new dot
     * from the static context and binds it with num as its text.
     */
    public static void bindCorner(String num)
    {
        unbindCorner();
        if (ivRightMenue == null) return;
        badgeView = BadgeFactory.createDot(context).setWidthAndHeight(15, 15)
                .setBadgeGravity(Gravity.RIGHT | Gravity.TOP)
                .setTextSize(10);
        badgeView.setBadgeCount(num).bind(ivRightMenue);
    }

    /**
     * Does nothing when no badge has been created.
     */
    public static void unbindCorner()
    {
        if(badgeView != null)badgeView.unbind();
    }

    /**
     * The left icon, the work row and the reload row are routed to this activity's onClick; the
     * pager listener's callbacks are empty.
     */
    private void initListener() {
        ivLeftMenue.setOnClickListener(this);
        llWork.setOnClickListener(this);
        llReload.setOnClickListener(this);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is not used; every row opens the same activity.
                intent = new Intent(MainActivity.this, WorkDynamicsActivity.class);
                startActivity(intent);
            }
        });

        ivRightMenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the badge before opening the message screen.
                MainActivity.unbindCorner();
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MessageAlertActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * @param v
     * @description 响应所有的控件的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivLeftMenue:
                getSlidingMenu().toggle();
                break;
            case R.id.llWork:
                intent = new Intent(MainActivity.this, WorkDynamicsActivity.class);
                startActivity(intent);
                break;
            case R.id.llReload:
                getWorkDynaData();
                break;
        }
    }

    /**
     * Toggles the sliding menu, then passes the index to setTabData.
     */
    public void showMainFragment(int index) {
        getSlidingMenu().toggle();
        setTabData(index);
    }

    /**
     * 设置Tab切换
     *
     * @param position
     */
    private void setTabData(int position) {
        switch (position) {
            default:

                break;
        }
    }

    /**
     * 获取工作动态
     */
    public void getWorkDynaData() {
        showLoadingDialog(null);
        wdRequst = new WorkDynamicsRequest();
        // 设置参数
        wdRequst.setDsid("3");
        wdRequst.setParas("254");
        wdRequst.setBegin("0");
        wdRequst.setEnd("3");
        Map<String, String> maps = MapUtils.convertBean(wdRequst);
        Map<String, String> head = teenagersApp.getHeader();
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.10:80/list");
        builder.params(maps).headers(head).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int arg1) {
                        hideLoadingDialog();
                        listView.setVisibility(View.VISIBLE);
                        llReload.setVisibility(View.GONE);
                        try {
                            // getString throws when a key is absent, so a reply lacking "msg"
                            // lands in the catch block even when success is "true".
                            String success = jsonObject.getString("success");
                            String msg = jsonObject.getString("msg");
                            // Only the exact string "true" counts as success; any other value goes
                            // to analyzeJson and shows the reload view.
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                String data = jsonObject.getString("data");
                                mList.addAll(JsonUtils.listFromJson(data, DayCustomsInfo.class));
                                mAdapter.notifyDataSetChanged();
                            } else {
                                analyzeJson(jsonObject, MainActivity.this, msg);
                                llReload.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                            ToastUtil.showShort(MainActivity.this, "请求失败");
                            llReload.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        hideLoadingDialog();
                        ToastUtil.showShort(MainActivity.this, "请求失败");
                        llReload.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Handles a failed server reply. It first sets the push alias to an empty string, then shows a
     * toast chosen by the msg keyword, with "locked" also opening ActivationIPActivity. Then it
     * checks the numeric code: 401 opens FailedLoginActivity and 403 opens ActivationIPActivity.
     * For example, msg "forbidden" with code 401 shows the forbidden toast and then the
     * failed-login screen.
     */
    public void analyzeJson(JSONObject result, Context mContext, String msg) {
        JPushInterface.setAliasAndTags(mContext.getApplicationContext(), "", null, null);
        try {
            if ("plenish".equals(msg)) {
                ToastUtil.showShort(mContext, "登陆成功，即将引导您进行账号激活和资料完善");
            } else if ("migrate".equals(msg)) {
                ToastUtil.showShort(mContext, "您使用的是旧版本，请在系统的引导下迁移信息");
            } else if ("locked".equals(msg)) {
                ToastUtil.showShort(mContext, "您的账号出现了异常，需要进行安全验证");
                Intent intent = new Intent(mContext, ActivationIPActivity.class);
                intent.putExtra("msg", msg);
                startActivity(intent);
            } else if ("forbidden".equals(msg)) {
                ToastUtil.showShort(mContext, "您的账号被禁用，请联系管理员解除");
            } else {
                ToastUtil.showShort(mContext, msg);
            }
            // isNull guards the lookup, so a reply without "code" skips the redirects instead of
            // throwing; a non-numeric code makes getInt throw into the catch.
            if (!result.isNull("code")) {
                int code = result.getInt("code");
                if (code == 401) {
                    Intent intent = new Intent(mContext, FailedLoginActivity.class);
                    intent.putExtra("msg", msg);
                    startActivity(intent);
                } else if (code == 403) {
                    Intent intent = new Intent(mContext, ActivationIPActivity.class);
                    intent.putExtra("msg", msg);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            ToastUtil.showShort(mContext, "" + e);
            XLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @description 弹出Loading提示
     * @param msgStr
     */
    public void showLoadingDialog(String msgStr) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.dialog_loading);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText("加载中...");
        }
        if (msgStr != null) {
            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText(msgStr);
        }
        progressDialog.show();
    }

    /**
     * @description 关闭Loading提示
     */
    public void hideLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server for version info and opens UpdateVersionActivity only when the server's
     * versioncode, parsed as an int, is greater than the installed versionCode. For example,
     * server "12" against installed 11 opens it, while "11" does nothing. A non-numeric value
     * throws NumberFormatException, which the general catch logs. Network errors are ignored.
     */
    public void updateVersionData()
    {
        DataInfoRequest dataInfoRequest=new DataInfoRequest();
        dataInfoRequest.setDsid("88");
        Map<String, String> maps = MapUtils.convertBean(dataInfoRequest);
        Map<String, String> head = teenagersApp.getHeader();
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.10:80/map");
        builder.params(maps).headers(head).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onResponse(JSONObject jsonObject, int arg1) {
                        try {
                            String success = jsonObject.getString("success");
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                String data = jsonObject.getString("data");
                                VersionInfo versionInfo= JsonUtils.objectFromJson(data, VersionInfo.class);
                                if(versionInfo != null)
                                {
                                    PackageManager pm=getPackageManager();
                                    try
                                    {
                                        PackageInfo pi=pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
                                        if(!TextUtils.isEmpty(versionInfo.getVersioncode()) && Integer.valueOf(versionInfo.getVersioncode()).intValue() >pi.versionCode)
                                        {
                                            Intent intent = new Intent(MainActivity.this, UpdateVersionActivity.class);
                                            intent.putExtra("versionInfo", versionInfo);
                                            startActivity(intent);
                                        }
                                    }catch (PackageManager.NameNotFoundException e){
                                        XLog.e(TAG, e.getMessage(), e);
                                    }catch (Exception e) {
                                        XLog.e(TAG, e.getMessage(), e);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            XLog.e(TAG, e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        leftFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume event to the push library on each resume.
        JPushInterface.onResume(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        if (myReceiver != null)
        {
            unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        hideLoadingDialog();
        mHandler.removeCallbacksAndMessages(null);
        // The static fields are cleared only if they still point at this activity's own icon, so a
        // newer MainActivity's badge is left alone.
        if (ivRightMenue == findViewById(R.id.ivRightMenue)) {
            unbindCorner();
            badgeView = null;
            ivRightMenue = null;
        }
        JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
        super.onDestroy();
    }

    /**
     * Time in ms of the last back press that showed the toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long time;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            exit();
            return false;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * A press more than 2000 ms after the recorded time shows the toast and records the new time.
     * A press within 2000 ms finishes the activity and ends the process with System.exit(0). For
     * example, a press at 10000 records 10000; another at 11500 differs by 1500 and exits, whereas
     * one at 12500 differs by 2500 and shows the toast again.
     */
    public void exit() {
        if ((System.currentTimeMillis() - time) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        }
        else {
            finish();
            System.exit(0);
        }
    }
}

/*
 * Hosts the main screen: a sliding left menu, a two-page pager of menu fragments with a dot
 * indicator, a work-dynamics list loaded from the server, and a message icon that can carry a
 * badge dot. onCreate sets the order: push alias registration, receiver registration, the page
 * fragment list, widgets and listeners, the left menu fragment, then a version check. Push alias
 * and tag calls go through mHandler, so a timeout result can be retried by posting the same
 * message again 60 seconds later. The badge, icon and context are static so bindCorner and
 * unbindCorner work without an instance, and onDestroy clears them.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.allenliu.badgeview.BadgeFactory;
import com.allenliu.badgeview.BadgeView;
import com.elvishew.xlog.XLog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.prironor.img.viewpagerindicator.CirclePageIndicator;
import com.prironor.img.viewpagerindicator.HackyViewPager;
import com.zhy.http.okhttp.OkHttpUtils;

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
import net.quamebex.teenagers.service.MyReceiver;
import net.quamebex.teenagers.utils.JPushUtil;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity1 extends SlidingFragmentActivity implements View.OnClickListener {
    protected static final String TAG = "jpush";
    /**
     * Replaced on every bindCorner call; set to null by onDestroy when the icon belonged to the
     * destroyed instance.
     */
    public static BadgeView badgeView;
    /**
     * Application context, assigned in onCreate before initWidget sets ivRightMenue, so bindCorner
     * never reaches createDot with this still null.
     */
    public static Context context;
    public static ImageView ivRightMenue;
    /**
     * Page order of the pager; filled by initFragmentList and read by MyPagerAdapter for both
     * count and items.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private Intent intent = null;
    private LeftFragment leftFragment;
    private ListView listView;
    /**
     * Shared by reference with mAdapter; responses append to it, so each getWorkDynaData call adds
     * rows rather than replacing them.
     */
    private List<DayCustomsInfo> mList = new ArrayList<>();
    private WorkDynamicsAdapter mAdapter;
    private WorkDynamicsRequest wdRequst;
    private MainMenue1Fragment mainMenueFragment1;
    private MainMenue2Fragment mainMenueFragment2;
    private TeenagersApp teenagersApp = null;
    private LinearLayout llWork;
    private UserInfo userInfo = null;
    /**
     * Message codes for mHandler; the message obj is the alias String for MSG_SET_ALIAS and the
     * tag Set for MSG_SET_TAGS.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private MyReceiver myReceiver;
    private Dialog progressDialog;
    HackyViewPager viewPager;
    CirclePageIndicator indicator;
    private MyPagerAdapter adapter;
    private ImageView ivLeftMenue;
    private BaseFragment curFragment;

    /**
     * Receives the outcome of alias registration: code 0 is logged as success, 6002 (logged as a
     * timeout) schedules a retry, any other code is logged as an error, and every path ends in a
     * toast of the log text.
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
                    if (JPushUtil
                            .isConnected(getApplicationContext())) {
                        // Posts MSG_SET_ALIAS with the same alias after 60,000 ms; the handler
                        // re-registers with this callback, so retries repeat on each timeout while
                        // a connection exists.
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
            JPushUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Same flow as mAliasCallback, but a timeout resends the tag set under MSG_SET_TAGS.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (JPushUtil
                            .isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_TAGS, tags),
                                1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
            JPushUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Built with no Looper argument, so it runs on the thread that constructs the activity; all
     * alias and tag calls, first attempts and retries alike, go through here.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), null,
                            (Set<String>) msg.obj, mTagsCallback);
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
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.fragment_left_menu);
        context = this.getApplicationContext();
        setAlias();     //初始化极光推送
        registerMessageReceiver();  // used for receive msg
        AppManager.getAppManager().addActivity(this);
        initFragmentList();//初始化主页子菜单
        initWidget();
        initFragment();//初始化侧滑菜单
        updateVersionData();    //获取版本信息
    }

    private void registerMessageReceiver() {
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        registerReceiver(myReceiver, filter);
    }

    /**
     * Uses the user id as the push alias; an empty id or one failing JPushUtil's format check only
     * shows a toast, and registration is skipped.
     */
    private void setAlias() {
        TeenagersApp teenagersApp = (TeenagersApp) getApplication();
        UserInfo userInfo = teenagersApp.getUserInfo();
        String tag = userInfo.getUser_id();

        // 检查别名的有效性
        if (TextUtils.isEmpty(tag)) {
            ToastUtil.showShort(this, R.string.error_alias_empty);
            return;
        }

        if (!JPushUtil.isValidTagAndAlias(tag)) {
            ToastUtil.showShort(this, R.string.error_tag_gs_empty);
            return;
        }
        //调用JPush API设置别名
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, tag));
    }

    public void initFragmentList() {
        mainMenueFragment1 = new MainMenue1Fragment();
        mainMenueFragment2 = new MainMenue2Fragment();
        mFragments.add(mainMenueFragment1);
        mFragments.add(mainMenueFragment2);
    }

    private void initViewPager() {
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        // 仅在第一页时允许滑出侧滑菜单
        indicator.setViewpagerslide(new CirclePageIndicator.ViewPagerSlide() {
            @Override
            public void onSlide(int pos) {
                if (pos == 0) {
                    getSlidingMenu().setTouchModeAbove(
                            SlidingMenu.TOUCHMODE_FULLSCREEN);
                } else {
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                }
            }
        });

        indicator.setSnap(true);
    }

    /**
     * 初始化侧滑菜单
     */
    private void initFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction fTransaction = fm.beginTransaction();
        leftFragment = new LeftFragment();// 初始化侧滑菜单
        // Fills the flLeft container inside the behind view set in onCreate; commit is
        // asynchronous, so leftFragment is not attached yet when this returns.
        fTransaction.replace(R.id.flLeft, leftFragment);// 注册侧滑菜单
        fTransaction.commit();
    }

    private void initWidget() {
        teenagersApp = (TeenagersApp) getApplication();
        userInfo = teenagersApp.getUserInfo();
        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The behind offset is a quarter of the display width; on a 1080-pixel display, 270 pixels
        // of the main view stay visible while the menu is open.
        slidingMenu.setBehindOffset(getWindowManager().getDefaultDisplay().getWidth() / 4);

        ivLeftMenue = (ImageView) findViewById(R.id.ivLeftMenue);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);
        adapter = new MyPagerAdapter(this.getSupportFragmentManager());
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        //初始化工作动态列表
        listView = (ListView) findViewById(R.id.listView);
        // Holds mList by reference, so later addAll plus notifyDataSetChanged updates the visible
        // list.
        mAdapter = new WorkDynamicsAdapter(this, mList);
        listView.setAdapter(mAdapter);

        //工作动态详情
        llWork = (LinearLayout) findViewById(R.id.llWork);
        //公告通知
        ivRightMenue = (ImageView) findViewById(R.id.ivRightMenue);
        //右上角消息气泡
        badgeView = BadgeFactory.createDot(this)
                .setWidthAndHeight(15, 15)
                .setBadgeGravity(Gravity.RIGHT | Gravity.TOP)
                .setTextSize(10);
        // Needs viewPager, adapter and indicator from the lines above; initListener then replaces
        // the indicator's page listener.
        initViewPager();
        initListener();

        //获取工作动态的数据
        getWorkDynaData();
    }

    /**
     * 绑定右上角消息气泡
     */
    public static void bindCorner(String i) {
        // Returns without effect when there is no icon, either before the first initWidget or
        // after onDestroy cleared it.
        if (ivRightMenue == null) {
            return;
        }
        // Unbinding the previous dot first keeps repeated calls from stacking dots on the icon;
        // the string argument becomes the badge count text.
        unbindCorner();
        badgeView = BadgeFactory.createDot(context)
                .setWidthAndHeight(15, 15)
                .setBadgeGravity(Gravity.RIGHT | Gravity.TOP)
                .setTextSize(10);
        badgeView.setBadgeCount(i).bind(ivRightMenue);
    }

    /**
     * 解除绑定
     */
    public static void unbindCorner() {
        if (badgeView != null) {
            badgeView.unbind();
        }
    }

    private void initListener() {
        ivLeftMenue.setOnClickListener(this);
        llWork.setOnClickListener(this);
        //页签监听事件
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //为listview上每一条工作动态配置单击事件。
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                intent = new Intent(MainActivity1.this, WorkDynamicsActivity.class);
                startActivity(intent);
            }
        });

        //右上角消息图标
        ivRightMenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the message screen clears the dot without waiting for a new count.
                MainActivity1.unbindCorner();
                Intent intent = new Intent();
                intent.setClass(MainActivity1.this, MessageAlertActivity.class);
                MainActivity1.this.startActivity(intent);

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the menu icon and the work panel are routed here; the list and message icon have
        // their own listeners.
        switch (v.getId()) {
            case R.id.ivLeftMenue: {
                getSlidingMenu().toggle();
                break;
            }
            case R.id.llWork: {
                intent = new Intent(this, WorkDynamicsActivity.class);
                startActivity(intent);
                break;
            }
            default:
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

    private void setTabData(int index) {

        switch (Integer.valueOf(index)) {
            default:
                break;
        }

    }

    /**
     * 获取工作动态的数据
     */
    public void getWorkDynaData() {
        // The loading dialog is closed on both callback paths; a JSONException in onResponse
        // happens after the dialog is already hidden.
        showLoadingDialog(null);
        wdRequst = new WorkDynamicsRequest();
        wdRequst.setDsid("3");
        wdRequst.setParas("254");
        wdRequst.setBegin("0");
        wdRequst.setEnd("3");

        // Turns the request bean's fields into the form parameters of the POST.
        Map<String, String> maps = MapUtils.convertBean(wdRequst);

        Map<String, String> head = teenagersApp.getHeader();
        OkHttpUtils.post().url("http://203.0.113.10:80/list").params(maps).headers(head).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();

                try {
                    // getString throws when a key is missing, which leads to the catch below and a
                    // failure toast.
                    String success = jsonObject.getString("success");
                    String msg = jsonObject.getString("msg");
                    // success is compared as the text "true"; any other value, including "false",
                    // goes to analyzeJson with the server's msg.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = jsonObject.getString("data");
                        mList.addAll(JsonUtils.listFromJson(data, DayCustomsInfo.class));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        analyzeJson(jsonObject, MainActivity1.this, msg);
                    }
                } catch (JSONException e) {
                    XLog.e("TAG", e.getMessage(), e);
                    ToastUtil.showShort(MainActivity1.this, "请求失败");
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                ToastUtil.showShort(MainActivity1.this, "请求失败");
            }
        });
    }

    /**
     * 异常信息处理
     *
     * @param result   服务端返回的数据
     * @param mContext 上下文
     * @param msg      提示信息
     */
    public void analyzeJson(JSONObject result, Context mContext, String msg) {
        try {
            // isNull is true when code is missing or JSON null, so this value is true exactly when
            // there is no code, and the 403 check runs only when a code is present.
            boolean hasCode = result.isNull("code");
            ToastUtil.showShort(mContext, msg);

            // Android's getString coerces values to text, so a numeric 403 also matches; the msg
            // travels to FailedLoginActivity under the "versionInfo" extra.
            if (!hasCode && TextUtils.equals(result.getString("code"), "403")) {
                Intent intent = new Intent(mContext, FailedLoginActivity.class);
                intent.putExtra("versionInfo", msg);
                startActivity(intent);
            }
        } catch (JSONException e) {
            ToastUtil.showShort(mContext, e + "");
            XLog.e("TAG", e.getMessage(), e);
        }
    }

    /**
     * 展示动画
     */
    public void showLoadingDialog(String msgStr) {
        // The dialog is built once and reused; the default text is set only at creation, a
        // non-null msgStr overwrites it, and null leaves whatever text was shown last.
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            // Not cancelable, so the user cannot dismiss it; only hideLoadingDialog closes it.
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.dialog_loading);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            TextView msg = (TextView) progressDialog
                    .findViewById(R.id.id_tv_loadingmsg);
            msg.setText("加载中...");
        }

        if (msgStr != null) {
            TextView msg = (TextView) progressDialog
                    .findViewById(R.id.id_tv_loadingmsg);
            msg.setText(msgStr);
        }

        progressDialog.show();
    }

    /**
     * Does nothing when showLoadingDialog was never called.
     */
    public void hideLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取版本号，判断版本
     */
    public void updateVersionData() {
        //根据网络数据判断版本信息
        DataInfoRequest request = new DataInfoRequest();
        request.setDsid("88");
        Map<String, String> maps = MapUtils.convertBean(request);

        Map<String, String> head = teenagersApp.getHeader();
        // Runs without a loading dialog, and network or JSON errors are dropped silently.
        OkHttpUtils.post().url("http://203.0.113.10:80/map").params(maps).headers(head).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {

                try {
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = jsonObject.getString("data");
                        VersionInfo versionInfo = JsonUtils.objectFromJson(data, VersionInfo.class);
                        // A null parse result skips the check entirely.
                        if (versionInfo != null) {
                            PackageManager pm = MainActivity1.this.getPackageManager();
                            PackageInfo pi = null;
                            try {
                                pi = pm.getPackageInfo(MainActivity1.this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                                //根据版本号判断是否更新
                                if (!TextUtils.isEmpty(versionInfo.getVersioncode()) && Integer.valueOf(versionInfo.getVersioncode()) > pi.versionCode) {
                                    Intent intent = new Intent(MainActivity1.this, UpdateVersionActivity.class);
                                    intent.putExtra("versionInfo", versionInfo);
                                    startActivity(intent);
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                XLog.e("TAG", e.getMessage(), e);
                            } catch (Exception e) {
                                XLog.e("TAG", e.getMessage(), e);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the left menu so activities it started can report back to it.
        leftFragment.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Serves the pages in mFragments order; titles are empty strings.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments.get(pos);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume to the push SDK on each return to the foreground.
        JPushInterface.onResume(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Drops pending retry messages so no alias or tag call fires after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Clears the statics only when they hold this instance's icon, leaving a newer instance's
        // icon and badge in place.
        if (ivRightMenue == findViewById(R.id.ivRightMenue)) {
            ivRightMenue = null;
            badgeView = null;
        }
        // Pairs with registerMessageReceiver in onCreate.
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }
}

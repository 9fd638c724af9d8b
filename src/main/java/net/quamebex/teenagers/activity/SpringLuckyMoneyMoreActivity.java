/*
 * Shows two tabbed fragment pages, one for each opinion option, and a button that opens the same
 * opinion dialog used on the summary screen. initComponent fills mFragments, wires the pager
 * through MyPagerAdapter and opens the page given by the "type" extra. Tapping llTakePoint opens
 * showETDialog with the current page index, so the dialog's preselected option follows the visible
 * tab. The choice is kept in isCanUse, which submitOpinion sends as msg_title; here a successful
 * submit only closes the dialog.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.fragment.BaseFragment;
import net.quamebex.teenagers.fragment.luckymoney.CanUseFragment;
import net.quamebex.teenagers.fragment.luckymoney.CannotUseFragment;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.CategoryTabStrip2;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringLuckyMoneyMoreActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "SpringLuckyMoneyMoreActivity";
    CategoryTabStrip2 ctsTab;
    ViewPager vpViewpager;
    private MyPagerAdapter adapter;
    /**
     * Page fragments by index; must hold one entry per title in MyPagerAdapter, since getItem
     * indexes it with the adapter's positions.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    CanUseFragment canUseFragment;
    CannotUseFragment cannotUseFragment;
    LinearLayout llTakePoint;
    private Dialog mAlertDialog;
    private boolean isCanUse = true;
    /**
     * Initial page index read from the launching intent; defaults to 0, the first tab.
     */
    private int type = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_spring_lucky_money_more;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.drawable.bg_spring_title);
        showTitleBackButton();
        ctsTab = (CategoryTabStrip2) findViewById(R.id.ctsTab);
        vpViewpager = (ViewPager) findViewById(R.id.vpViewpager);
        llTakePoint = (LinearLayout) findViewById(R.id.llTakePoint);
        // Must run before setAdapter so getItem has fragments to return.
        initFragmentList();
        ctsTab.setImageView((ImageView) findViewById(R.id.ivPre), (ImageView) findViewById(R.id.ivNext));
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        // A limit of 3 exceeds the two pages, so both fragments stay attached while switching
        // tabs.
        vpViewpager.setOffscreenPageLimit(3);
        vpViewpager.setAdapter(adapter);
        // The caller sends 0 or 1; the page is selected before the tab strip is bound to the
        // pager.
        type = getIntent().getIntExtra("type",0);
        vpViewpager.setCurrentItem(type);
        ctsTab.setViewPager(vpViewpager);
    }

    @Override
    protected void registerListener() {
        llTakePoint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llTakePoint:
                // The current page becomes the dialog's preset: page 0 selects the first option,
                // and page 1 selects the second.
                showETDialog(vpViewpager.getCurrentItem());
                break;
        }
    }

    /**
     * Titles and page count come from catalogs; getItem returns the prebuilt fragments instead of
     * creating new ones.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            catalogs.add("可被挪用");
            catalogs.add("不可挪用");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Adds the fragments in tab order, index 0 for the first title and index 1 for the second.
     */
    public void initFragmentList() {
        canUseFragment = new CanUseFragment();
        cannotUseFragment = new CannotUseFragment();
        mFragments.add(canUseFragment);
        mFragments.add(cannotUseFragment);
    }

    /**
     * Each call builds a new dialog and replaces mAlertDialog; pos 0 selects the first option, and
     * any other value selects the second.
     */
    public void showETDialog(int pos) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_my_opinion, null);
        mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
        mAlertDialog.setContentView(dialogView);
        mAlertDialog.setCancelable(false);
        final LinearLayout llCanUse = (LinearLayout) dialogView.findViewById(R.id.llCanUse);
        final LinearLayout llCannotUse = (LinearLayout) dialogView.findViewById(R.id.llCannotUse);
        final ImageView ivCanUse = (ImageView) dialogView.findViewById(R.id.ivCanUse);
        final ImageView ivCannotUse = (ImageView) dialogView.findViewById(R.id.ivCannotUse);
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
        final EditText cetContent = (EditText) dialogView.findViewById(R.id.cetContent);
        // pos 0 only sets the flag and keeps the layout's default icons.
        if (pos != 0) {
            isCanUse = false;
            ivCannotUse.setVisibility(View.VISIBLE);
            ivCanUse.setVisibility(View.INVISIBLE);
        } else {
            isCanUse = true;
        }
        // Radio-style pair: each row sets isCanUse and shows only its own icon.
        llCanUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanUse = true;
                ivCanUse.setVisibility(View.VISIBLE);
                ivCannotUse.setVisibility(View.INVISIBLE);
            }
        });
        llCannotUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanUse = false;
                ivCannotUse.setVisibility(View.VISIBLE);
                ivCanUse.setVisibility(View.INVISIBLE);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a prompt and keeps the dialog open.
                if (TextUtils.isEmpty(cetContent.getText().toString())) {
                    ToastUtil.showShort(getApplicationContext(), "请输入你的观点...");
                } else {
                    submitOpinion(cetContent.getText().toString());
                }
            }
        });
        // The window is sized after show() to 50% of the display height and 95% of its width, so
        // 1920x1080 gives 960 by 1026.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (d.getHeight() * 0.5);
        p.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(p);
    }

    /**
     * Posts to board 39 with the current user id; isCanUse maps to msg_title "1" or "0".
     */
    private void submitOpinion(String content) {
        Map<String, String> maps = new HashMap<>();
        maps.put("board_id", "39");
        maps.put("content", content);
        maps.put("user_id", getUserInfo().getUser_id());
        if (isCanUse) {
            maps.put("msg_title", "1");
        } else {
            maps.put("msg_title", "0");
        }
        OkHttpUtils.post().url("http://203.0.113.10:80/msg/msgBoard").headers(header).params(maps).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(SpringLuckyMoneyMoreActivity.this, "网络异常，请您检查网络是否良好！");
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        hideLoadingDialog();
                        try {
                            String success = jsonObject.getString("success");
                            // Only "true" counts as success; unlike the summary screen, nothing is
                            // reloaded and the dialog just closes.
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                jsonObject.getString("msg");
                                ToastUtil.showShort(SpringLuckyMoneyMoreActivity.this, "提交成功，等待管理员审核！");
                                mAlertDialog.dismiss();
                            } else {
                                ToastUtil.showShort(SpringLuckyMoneyMoreActivity.this, "提交失败,请重试！");
                                String msg = jsonObject.getString("msg");
                                // A failure passes the server's msg to analyzeJson; a missing key
                                // throws JSONException and gives the same failure toast.
                                analyzeJson(jsonObject, SpringLuckyMoneyMoreActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(SpringLuckyMoneyMoreActivity.this, "提交失败,请重试！");
                        }
                    }
                });
    }
}

/*
 * Base class for fragments. It inflates a shared frame, places the subclass layout from getLayout
 * inside it, then calls initComponent and registerListener in that order. loadData runs lazily the
 * first time the fragment is visible while isFirst is true. If visibility arrives before the
 * content view exists, it is held in loadPending and replayed once onActivityCreated has built the
 * view. The base also caches the activity and request header on attach, and offers a reusable
 * loading dialog, error and empty views, and routing for login error responses.
 */
package net.quamebex.teenagers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.andexert.library.RippleView;
import com.elvishew.xlog.XLog;

import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.activity.ActivationIPActivity;
import net.quamebex.teenagers.activity.FailedLoginActivity;
import net.quamebex.teenagers.app.TeenagersApp;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {
    /**
     * findViewById()找不到的id
     */
    protected TextView tv_titleTip;

    protected UserInfo userInfo;
    private static final int PICK_PHOTO = 1;
    protected TeenagersApp mApplication;

    protected Activity activity;//activity对象,用来弹toast
    protected Map<String, String> header;//请求头信息

    protected LinearLayout layout_content;
    public View contentView;//fragment的布局文件

    public Bundle saveState;
    public SharedPreferencesUtils preferences;
    public boolean isFirst = true;
    /**
     * True when the fragment became visible before contentView existed. onActivityCreated uses it
     * to replay the visibility call.
     */
    private boolean loadPending;
    //返回成功
    protected static final int RESULT_OK = -1;
    protected static final int BACK_RESULT_OK = 2;

    TextView tvUserName;//用户昵称
    LinearLayout llExit;
    LinearLayout llHead;
    private LinearLayout LyError;
    private LinearLayout lyNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_fragment, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.saveState = savedInstanceState;

        // These lookups go through getView, which is null until onCreateView returns, so they must
        // stay here or later.
        layout_content = (LinearLayout) findViewById(R.id.ll_baseContent);
        LyError = (LinearLayout) findViewById(R.id.lyError);
        lyNoData = (LinearLayout) findViewById(R.id.lyNoData);
        // Assigning contentView is what setUserVisibleHint tests to choose between loading now and
        // deferring.
        contentView = getActivity().getLayoutInflater().inflate(getLayout(), null);
        layout_content.addView(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // initComponent runs first, so a subclass can find its views before registerListener
        // attaches listeners to them.
        initComponent();

        registerListener();
        if (loadPending) {
            setUserVisibleHint(true);
        }
    }

    /**
     * 获取layout的宿主
     */
    protected abstract int getLayout();

    /**
     * 初始化界面控件
     */
    protected abstract void initComponent();

    /**
     * 注册监听事件
     */
    protected abstract void registerListener();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        mApplication = (TeenagersApp) getActivity().getApplication();

        header = mApplication.getHeader();//获取请求头信息
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Example: visible, first time, view not built gives loadPending true and no load.
        // Visible, first time, view built gives loadPending false; loadData runs and isFirst
        // becomes false, so later visibility does nothing.
        loadPending = isVisibleToUser && isFirst && contentView == null;// 页面未创建时，创建后再加载
        if (isVisibleToUser && isFirst && !loadPending) {

            loadData();

            isFirst = false;
        }

    }

    public void setUserName(String userName) {
        tvUserName.setText(userName);
    }

    /**
     * Hides the no-data view and puts the listener on the whole error layout, so a tap anywhere on
     * it fires.
     */
    public void showError(View.OnClickListener listener) {
        LyError.setVisibility(View.VISIBLE);
        lyNoData.setVisibility(View.GONE);
        LyError.setOnClickListener(listener);

    }

    /**
     * 数据加载
     */

    public void loadData() {
    }


    /**
     * Scoped to this fragment's root view. Before onCreateView returns, or after the view is
     * destroyed, getView gives null and this throws.
     */
    protected View findViewById(int viewId) {
        return getView().findViewById(viewId);
    }

    @Override
    public void startActivity(Intent intent) {

        // Skips the launch when the fragment is not attached. analyzeJson and jumpActivity pass
        // through this check too.
        if (isAdded()) {

            super.startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    private Dialog progressDialog;

    public void showLoadingDialog(String msgStr) {

        // The default text is set only at creation. A later call with null keeps whatever text an
        // earlier call set, not the default.
        if (progressDialog == null) {
            progressDialog = new Dialog(activity, R.style.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.dialog_loading);
            progressDialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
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
     * Does nothing if the dialog was never created.
     */
    public void hideLoadingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public UserInfo getUserInfo() {
        TeenagersApp teenagersApp = (TeenagersApp) getActivity().getApplication();
        userInfo = teenagersApp.getUserInfo();
        return userInfo;
    }

    /**
     *
     * @param result json数据
     * @param mContext  获取系统appclicaion的上下文
     * @param msg  错误信息
     */
    //错误跳转
    public void analyzeJson(JSONObject result, Context mContext, String msg) {
        //清除推送别名和标签
        JPushInterface.setAliasAndTags(mContext.getApplicationContext(), "", null, null);
        try {
            // The status words in msg are checked before any numeric code, so a response whose msg
            // is locked opens the activation screen even when its code is 401.
            if ("plenish".equals(msg)) {
                ToastUtil.showShort(mContext, "登陆成功，即将引导您进行账号激活和资料完善");
            } else if ("migrate".equals(msg)) {
                ToastUtil.showShort(mContext, "您使用的是旧版本，请在系统的引导下迁移信息");
            } else if ("locked".equals(msg)) {
                ToastUtil.showShort(mContext, "您的账号出现了异常，需要进行安全验证");
                //锁定状态时跳转
                Intent intent = new Intent(mContext, ActivationIPActivity.class);
                intent.putExtra("msg", msg);
                startActivity(intent);
            } else if ("forbidden".equals(msg)) {
                ToastUtil.showShort(mContext, "您的账号被禁用，请联系管理员解除");
            } else if (!result.isNull("code")) {
                int code = result.getInt("code");
                if (code == 401) {
                    Intent intent = new Intent(mContext, FailedLoginActivity.class);
                    intent.putExtra("msg", msg);
                    startActivity(intent);
                    Activity activity = (Activity) mContext;
                    activity.finish();
                } else if (code == 403) {
                    Intent intent = new Intent(mContext, ActivationIPActivity.class);
                    intent.putExtra("msg", msg);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(mContext, msg);
                }
            } else {
                ToastUtil.showShort(mContext, msg);
            }
        } catch (JSONException e) {
            ToastUtil.showShort(mContext, "" + e);
            XLog.e("TAG", e.getMessage(), e);
        }
    }

    public void showNoContent(View.OnClickListener onClickListener) {
        // If no view with this id exists in the fragment's view, the call does nothing.
        RippleView rlNoData = (RippleView) findViewById(R.id.rlNoData);
        if (rlNoData != null) {
            rlNoData.setVisibility(View.VISIBLE);
            rlNoData.setOnClickListener(onClickListener);
        }
    }

    public void jumpActivity(Class<?> classActivity) {
        Intent intent = new Intent();
        intent.setClass(getContext(), classActivity);
        startActivity(intent);
    }


    /**
     * Hides only rlNoData; the error and no-data views toggled by showError keep their state.
     */
    public void showContent() {
        RippleView rlNoData = (RippleView) findViewById(R.id.rlNoData);
        if (rlNoData != null) {
            rlNoData.setVisibility(View.GONE);
        }
    }
}

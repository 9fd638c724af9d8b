/*
 * Provides a festival message screen that subclasses tie to a message board by returning its id
 * from getBoardId(). Pressing submit with non-empty text fills a LeaveInfoRequest, and
 * submitLeaveData converts it to form parameters and posts it with a loading dialog shown. The
 * callback hides the dialog and shows a success or failure toast, and the screen stays open either
 * way. Cancel closes the screen.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.LeaveInfoRequest;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节日我要留言页面
 */
public abstract class BaseFestivalLeaveActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BaseFestivalLeaveActivity";
    private Intent intent = null;
    private TextView tvCancel;
    private TextView tvSubmit;
    private EditText etLeave;


    /**
     * Replaced on every valid submit and read by submitLeaveData, so it must be filled in before
     * that method runs.
     */
    private LeaveInfoRequest leaveRequest;
    /**
     * 获取版块id
     *
     * @return
     */
    public abstract String getBoardId();


    @Override
    protected int getLayout() {
        return R.layout.activity_new_years_leave;
    }

    @Override
    protected void initComponent() {
        setTitle("节日留言");
        // The no-argument overload closes this screen when the title-bar back area is tapped.
        showTitleBackButton();
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        etLeave = (EditText) findViewById(R.id.etLeave);
    }

    @Override
    protected void registerListener() {
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                String strInput = etLeave.getText().toString();
                // Empty input only shows a prompt, and no request is built or sent.
                if (!TextUtils.isEmpty(strInput)) {
                    /*设置请求参数*/
                    leaveRequest = new LeaveInfoRequest();
                    leaveRequest.setBoard_id(getBoardId());
                    leaveRequest.setMsg_title(strInput);
                    leaveRequest.setUser_id("30");
                    leaveRequest.setUser_name("测试用户");
                    submitLeaveData();
                } else {
                    ToastUtil.showShort(BaseFestivalLeaveActivity.this, "请输入留言内容");
                }

                break;

            case R.id.tvCancel:
                this.finish();
                break;

            default:
                break;
        }
    }

    public void submitLeaveData() {
        showLoadingDialog(null);
        // The request bean is flattened into a string map and sent as POST form parameters.
        Map<String,String> maps = MapUtils.convertBean(leaveRequest);
        OkHttpUtils.post().url("http://203.0.113.10:80/msg/msgBoardMobile")
                .params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // The dialog is hidden first on both the success and error paths, so it never
                // stays on screen after a reply.
                hideLoadingDialog();
                try {
                    // A missing "success" key throws JSONException, which leads to the failure
                    // toast; only the exact text "true" counts as success.
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        ToastUtil.showShort(BaseFestivalLeaveActivity.this, "提交成功");
                    } else {
                        ToastUtil.showShort(BaseFestivalLeaveActivity.this, "提交失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(BaseFestivalLeaveActivity.this, "提交失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or parse errors end in the same failure toast as a false "success"
                // value.
                hideLoadingDialog();
                ToastUtil.showShort(BaseFestivalLeaveActivity.this, "提交失败");
            }
        });
    }
}

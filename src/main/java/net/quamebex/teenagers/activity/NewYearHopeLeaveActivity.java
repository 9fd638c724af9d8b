/*
 * Collects a wish typed into a text box and posts it as form data to a message-board endpoint,
 * together with the board id from the launching Intent and the current user's id and name.
 * initComponent reads the Intent extras before any click can happen. onClick then fills the
 * leaveRequest field, and submitLeaveData turns that field into form parameters, so the field must
 * be filled before submitLeaveData runs. The server's reply decides whether the screen closes or
 * stays open with a toast.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.LeaveInfoRequest;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewYearHopeLeaveActivity extends BaseActivity implements View.OnClickListener{
    protected static final String TAG = NewYearHopeLeaveActivity.class.getSimpleName();
    private TextView tvCancel;
    private TextView tvSubmit;
    /**
     * Taken from the "boardId" extra and stays null when the extra is absent.
     */
    private String boardId;
    private EditText etLeave;
    private Intent intent = null;
    private LeaveInfoRequest leaveRequest;
    /**
     * Taken from the "dayType" extra and used only to pick the page background.
     */
    private String leaveType;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_years_hope_leave;
    }

    @Override
    protected void initComponent() {
        setTitle("我要许愿");
        showTitleBackButton();
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        etLeave = (EditText) findViewById(R.id.etLeave);
        boardId = getIntent().getStringExtra("boardId");
        leaveType = getIntent().getStringExtra("dayType");
        if (TextUtils.isEmpty(boardId)){
        }
        setPageBackgroud(leaveType);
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
                // 提交数据
                String strInput = etLeave.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so input made only of
                // spaces still goes on to submission.
                if (!TextUtils.isEmpty(strInput) ) {
                    // A new request object is built on each click, so values from an earlier
                    // submission are not carried over.
                    leaveRequest = new LeaveInfoRequest();
                    leaveRequest.setBoard_id(boardId);
                    leaveRequest.setMsg_title(strInput);
                    UserInfo userInfo = getUserInfo();
                    leaveRequest.setUser_id(userInfo.getUser_id());
                    leaveRequest.setUser_name(userInfo.getUser_name());
                    // submitLeaveData reads the leaveRequest field, so it has to run after every
                    // setter above.
                    submitLeaveData();
                }  else {
                    ToastUtil.showShort(NewYearHopeLeaveActivity.this, "请输入你的心愿(100个字以内)");
                }
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    /**
     * 提交信息
     */
    public void submitLeaveData() {
        showLoadingDialog(null);
        // The request bean becomes the POST form fields, and the two headers carry the platform
        // tag and the user's token.
        Map<String, String> maps = MapUtils.convertBean(leaveRequest);
        Map<String, String> header = new HashMap<String, String>();
        header.put("eveapp", "android");
        header.put("appToken", userInfo.getAppToken());
        OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/msg/msgBoard").params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();
                try {
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch and shows the failure toast.
                    String success = jsonObject.getString("success");
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String msg = jsonObject.getString("msg");
                        // Only the msg codes 201 and 202 close the screen, each with its own
                        // toast. Any other msg that comes with success "true" leaves the screen
                        // open and shows nothing.
                        if (!TextUtils.isEmpty(msg) && msg.equals("201")) {
                            ToastUtil.showShort(NewYearHopeLeaveActivity.this, "提交成功，等待管理员审核");
                            finish();
                        } else if (!TextUtils.isEmpty(msg) && msg.equals("202")) {
                            ToastUtil.showShort(NewYearHopeLeaveActivity.this, "提交成功，存在敏感词，等待管理员审核");
                            finish();
                        }
                    } else {
                        // When success is not "true", a generic failure toast is shown and the
                        // reply's msg is then passed to analyzeJson.
                        ToastUtil.showShort(NewYearHopeLeaveActivity.this, "提交失败");
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, NewYearHopeLeaveActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(NewYearHopeLeaveActivity.this, "提交失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading dialog opened at the start of submitLeaveData is dismissed on every
                // outcome, network failure included.
                hideLoadingDialog();
                ToastUtil.showShort(NewYearHopeLeaveActivity.this, "网络异常，请您检查网络是否良好！");
            }
        });
    }

}

/*
 * Second step of password recovery: it shows the security question passed in by the previous
 * screen, sends the typed answer with the user id to a verification endpoint, and on success opens
 * the reset-password screen. The user id, account and question arrive as intent extras in
 * initComponent. They are read again when the answer is submitted and when the account is
 * forwarded to the next screen.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *密保问题
 */
public class SecurityQuestionBackActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SecurityQuestionBackActivity";
    private TextView tvSecurityQuestion; //安全问题
    private ClearEditText etSecurityQuestion; //安全问题输入框
    private Button btnSecurityQuestionCommit; //提交安全问题
    private String pwd_question;//安全问题
    /**
     * Comes from the launching intent and is sent with the answer, but the id forwarded on success
     * comes from the response instead.
     */
    private String user_id;//后台需要的user_id
    private String user_account;//用户账号
    @Override
    protected int getLayout() {
        return R.layout.activity_security_question_back;
    }

    @Override
    protected void initComponent() {
        setTitle("忘记密码");
        showTitleBackButton();
        user_id = getIntent().getStringExtra("user_id");
        user_account = getIntent().getStringExtra("user_account");
        pwd_question = getIntent().getStringExtra("pwd_question");
        tvSecurityQuestion = (TextView) findViewById(R.id.tvSecurityQuestion);
        etSecurityQuestion = (ClearEditText) findViewById(R.id.etSecurityQuestion);
        btnSecurityQuestionCommit = (Button) findViewById(R.id.btnSecurityQuestionCommit);
        // The question is only displayed; the request carries just user_id and the answer.
        tvSecurityQuestion.setText(pwd_question);
    }

    @Override
    protected void registerListener() {
        btnSecurityQuestionCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //提交安全问题
            case R.id.btnSecurityQuestionCommit:
                String answer = etSecurityQuestion.getText().toString().trim();
                //用户安全问题答案为空，提醒用户回答安全问题
                if (TextUtils.isEmpty(answer)) {
                    ToastUtil.showShort(SecurityQuestionBackActivity.this, "请输入密保问题的答案");
                } else {
                    commitData(); //提交数据，后续操作
                }
                break;

            default:
                break;
        }

    }

    /**
     * 提交数据，后续操作
     */

    private void commitData() {
        // Read and trimmed again instead of being passed in, so it matches what onClick checked.
        String answer = etSecurityQuestion.getText().toString().trim();
        showLoadingDialog(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("pwd_answer", answer);
        PostFormBuilder postParams = OkHttpUtils.post().url("http://203.0.113.1:80/user/appQuestionVerify");
        postParams.params(params).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject result, int id) {
                try {
                    boolean success = result.getBoolean("success");
                    String msg = result.getString("msg");
                    if (success) {
                        // This local user_id shadows the field and takes the response's data
                        // value, which is what the reset screen receives.
                        String user_id = result.getString("data");
                        Intent intent = new Intent(SecurityQuestionBackActivity.this, ResetPasswordActivity.class);
                        intent.putExtra("user_id", user_id);
                        intent.putExtra("msg", msg);
                        intent.putExtra("user_account", user_account);
                        startActivity(intent);
                        // Finishing removes this step from the back stack, so going back from the
                        // reset screen skips the question.
                        finish();
                    } else {
                        // A msg of exactly wrong gets a fixed prompt; any other failure text is
                        // shown as the server sent it.
                        if (TextUtils.equals("wrong", msg)) {
                            ToastUtil.showShort(SecurityQuestionBackActivity.this, "密保问题答案错误");
                        } else {
                            ToastUtil.showShort(SecurityQuestionBackActivity.this, msg);
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(SecurityQuestionBackActivity.this, "json解析异常");
                    XLog.e(TAG, e.getMessage(), e);
                }
                // Placed after the try block so the dialog is hidden on success, on a refused
                // answer and on parse errors alike.
                hideLoadingDialog();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The exception's string form is shown directly, and the user can press submit
                // again.
                ToastUtil.showShort(SecurityQuestionBackActivity.this, e + "");
                hideLoadingDialog();
            }
        });

    }
}

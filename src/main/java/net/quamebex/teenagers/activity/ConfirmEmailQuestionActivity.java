/*
 * Starts password recovery through a security question. It posts the typed account or email with
 * way "Question" to the account-verification endpoint. If the account exists, it reads user_id,
 * user_account and pwd_question from the response's data object. When a question is set, it opens
 * SecurityQuestionBackActivity with those three values. When no question is set, it shows a dialog
 * that keeps the user on this page. Unknown accounts and other failures produce toasts. The
 * loading dialog shown before the request is hidden after every response or error.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elvishew.xlog.XLog;
import com.iosdialog.AlertDialog;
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
 * 安全问题找回密码页面
 */
public class ConfirmEmailQuestionActivity extends BaseActivity implements
        View.OnClickListener {

    protected static final String TAG = ConfirmEmailQuestionActivity.class
            .getSimpleName();// 获取class名称
    private Button btnConfirmEmailQuestion;// 点击下一步
    private ClearEditText etConfirmEmailQuestion = null;// 输入账号/邮箱的编辑框

    @Override
    protected int getLayout() {

        return R.layout.activity_confirm_email_question;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton(); // 显示返回按钮
        setTitle("忘记密码");

        btnConfirmEmailQuestion = (Button) findViewById(R.id.btnConfirmEmailQuestion);
        etConfirmEmailQuestion = (ClearEditText) findViewById(R.id.etConfirmEmailQuestion);
    }

    @Override
    protected void registerListener() {
        btnConfirmEmailQuestion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirmEmailQuestion:// 下一步
                // Trimmed first, so whitespace-only input counts as empty and no request is made.
                String email = etConfirmEmailQuestion.getText().toString().trim();
                // 输入框内为空，直接提醒用户填写，暂且不需要进行邮箱格式的验证
                if (TextUtils.isEmpty(email)) {

                    ToastUtil.showShort(ConfirmEmailQuestionActivity.this,
                            "请输入账号/邮箱");

                } else {
                    // 将账号/邮箱信息提交到服务器

                    commitData();
                }
                break;

        }
    }

    /**
     * 从服务器获取账号或者邮箱信息
     */
    private void commitData() {

        // 获取输入的账号
        String email = etConfirmEmailQuestion.getText().toString().trim();
        // 1.显示LoadingDialog
        showLoadingDialog(null); // 一方面表示开启了联网,另一方面为用户带来视觉上的等待的体验

        // Only "way" differs from the email and phone flows; here the typed text is sent as
        // user_account whether it is an account name or an email.
        Map<String, String> params = new HashMap<>();// 封装请求参数
        // 封装安全密码的验证方式
        params.put("way", "Question");

        // 封装输入的账号
        params.put("user_account", email);

        PostFormBuilder builder = OkHttpUtils.post();
        PostFormBuilder builder2 = builder.url("http://203.0.113.10:80/user/appSafeVerifyAccount");
        // 3.发送联网的请求
        builder2.params(params) //
                .build() //
                .execute(new JSONCallBack() {

                    @Override
                    public void onResponse(JSONObject result, int id) {
                        try {
                            String msg = result.getString("msg");
                            boolean success = result.getBoolean("success");

                            // "success":true,//成功返回true ，失败返回false
                            // "msg":"", //提示消息
                            // "data":{}//返回的数据
                            if (success) {

                                // Each of these reads throws JSONException if the data object or a
                                // key is missing, which ends in the "json解析异常" toast instead of
                                // navigation.
                                JSONObject data = result.getJSONObject("data");
                                String user_id = data.getString("user_id");
                                String user_account = data.getString("user_account");
                                String pwd_question = data
                                        .getString("pwd_question");

                                // The intent is built in advance but only started in the else
                                // branch below, after pwd_question is checked.
                                Intent intent = new Intent(
                                        ConfirmEmailQuestionActivity.this,
                                        SecurityQuestionBackActivity.class);
                                intent.putExtra("user_id", user_id);
                                intent.putExtra("user_account", user_account);
                                // A question counts as unset if it is empty or is the literal text
                                // "null", which is how a JSON null comes out of getString.
                                intent.putExtra("pwd_question", pwd_question);

                                // 如果pwd_question为空，说明没有设置安全密保问题
                                if (TextUtils.isEmpty(pwd_question)
                                        || "null".equals(pwd_question)) {

                                    // 未设置密保问题，显示提醒dialog，请通过其他方式找回密码
                                    new AlertDialog(
                                            ConfirmEmailQuestionActivity.this)
                                            .builder()
                                            .setTitle("找回提醒")
                                            .setMsg(
                                                    "该账号还未设置相关密保问题，请选择其他找回密码方式！")
                                            .setPositiveButton("确定",
                                                    new View.OnClickListener() {

                                                        // The button has no action of its own, and nothing
                                                        // is started on this path, so the user stays on this
                                                        // page to pick another recovery method.
                                                        @Override
                                                        public void onClick(
                                                                View v) {
                                                        }
                                                    }).setCancelable(false)
                                            .show();

                                } else {
                                    // This activity is not finished, so pressing back on the
                                    // question screen returns here.
                                    startActivity(intent);
                                }

                            } else if (TextUtils.equals(msg, "non-existent")) {
                                // "non-existent" is the server's marker for an unknown account;
                                // other failure messages are shown as they come.
                                ToastUtil.showShort(
                                        ConfirmEmailQuestionActivity.this,
                                        "用户不存在");
                            } else {
                                ToastUtil.showShort(
                                        ConfirmEmailQuestionActivity.this,
                                        msg);
                            }

                        } catch (JSONException e) {
                            ToastUtil.showShort(
                                    ConfirmEmailQuestionActivity.this,
                                    "json解析异常");
                            // Parse errors are logged with this class's tag in addition to the
                            // toast.
                            XLog.e(TAG, e.getMessage(), e);
                        }

                        // 2.隐藏LoadingDialog
                        hideLoadingDialog();
                    }

                    // Shows the exception's toString() text and closes the loading dialog; the
                    // typed account is kept for a retry.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 1.提醒错误失败
                        ToastUtil.showShort(ConfirmEmailQuestionActivity.this,
                                e + "");

                        // 2.隐藏LoadingDialog
                        hideLoadingDialog();

                    }
                });

    }

}

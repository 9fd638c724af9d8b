/*
 * Starts phone-based password recovery. It checks that a phone number was entered and passes
 * StringUtil.isMobileNO, then posts it with way "Mobile" to the account-verification endpoint. On
 * success it reads user_id and user_account from the response's data field and opens
 * ConfirmCodeActivity with those values and the phone. That screen handles the captcha and SMS
 * steps.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.StringUtil;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认手机号页面
 */
public class ConfirmPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    protected static final String TAG = ConfirmEmailActivity.class
            .getSimpleName();// 获取class名称

    private Button btnConfirmPhone;// 确认手机按钮

    private ClearEditText etConfirmPhone = null;// 输入手机号的小编辑框

    @Override
    protected int getLayout() {
        return R.layout.activity_confirm_phone;
    }

    @Override
    protected void initComponent() {

        showTitleBackButton(); // 显示返回按钮
        setTitle("手机找回密码");

        etConfirmPhone = (ClearEditText) findViewById(R.id.etConfirmPhone);
        btnConfirmPhone = (Button) findViewById(R.id.btnConfirmPhone);

    }

    @Override
    protected void registerListener() {
        btnConfirmPhone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnConfirmPhone:// 下一步
                // Trimmed before both checks, so whitespace-only input gets the empty-number
                // toast, and the format check sees the number without padding.
                String phone = etConfirmPhone.getText().toString().trim();

                // 输入框内为空，直接提醒用户填写手机号码
                if (TextUtils.isEmpty(phone)) {

                    ToastUtil.showShort(ConfirmPhoneActivity.this, "请输入手机号码");

                } else if (!StringUtil.isMobileNO(phone)) {

                    ToastUtil.showShort(ConfirmPhoneActivity.this,
                            "请输入正确格式的手机号码");

                } else {

                    // 将手机号码信息提交到服务器

                    commitData();
                }
                break;

        }
    }

    /**
     * 从服务器获取手机号信息
     */
    private void commitData() {

        // 获取输入的手机号
        String phone = etConfirmPhone.getText().toString().trim();

        // 1.显示LoadingDialog
        showLoadingDialog(null); // 一方面表示开启了联网,另一方面为用户带来视觉上的等待的体验

        // Shares the endpoint with the email and question flows; "Mobile" selects phone
        // verification and the number goes in user_account.
        Map<String, String> params = new HashMap<>();// 封装请求参数
        // 封装安全密码的验证方式
        params.put("way", "Mobile");

        // 封装输入的手机号
        params.put("user_account", phone);
        PostFormBuilder builder = OkHttpUtils.post();
        PostFormBuilder builder2 = builder.url("http://203.0.113.10:80/user/appSafeVerifyAccount");
        // 发送联网的请求
        builder2.params(params)  //
                .build() //
                .execute(new JSONCallBack() {

                    @Override
                    public void onResponse(JSONObject result, int id) {
                        try {
                            String msg = result.getString("msg");
                            boolean success = result.getBoolean("success");
                            // "data" is pulled out as a string from the serialised response, and
                            // user_id and user_account are then read from that string with the
                            // same helper.
                            String data = JsonUtils.toString(result.toString(),
                                    "data");
                            // "success":true,//成功返回true ，失败返回false
                            // "msg":"", //提示消息
                            // "data":{}//返回的数据
                            if (success) {

                                // The phone passed on is the trimmed local read at the top of
                                // commitData, not a value from the response.
                                Intent intent = new Intent(
                                        ConfirmPhoneActivity.this,
                                        ConfirmCodeActivity.class);
                                // 将输入的手机号传到确认验证码界面
                                intent.putExtra("phone", phone);
                                intent.putExtra("user_id",
                                        JsonUtils.toString(data, "user_id"));
                                intent.putExtra("user_account",
                                        JsonUtils.toString(data, "user_account"));
                                startActivity(intent);

                            } else if (TextUtils.equals(msg, "non-existent")) {
                                // Only "non-existent" gets a message; any other failure response
                                // just closes the loading dialog with no toast.
                                ToastUtil.showShort(ConfirmPhoneActivity.this,
                                        "该手机号未绑定账号");
                            }

                        } catch (JSONException e) {
                            ToastUtil.showShort(ConfirmPhoneActivity.this,
                                    "json解析异常");
                            XLog.e(TAG, e.getMessage(), e);
                        }

                        // 2.隐藏LoadingDialog
                        hideLoadingDialog();
                    }

                    // Shows the exception's toString() text as the error message and closes the
                    // loading dialog.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 1.提醒错误失败
                        ToastUtil.showShort(ConfirmPhoneActivity.this,
                                e + "");

                        // 2.隐藏LoadingDialog
                        hideLoadingDialog();

                    }
                });
    }

}

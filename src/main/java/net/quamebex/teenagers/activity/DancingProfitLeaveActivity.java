/*
 * Lets the user write a message or a comment and submits it as a form POST. The intent's
 * board_type ("1" or "2") sets the title and the empty-input prompt, and a msg_id extra is read
 * only for comments. On submit the text is checked, copied into a LuckyMoneyInfo bean together
 * with the user and board ids, and turned into form parameters by MapUtils. A reply whose success
 * is the text "true" shows a pending-review toast and closes the screen; every other outcome shows
 * a failure toast.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.bean.LuckyMoneyInfo;
import net.quamebex.teenagers.bean.UserInfo;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.SharedPreferencesUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舞蹈 心得 和评论
 */
public class DancingProfitLeaveActivity extends BaseActivity implements View.OnClickListener {

    protected static final String TAG = "DancingProfitLeaveActivity";
    private EditText etLeave;
    private TextView tvSubmit;

    private SharedPreferencesUtils preferencesUtils;
    private UserInfo info;
    private String board_id;
    /**
     * Compared to "1" and "2" in getData, onClick and the response handler.
     */
    private String board_type;//区分留言和评论 1 留言  2 评论
    /**
     * Left null for messages, so a message's parent id is whatever null becomes after bean
     * conversion.
     */
    private String msg_id;// （被评论对象的id）

    private TextView tvCancel;

    /**
     * Rebuilt on each valid submit, then read by submitLeaveData.
     */
    private LuckyMoneyInfo profitInfoRequest;//留言Bean
    private Intent intent = null;


    @Override
    protected int getLayout() {
        return R.layout.activity_dance_profit_leave;
    }

    @Override
    protected void initComponent() {
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        etLeave = (EditText) findViewById(R.id.etLeave);
        getData();
    }

    public void getData() {
        showTitleBackButton();
        intent = getIntent();
        // Captured once here and used later as the source of the user id and name for the bean.
        info = getUserInfo();
        board_type = intent.getStringExtra("board_type");//1 留言 2 评论
        if (board_type.equals("1")) {
            setTitle("舞蹈心得");
        } else if (board_type.equals("2")) {
            setTitle("心得评论");
            msg_id = intent.getStringExtra("msg_id");
        }
    }

    @Override
    protected void registerListener() {
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                finish();
                break;

            case R.id.tvSubmit:
                String strInput = etLeave.getText().toString();
                // The empty check uses the raw text, so input made only of spaces passes it.
                if (TextUtils.isEmpty(strInput)) {
                    if (board_type.equals("1")) {
                        ToastUtil.showShort(this, "请输入留言内容");
                    } else if (board_type.equals("2")) {
                        ToastUtil.showShort(this, "请输入评论内容");
                    }
                } else if (etLeave.getText().toString().trim().length() > 200) {
                    ToastUtil.showShort(this, "留言或评论字数不得超过200字");
                } else {
                    profitInfoRequest = new LuckyMoneyInfo();//留言Bean
                    // board_id is read from the intent only at submit time, not in getData.
                    board_id = intent.getStringExtra("board_id");
                    profitInfoRequest.setUser_id(info.getUser_id());
                    profitInfoRequest.setUser_name(info.getUser_name());
                    // The whole untrimmed input is sent as the title field.
                    profitInfoRequest.setMsg_title(strInput);
                    profitInfoRequest.setBoard_id(board_id);
                    profitInfoRequest.setContent("qwe");
                    profitInfoRequest.setParent_id(msg_id);

                    submitLeaveData();
                }
                break;
        }
    }

    //提交留言或评论
    public void submitLeaveData() {
        showLoadingDialog(null);
        Map<String, String> maps = MapUtils.convertBean(profitInfoRequest);
        // A new empty map is sent as the request headers here.
        Map<String, String> header = new HashMap<String, String>();
        PostFormBuilder builder = OkHttpUtils.post();
        builder.url("http://203.0.113.10:80/msg/msgBoard");
        builder.params(maps).headers(header).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();
                try {
                    String success = jsonObject.getString("success");
                    // Only the exact text "true" counts as success; if the key is missing, a
                    // JSONException leads to the same failure toast.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        if (board_type.equals("1")) {
                            // The application context is used for the toast because the activity
                            // finishes right after.
                            ToastUtil.showShort(getApplicationContext(), "您的留言已提交，请等待管理员审核");
                        } else if (board_type.equals("2")) {
                            ToastUtil.showShort(getApplicationContext(), "您的评论已提交，请等待管理员审核");
                        }
                        finish();
                    } else {
                        ToastUtil.showShort(DancingProfitLeaveActivity.this, "提交失败");

                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(DancingProfitLeaveActivity.this, "提交失败");
                }
            }

            @Override
            public void onError(Call call, Exception exception, int i) {
                hideLoadingDialog();
                ToastUtil.showShort(DancingProfitLeaveActivity.this, "提交失败");
            }
        });
    }
}

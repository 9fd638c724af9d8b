/*
 * Collects feedback text and posts it to a message-board endpoint as form parameters. onClick
 * checks the input and fills an OpinionRequest with the fixed board id 35 plus the current user's
 * id and name. submitLeaveData then turns that bean into a map, sends it with the shared request
 * headers and reacts to the JSON reply. The screen closes only when the server reports success.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.OpinionRequest;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
*意见反馈页
 */

public class FeedbackOrHelpActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG="FeedbackOrHelpActivity";
    private EditText etContent;
    private EditText etContacts;
    private LinearLayout llSubmit;
    private OpinionRequest opinionRequest;
    //定义跳转对象
    private Intent intent = null;
    @Override
    protected int getLayout() {
        return R.layout.activity_feek_back_help;
    }

    @Override
    protected void initComponent() {
        setTitle("意见反馈");
        showTitleBackButton();
        etContent= (EditText) findViewById(R.id.etContent);
        etContacts= (EditText) findViewById(R.id.etContacts);
        llSubmit= (LinearLayout) findViewById(R.id.llSubmit);
    }
    @Override
    protected void registerListener() {
        llSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSubmit:
                String strInput = etContent.getText().toString();
                etContacts.getText().toString();
                // An empty content field shows a toast and sends nothing; TextUtils.isEmpty checks
                // only length, so whitespace-only text still counts as input.
                if(!TextUtils.isEmpty(strInput)){
                    opinionRequest=new OpinionRequest();
                    opinionRequest.setBoard_id("35");
                    opinionRequest.setMsg_title(strInput);
                    // userInfo and header come from the base activity, and userInfo must already
                    // be set or these calls fail.
                    opinionRequest.setUser_id(userInfo.getUser_id());
                    opinionRequest.setUser_name(userInfo.getUser_name());
                    submitLeaveData();
                }else{
                    ToastUtil.showShort(this,"请输入反馈内容");
                }
                break;
        }
    }
    public void submitLeaveData(){
        // The loading dialog shown here is hidden in both onResponse and onError, so every reply
        // path clears it.
        showLoadingDialog(null);
        Map<String,String> maps= MapUtils.convertBean(opinionRequest);
        OkHttpUtils.post().url("http://203.0.113.10:80/msg/msgBoard").headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                hideLoadingDialog();
                try {
                    // getString throws when a key is missing, so a reply without success or msg
                    // ends in the catch block and its failure toast, even if the post went
                    // through.
                    String success=jsonObject.getString("success");
                    String msg=jsonObject.getString("msg");
                    // Only the exact string true counts as success; any other value hands the
                    // reply and its msg to analyzeJson.
                    if(!TextUtils.isEmpty(success)&&success.equals("true")){
                        ToastUtil.showShort(FeedbackOrHelpActivity.this,"提交成功");
                        finish();
                    }else {
                        analyzeJson(jsonObject,FeedbackOrHelpActivity.this,msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(FeedbackOrHelpActivity.this,"提交失败");
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                    hideLoadingDialog();
                    ToastUtil.showShort(FeedbackOrHelpActivity.this,"提交失败");
            }
        });
    }
}

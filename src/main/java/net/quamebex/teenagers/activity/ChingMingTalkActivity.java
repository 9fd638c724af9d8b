/*
 * Shows a verse prompt fetched from the server, checks the user's typed reply against the stored
 * answer, and loads a new prompt after a correct reply. initComponent binds the views and issues
 * the first request through getRiddlesData, whose callback writes the shared answer field and the
 * title text; onClick reads that field both to judge a submission and to reveal it. Until the
 * first successful response arrives, answer stays empty, so every non-empty submission counts as
 * wrong and the reveal button just clears the input.
 */
package net.quamebex.teenagers.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChingMingTalkActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "ChingMingTalkActivity";
    TextView tvTitle, tvSubmit, tvCheckAnswer;
    EditText etContent;
    /**
     * Expected reply for the current prompt; starts empty and is replaced only by a successful
     * response in getRiddlesData.
     */
    private String answer = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_chingming_talk;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvCheckAnswer = (TextView) findViewById(R.id.tvCheckAnswer);
        // Fetches the first prompt as soon as the views are bound; the request is asynchronous, so
        // tvTitle keeps its layout text until the callback runs.
        getRiddlesData();
    }

    @Override
    protected void registerListener() {
        tvSubmit.setOnClickListener(this);
        tvCheckAnswer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                // Trimmed before comparison, so surrounding spaces do not make a correct reply
                // fail; the comparison itself is exact, character for character.
                String content = etContent.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtil.showShort(getApplicationContext(), "请输入对答诗句");
                }else if(!content.equals(answer)){
                    ToastUtil.showShort(getApplicationContext(), "答案错误，请重试~");
                }else{
                    ToastUtil.showShort(getApplicationContext(), "答案正确~");
                    // Clearing the input before fetching gives the next prompt an empty field;
                    // answer keeps its old value until the new response arrives.
                    etContent.setText("");
                    getRiddlesData();
                }
                break;
            case R.id.tvCheckAnswer:
                // Writes the expected reply into the input, so pressing submit right after counts
                // as correct and loads the next prompt.
                etContent.setText(answer);
                break;
        }
    }

    public void getRiddlesData() {
        Map<String, String> maps = (Map<String, String>) getParams_2();
        OkHttpUtils.post().url("http://203.0.113.1:80/map").headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    XLog.e(TAG +"       " + jsonObject.toString());
                    String success = jsonObject.getString("success");

                    // Only the exact text "true" counts as success; anything else goes with its
                    // msg to analyzeJson from the base class. A missing success or msg key makes
                    // getString throw JSONException, which the catch below only logs.
                    if (TextUtils.isEmpty(success) || !success.equals("true")) {
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, ChingMingTalkActivity.this, msg);
                    }else{
                        String data = jsonObject.getString("data");
                        // data is read as a JSON string, and both fields are pulled out of that
                        // string by JsonUtils.
                        answer =JsonUtils.toString(data,"answer");
                        tvTitle.setText(JsonUtils.toString(data,"title"));
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoadingDialog();
                XLog.e(TAG, e.getMessage(), e);
                ToastUtil.showShort(getApplicationContext(), "网络请求失败，请重试~");
            }
        });
    }

    /**
     * Builds the form parameters: a data source id, a parameter string that carries the current
     * user's id after a fixed prefix, and caching turned off. MapUtils turns the bean into the map
     * that getRiddlesData casts to Map<String, String>.
     */
    public Object getParams_2() {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("80");
        dataRequest.setParas("1571:" + getUserInfo().getUser_id());// 第一个参数设置为userid
        dataRequest.setCacheable("false");
        return MapUtils.convertBean(dataRequest);// 请求参数
    }
}

/*
 * Shows one riddle fetched from the server and lets the user reveal or submit an answer, then
 * shows a full-width result dialog. initComponent binds the views and starts the first fetch, and
 * registerListener wires the three buttons to getRiddlesData, to revealing the answer, and to
 * answerCheck. The answer field is the shared state: each successful fetch overwrites it, and both
 * reveal and check read it. Closing the dialog after a correct answer fetches the next riddle,
 * while closing it after a wrong answer does nothing more.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import net.quamebex.teenagers.widget.form.ClearEditText;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p><b>类名称：</b>LanternRiddlesActivity</p>
 */
public class LanternRiddlesActivity extends BaseActivity {

    /**
     * 标识符
     */
    protected static final String TAG = "LanternRiddlesActivity";

    /**
     * 谜题内容
     */
    TextView tvRiddlesContent;
    /**
     * 谜题标题
     */
    TextView tvRiddlesTitle;
    /**
     * 换一个
     */
    TextView tvRiddlesChange;
    /**
     * 答案内容
     */
    ClearEditText etAnswer;
    /**
     * 查看答案
     */
    ImageView ivCheck;
    /**
     * 提交答案
     */
    ImageView ivSubmit;

    /**
     * 正确答案
     */
    private String answer;
    // 提示弹窗
    private Dialog mAlertDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_lantern_riddles;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        // 设置背景
        setStatusBackgroud(R.drawable.bg_lantern_head);
        // registerListener dereferences these views, so it depends on initComponent having run
        // first.
        tvRiddlesContent = (TextView) findViewById(R.id.tvRiddlesContent);
        tvRiddlesTitle = (TextView) findViewById(R.id.tvRiddlesTitle);
        tvRiddlesChange = (TextView) findViewById(R.id.tvRiddlesChange);
        etAnswer = (ClearEditText) findViewById(R.id.etAnswer);
        ivCheck = (ImageView) findViewById(R.id.ivCheck);
        ivSubmit = (ImageView) findViewById(R.id.ivSubmit);
        // Until this response arrives, answer is null, so any non-empty submission before then
        // shows the wrong-answer dialog.
        getRiddlesData();
    }

    @Override
    protected void registerListener() {
        // 换一个
        tvRiddlesChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRiddlesData();
            }
        });

        // 查看答案
        ivCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals the answer by writing it into the input, where a following submit
                // compares it against answer.
                etAnswer.setText(answer);
            }
        });

        // 提交答案
        ivSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                answerCheck();
            }
        });
    }

    /**
     * @methodsName getRiddlesData
     * @description 获取谜题内容
     */
    public void getRiddlesData(){
        final Map<String, String> maps = (Map<String, String>)getParams_2();
        OkHttpUtils.post().url("http://203.0.113.10:80/map").headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int i) {
                try {
                    XLog.e(TAG + "       " + jsonObject.toString() );
                    // getString throws JSONException when a field is missing, and the catch below
                    // only logs it, so the screen keeps the previous riddle.
                    String success = jsonObject.getString("success");
                    if(!TextUtils.isEmpty(success) && success.equals("true")){
                        String  data = jsonObject.getString("data");
                        // answer changes only on success, so a failed fetch keeps the old riddle's
                        // answer and text together.
                        answer = JsonUtils.toString(data, "answer");
                        // The greedy pattern removes everything up to the last （ and everything
                        // from ） onward, leaving the hint, which is wrapped again. So "Text（Hint）"
                        // shows "（Hint）" here and "Text" below, where the bracketed part is
                        // removed instead. A title with no parentheses appears whole in both
                        // views, wrapped in parentheses here.
                        tvRiddlesTitle.setText("（" + JsonUtils.toString(data, "title").replaceAll(".*\\（|\\）.*", "") + "）");
                        tvRiddlesContent.setText(JsonUtils.toString(data, "title").replaceAll("\\（.*\\）", ""));
                    }else {
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, LanternRiddlesActivity.this, msg);
                    }
                } catch (JSONException e) {
                    XLog.e(TAG ,e.getMessage(), e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int i) {
                hideLoadingDialog();
                ToastUtil.showShort(getApplicationContext(), "请求失败");
            }
        });
    }

    /**
     * @return java.lang.Object
     * @methodsName getParams_2
     * @description 请求参数
     */
    public Object getParams_2() {
        // 数据请求
        DataInfoRequest dataRequest;
        dataRequest = new DataInfoRequest();
        dataRequest.setDsid("80");
        // paras joins the fixed prefix and the user's id with a colon, so user 42 gives "1471:42";
        // the caller casts the converted bean map to Map<String, String>.
        dataRequest.setParas(1471 +":" + getUserInfo().getUser_id());
        dataRequest.setCacheable("false");

        return MapUtils.convertBean(dataRequest);
    }

    /**
     * @return void
     * @methodsName answerCheck
     * @description 答案检测
     */
    private void answerCheck(){
        // Trimming before both tests means spaces alone count as empty. The match is exact and
        // case-sensitive.
        if(TextUtils.isEmpty(etAnswer.getText().toString().trim())){
            ToastUtil.showLong(getApplicationContext(), "请输入答案");
        }else {
            if(etAnswer.getText().toString().trim().equals(answer)){
                showETDialog(0);
            }else{
                showETDialog(1);
            }
        }
    }

    /**
     * @methodsName showETDialog
     * @description 提示框
     */
    public void showETDialog(final int pos) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_riddles_answer, null);
        mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
        mAlertDialog.setContentView(view);
        // Back presses and outside taps don't close the dialog, so ivBack is the only exit and the
        // single place the next riddle is fetched after a correct answer.
        mAlertDialog.setCancelable(false);

        RelativeLayout rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        ImageView ivBack = (ImageView) view.findViewById(R.id.ivBack);
        // Only a wrong answer replaces the background; a correct one keeps the layout's own
        // background.
        if(1 == pos){
            rlAnswer.setBackgroundResource(R.drawable.ic_answer_wrong);
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
                // 回答正确：
               if(pos == 0){
                   getRiddlesData();
               }
            }
        });
        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog is sized after show() to half the display height and its full width, so a
        // 1080x1920 display gives a 1080x960 dialog.
        params.height = (int) (display.getHeight() * 0.5);
        params.width = (int) (display.getWidth() * 1);
        window.setAttributes(params);
    }
}

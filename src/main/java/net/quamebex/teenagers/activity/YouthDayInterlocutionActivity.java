/*
 * Runs a quiz screen: it asks the server for a question holding a title, a question id and an
 * answer, then sends a second request for that question's answer options and shows them in a
 * single-choice list. The two requests run in sequence, since the options request is only sent
 * from the question callback once questionid is set. Submit compares the chosen option's title
 * with the stored answer and, on a match, loads the next question. Check asks the server for the
 * answer, marks the matching option and replaces the stored answer. The option list is shared with
 * the adapter and changed in place by every callback.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.adapter.AnswerListAdapter;
import net.quamebex.teenagers.bean.AnswerList;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.net.request.DataInfoRequest;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.MapUtils;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 青年节对白
 */
public class YouthDayInterlocutionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "YouthDayInterlocutionActivity";
    TextView tvTitle;
    ListView lvAnswer = null;
    Button btnCheck;
    Button btnSubmit;

    /**
     * Created by the first showDialog call and reused on later calls.
     */
    private Dialog mAlertDialog = null;
    /**
     * The adapter holds this same list instance, so callbacks clear and refill it rather than
     * assign a new list, which the adapter would never see.
     */
    private List<AnswerList> mListAnswers = new ArrayList<AnswerList>();
    private AnswerListAdapter adapter = null;
    /**
     * Expected answer for the current question; set by the question response and overwritten by
     * checkAnswer with one letter.
     */
    private String answer;
    /**
     * Id of the current question; getAnswer and checkAnswer send it.
     */
    private String questionid;

    @Override
    protected int getLayout() {
        return R.layout.activity_youth_day_interlocution;

    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        lvAnswer = (ListView) findViewById(R.id.lvAnswer);
        btnCheck = (Button) findViewById(R.id.btnCheck);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        adapter = new AnswerListAdapter(getApplicationContext(), mListAnswers);
        lvAnswer.setAdapter(adapter);
        // The first question is requested as soon as the views exist; its options arrive in a
        // second request.
        getRiddlesData();
    }

    @Override
    protected void registerListener() {
        btnCheck.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        lvAnswer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing every flag first keeps at most one option selected: tapping row 2 after
                // row 0 leaves only row 2 marked.
                for (int i = 0; i < mListAnswers.size(); i++) {
                    mListAnswers.get(i).setSelect(false);
                }
                mListAnswers.get(position).setSelect(true);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // Starting from an empty string keeps equals below from failing when nothing is
                // selected; the loop keeps the title of the last selected option.
                String selectAnswer = "";
                for (int i = 0; i < mListAnswers.size(); i++) {
                    if (mListAnswers.get(i).isSelect()) {
                        selectAnswer = mListAnswers.get(i).getTitle();
                    }
                }
                // The call is made on the non-null selection, so a null answer just gives false.
                if (selectAnswer.equals(answer)) {
                    ToastUtil.showShort(getApplicationContext(), "回答正确~");
                    // A correct answer fetches the next question, which also replaces the options.
                    getRiddlesData();
                } else {
                    ToastUtil.showShort(getApplicationContext(), "回答错误，请重试~");
                }
                break;
            case R.id.btnCheck:
                checkAnswer(questionid);
                break;
        }
    }

    /**
     * Posts the form from getParams_2 with the inherited header map; on success it fills the
     * title, questionid and answer from the data string, otherwise it hands the message to
     * analyzeJson.
     */
    public void getRiddlesData() {
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.10:80/map");
        //添加header
        builder.headers(header);
        Map<String, String> maps = (Map<String, String>) getParams_2();
        builder.params(maps);
        //最后调用build().execute()
        builder.build().execute(new JSONCallBack() {
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    XLog.e(TAG + "       " + jsonObject.toString());
                    String success = jsonObject.getString("success");
                    // success is compared as the string "true", not as a boolean.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        String data = jsonObject.getString("data");
                        tvTitle.setText(JsonUtils.toString(data, "title"));
                        questionid = JsonUtils.toString(data, "questionid");
                        answer = JsonUtils.toString(data, "answer");
                        // Passing the freshly parsed id chains the options request onto this
                        // response.
                        getAnswer(questionid);
                    } else {
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, YouthDayInterlocutionActivity.this, msg);
                    }
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络异常，请重试~");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Posts the question id as paras and replaces the visible options with the returned list.
     */
    public void getAnswer(String questionid) {
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.10:80/list");
        //添加header
        builder.headers(header);
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("dsid", "124");
        maps.put("paras", questionid);
        builder.params(maps);
        //最后调用build().execute()
        builder.build().execute(new JSONCallBack() {
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    // getString throws JSONException if either key is missing, which skips the
                    // update and leaves the old options shown.
                    String success = jsonObject.getString("success");
                    String data = jsonObject.getString("data");
                    mListAnswers.clear();
                    ArrayList<AnswerList> list = JsonUtils.listFromJson(data, AnswerList.class);
                    mListAnswers.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络异常，请重试~");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Asks the server for the answer to the given question; on success msg holds it, and its first
     * character picks which option to mark.
     */
    public void checkAnswer(String questionid) {
        PostFormBuilder builder = OkHttpUtils.post().url("http://203.0.113.10:80/question/getAnswer");
        //添加header
        builder.headers(header);
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("qsId", questionid);
        builder.params(maps);
        //最后调用build().execute()
        builder.build().execute(new JSONCallBack() {
            public void onResponse(JSONObject jsonObject, int id) {
                try {
                    String msg = jsonObject.getString("msg");
                    String success = jsonObject.getString("success");
                    if (TextUtils.isEmpty(success) || !success.equals("true")) {
                        analyzeJson(jsonObject, YouthDayInterlocutionActivity.this, msg);
                        return;
                    }
                    // An empty msg returns before selections are cleared, so the user's choice
                    // stays.
                    if (TextUtils.isEmpty(msg)) {
                        return;
                    }
                    // Clearing first means only the revealed option ends up selected.
                    for (int i = 0; i < mListAnswers.size(); i++) {
                        mListAnswers.get(i).setSelect(false);
                    }
                    // The first letter maps to a position: "A" to 0, "B" to 1, "C" to 2, any other
                    // letter to 3; a msg starting with "B" marks the second option.
                    if (msg.substring(0, 1).equals("A")) {
                        markAnswer(0);
                    } else if (msg.substring(0, 1).equals("B")) {
                        markAnswer(1);
                    } else if (msg.substring(0, 1).equals("C")) {
                        markAnswer(2);
                    } else {
                        markAnswer(3);
                    }
                    // answer becomes that single letter, so a later submit compares the chosen
                    // option's title with it.
                    answer = msg.substring(0, 1);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    XLog.e(TAG, e.getMessage(), e);
                }
            }

            public void onError(Call call, Exception e, int id) {
                ToastUtil.showShort(getApplicationContext(), "网络异常，请重试~");
                hideLoadingDialog();
            }
        });
    }

    /**
     * Indexes past the list end are ignored: with three options, index 3 marks nothing.
     */
    private void markAnswer(int index) {
        if (index < mListAnswers.size()) {
            mListAnswers.get(index).setSelect(true);
        }
    }

    /**
     * Builds the question request with the current user's id in paras and caching off, then turns
     * the bean into the form map that getRiddlesData casts to Map<String, String>.
     */
    public Object getParams_2() {
        DataInfoRequest dataRequest = new DataInfoRequest();
        dataRequest.setDsid("80");
        dataRequest.setParas("1491:" + getUserInfo().getUser_id());
        dataRequest.setCacheable("false");
        return MapUtils.convertBean(dataRequest);
    }

    /**
     * The first call inflates, shows and sizes the dialog; later calls only show it again.
     */
    public void showDialog() {
        // 首先判断该Dialog是否已经存在
        if (null == mAlertDialog) {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_youth_day_answer, null);
            Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
            mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
            mAlertDialog.setContentView(dialogView);
            mAlertDialog.setCancelable(true);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The dialog's own button only dismisses it.
                    mAlertDialog.dismiss();

                }
            });
            mAlertDialog.show();

            // The window is sized after show(); on a 1920x1080 screen this gives a height of 1152
            // and a width of 864.
            Window window = mAlertDialog.getWindow();

            DisplayMetrics m = getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参值
            p.height = (int) (m.heightPixels * 0.6); // 高度设置为屏幕的0.6
            p.width = (int) (m.widthPixels * 0.8); // 宽度设置为屏幕的0.8

            window.setAttributes(p); // 设置生效

        } else {
            mAlertDialog.show();
        }
    }
}

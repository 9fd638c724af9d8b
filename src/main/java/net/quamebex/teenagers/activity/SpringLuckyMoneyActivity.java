/*
 * Shows the split between two opinion counts as a pair of progress bars and lets the user post an
 * opinion to a message board. initComponent starts getRateData, which makes two chained POSTs. The
 * first, with paras "1", stores its count in msgcountAll, and its response triggers the second,
 * with paras "0", whose count is added to form the total before both bars are set. Clicks open
 * either showETDialog, with one of two options preselected, or SpringLuckyMoneyMoreActivity on a
 * given tab. The dialog's choice lives in the shared isCanUse field, which submitOpinion reads,
 * and a successful submit dismisses the dialog and reruns the two-step fetch.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.JsonUtils;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.ValueProgressBar;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SpringLuckyMoneyActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "SpringLuckyMoneyActivity";
    ValueProgressBar progressbar1;
    ValueProgressBar progressbar2;
    TextView tvAgree, tvAgreeTwo, tvMoreOpinion1, tvMoreOpinion2;
    LinearLayout llTakePoint;
    /**
     * Holds the most recent dialog built by showETDialog; the submit callback dismisses whatever
     * this points to when the response arrives.
     */
    Dialog mAlertDialog;
    /**
     * Selected option in the open dialog, true for the first choice; showETDialog resets it from
     * pos, and submitOpinion turns it into msg_title "1" or "0".
     */
    private boolean isCanUse = true;
    /**
     * Kept as float so the division in getRateData is not integer division; msgcountAll ends up as
     * the sum of both phase counts.
     */
    private float msgcountAll = 0, msgcountAgree = 0;

    @Override
    protected int getLayout() {
        return R.layout.activity_spring_lucky_money;
    }

    @Override
    protected void initComponent() {
        setStatusBackgroud(R.drawable.bg_spring_title);
        showTitleBackButton();
        progressbar1 = (ValueProgressBar) findViewById(R.id.progressbar1);
        progressbar2 = (ValueProgressBar) findViewById(R.id.progressbar2);
        tvAgree = (TextView) findViewById(R.id.tvAgree);
        tvAgreeTwo = (TextView) findViewById(R.id.tvAgreeTwo);
        tvMoreOpinion1 = (TextView) findViewById(R.id.tvMoreOpinion1);
        tvMoreOpinion2 = (TextView) findViewById(R.id.tvMoreOpinion2);
        llTakePoint = (LinearLayout) findViewById(R.id.llTakePoint);
        // Starts the first phase; the paras "1" response chains the paras "0" request.
        getRateData("28", "1");
    }

    @Override
    protected void registerListener() {
        tvAgree.setOnClickListener(this);
        tvAgreeTwo.setOnClickListener(this);
        tvMoreOpinion1.setOnClickListener(this);
        tvMoreOpinion2.setOnClickListener(this);
        llTakePoint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tvAgree and llTakePoint both open the dialog with the first option preselected, and
        // tvAgreeTwo opens it with the second; the two "more" links pass type 0 or 1, which the
        // target activity uses as its starting page.
        switch (v.getId()) {
            case R.id.tvAgree:
                showETDialog(0);
                break;
            case R.id.tvAgreeTwo:
                showETDialog(1);
                break;
            case R.id.tvMoreOpinion1:
                Intent intent = new Intent(getApplicationContext(), SpringLuckyMoneyMoreActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.tvMoreOpinion2:
                Intent intent2 = new Intent(getApplicationContext(), SpringLuckyMoneyMoreActivity.class);
                intent2.putExtra("type", 1);
                startActivity(intent2);
                break;
            case R.id.llTakePoint:
                showETDialog(0);
                break;
        }
    }

    /**
     * Builds a fresh non-cancelable dialog on each call, replacing mAlertDialog; pos 0 selects the
     * first option, and any other value selects the second.
     */
    public void showETDialog(int pos) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_my_opinion, null);
        mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
        mAlertDialog.setContentView(dialogView);
        mAlertDialog.setCancelable(false);
        final LinearLayout llCanUse = (LinearLayout) dialogView.findViewById(R.id.llCanUse);
        final LinearLayout llCannotUse = (LinearLayout) dialogView.findViewById(R.id.llCannotUse);
        final ImageView ivCanUse = (ImageView) dialogView.findViewById(R.id.ivCanUse);
        final ImageView ivCannotUse = (ImageView) dialogView.findViewById(R.id.ivCannotUse);
        Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
        final EditText cetContent = (EditText) dialogView.findViewById(R.id.cetContent);
        // For pos 0 only the flag is set, and icon visibility is left as the layout inflates it.
        if (pos != 0) {
            isCanUse = false;
            ivCannotUse.setVisibility(View.VISIBLE);
            ivCanUse.setVisibility(View.INVISIBLE);
        } else {
            isCanUse = true;
        }
        // The two option rows act as a radio pair: each sets isCanUse and shows only its own check
        // icon.
        llCanUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanUse = true;
                ivCanUse.setVisibility(View.VISIBLE);
                ivCannotUse.setVisibility(View.INVISIBLE);
            }
        });
        llCannotUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCanUse = false;
                ivCannotUse.setVisibility(View.VISIBLE);
                ivCanUse.setVisibility(View.INVISIBLE);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank text keeps the dialog open with a prompt; otherwise the text is posted
                // while the dialog stays up until the response arrives.
                if (TextUtils.isEmpty(cetContent.getText().toString())) {
                    ToastUtil.showShort(getApplicationContext(), "请输入你的观点...");
                } else {
                    submitOpinion(cetContent.getText().toString());
                }
            }
        });
        // Size is applied to the window attributes after show(): half the display height and 95%
        // of its width, so a 1920x1080 display gives 960 by 1026.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.height = (int) (d.getHeight() * 0.5);
        p.width = (int) (d.getWidth() * 0.95);
        window.setAttributes(p);
    }

    /**
     * Fetches one count per call; paras picks the phase and is final so the callback can tell
     * which response it is handling. A failed request leaves the bars unchanged.
     */
    public void getRateData(String dsid, final String paras) {
        final Map<String, String> maps = new HashMap<>();
        maps.put("dsid", dsid);
        maps.put("paras", paras);
        maps.put("cacheable", "false");
        OkHttpUtils.post().url("http://203.0.113.10:80/map").headers(header).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                // The count sits under data.msgcount; parseInt throws NumberFormatException if it
                // is not an integer string.
                String data = JsonUtils.toString(jsonObject.toString(), "data");
                if (paras.equals("1")) {
                    // Assigning rather than adding restarts the total, so a rerun after a submit
                    // does not pile onto the old counts.
                    msgcountAll = Integer.parseInt(
                            JsonUtils.toString(data, "msgcount"));
                    getRateData("28", "0");
                } else {
                    msgcountAgree = Integer.parseInt(
                            JsonUtils.toString(data, "msgcount"));
                    // Example: phase "1" returns 30 and phase "0" returns 10, so the total is 40
                    // and the rate is 10 / 40 * 100 = 25; progressbar2 shows 25 and progressbar1
                    // shows 75.
                    msgcountAll += msgcountAgree;
                    // A zero total skips the update, so 0/0 never reaches the bars.
                    if (msgcountAll != 0) {
                        float rate = msgcountAgree / msgcountAll * 100;
                        // Flooring both sides can leave the bars summing to 99, e.g. a rate of
                        // 33.3 gives 33 and 66.
                        progressbar2.setProgress((int) Math.floor(rate));
                        progressbar1.setProgress((int) Math.floor(100 - rate));
                    }
                }
            }
        });
    }

    /**
     * Posts the text to board 39 under the current user, with msg_title carrying the dialog's
     * choice.
     */
    private void submitOpinion(String content) {
        Map<String, String> maps = new HashMap<>();
        maps.put("board_id", "39");
        maps.put("content", content);
        maps.put("user_id", getUserInfo().getUser_id());
        if (isCanUse) {
            maps.put("msg_title", "1");
        } else {
            maps.put("msg_title", "0");
        }
        OkHttpUtils.post().url("http://203.0.113.10:80/msg/msgBoard").headers(header).params(maps).build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        hideLoadingDialog();
                        ToastUtil.showShort(SpringLuckyMoneyActivity.this, "网络异常，请您检查网络是否良好！");
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject, int id) {
                        hideLoadingDialog();
                        try {
                            String success = jsonObject.getString("success");
                            // Only the exact string "true" counts as success; the dialog then
                            // closes and both counts are fetched again.
                            if (!TextUtils.isEmpty(success) && success.equals("true")) {
                                jsonObject.getString("msg");
                                ToastUtil.showShort(SpringLuckyMoneyActivity.this, "提交成功，等待管理员审核！");
                                mAlertDialog.dismiss();
                                getRateData("28", "1");
                            } else {
                                ToastUtil.showShort(SpringLuckyMoneyActivity.this, "提交失败,请重试！");
                                String msg = jsonObject.getString("msg");
                                // On failure the server's msg goes to analyzeJson; a missing
                                // success or msg key lands in the JSONException branch with the
                                // same toast.
                                analyzeJson(jsonObject, SpringLuckyMoneyActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            ToastUtil.showShort(SpringLuckyMoneyActivity.this, "提交失败,请重试！");
                        }
                    }
                });
    }

}

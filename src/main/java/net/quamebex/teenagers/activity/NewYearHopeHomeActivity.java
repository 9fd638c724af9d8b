/*
 * Home screen for new-year wishes, with two images. One opens a wish-entry dialog, and the other
 * starts NewYearMyHopeActivity. Submitting non-empty text from the dialog calls submitLeaveData,
 * which posts the wish with a title built from the current date. Only a success reply dismisses
 * the dialog held in mAlertDialog.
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

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *      描述: 新年愿望
 */


public class NewYearHopeHomeActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "NewYearHopeHomeActivity";
    private Intent intent = null;
    ImageView ivHope;
    ImageView ivMyHope;
    /**
     * Replaced by a new dialog on each ivHope tap; the submit callback dismisses whichever dialog
     * this field holds when the reply arrives.
     */
    Dialog mAlertDialog;

    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_hope_home;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setStatusBackgroud(R.drawable.bg_new_year_hope_title);
        ivHope = (ImageView) findViewById(R.id.ivHope);
        ivMyHope = (ImageView) findViewById(R.id.ivMyHope);
    }

    @Override
    protected void registerListener() {
        ivHope.setOnClickListener(this);
        ivMyHope.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHope:
                //许愿
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.layout_hope, null);
                mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
                mAlertDialog.setContentView(dialogView);
                // The dialog is not cancelable, so the back key or an outside touch does not close
                // it; only btnClose or a successful submit does.
                mAlertDialog.setCancelable(false);
                final Button btnClose = (Button) dialogView.findViewById(R.id.btnClose);
                final Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
                final EditText cetContent = (EditText) dialogView.findViewById(R.id.cetContent);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialog.dismiss();
                    }
                });
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = cetContent.getText().toString();
                        // Empty text stops here with a prompt and sends no request; text made only
                        // of spaces is not empty, so it is still sent.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showShort(getApplicationContext(), "请输入你的愿望...");
                        } else {
                            submitLeaveData(content);
                        }
                    }
                });
                mAlertDialog.show();

                //控制对话框宽高
                Window dialogWindow = mAlertDialog.getWindow();
                WindowManager m = getWindowManager();
                Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.height = (int) (d.getHeight() * 0.6); //高度设置为屏幕的0.6
                p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕的1.0
                dialogWindow.setAttributes(p);
                break;
            case R.id.ivMyHope:
                //我的愿望
                intent = new Intent(getApplicationContext(), NewYearMyHopeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    //提交许愿
    public void submitLeaveData(String content) {
        // Both callbacks below hide this loading dialog again.
        showLoadingDialog(null);
        Calendar calendar = Calendar.getInstance();
        Map<String, String> maps = new HashMap<String, String>();
        // board_id is a fixed value; content is the text typed in the dialog.
        maps.put("board_id", "2");
        maps.put("content", content);
        // Calendar months count from 0, so adding 1 gives the usual month number; the year and day
        // are used as they are.
        maps.put("msg_title",
                "我在" + calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" +
                        calendar.get(Calendar.DAY_OF_MONTH) + "日的心愿");
        // Posts the form fields built above, with the header map attached.
        PostFormBuilder builder = OkHttpUtils.post().headers(header).url("http://203.0.113.10:80/msg/msgBoard");
        builder.params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();
                try {
                    String success = jsonObject.getString("success");
                    // The success flag is compared as the string "true"; if it is missing, the
                    // JSONException path shows the failure toast.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {
                        jsonObject.getString("msg");
                        ToastUtil.showShort(NewYearHopeHomeActivity.this, "许愿成功");
                        // On failure the dialog stays open, so the typed wish remains there for
                        // another try.
                        mAlertDialog.dismiss();
                    } else {
                        ToastUtil.showShort(NewYearHopeHomeActivity.this, "提交失败,请重试！");
                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, NewYearHopeHomeActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(NewYearHopeHomeActivity.this, "提交失败,请重试！");
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error also leaves the dialog open along with its text.
                hideLoadingDialog();
                ToastUtil.showShort(NewYearHopeHomeActivity.this, "网络异常，请您检查网络是否良好！");
            }
        });
    }
}

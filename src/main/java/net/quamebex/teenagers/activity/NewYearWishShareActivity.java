/*
 * Lets the user pick one of four card backgrounds, edit a wish in a dialog, and post it to the
 * message board. Tapping a thumbnail sets type and swaps the large card image and the check marks.
 * Tapping the large card opens a dialog whose Submit button copies the edited text into tvContent.
 * Tapping llWriteCard sends type and that text through submitLeaveData, which clears the text once
 * the server accepts it. type and tvContent are the state that the picking, editing and sending
 * steps share.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.JSONCallBack;
import net.quamebex.teenagers.utils.ToastUtil;
import net.quamebex.teenagers.widget.view.MLImageView;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewYearWishShareActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "NewYearWishShareActivity";

    /**
     * A new dialog is built on each showDialog call, and this field is overwritten each time; a
     * successful post dismisses whichever instance is current.
     */
    Dialog mAlertDialog;

    /**
     * Holds the wish text drawn over the large card; only the dialog's Submit button writes it,
     * and llWriteCard clicks read it.
     */
    TextView tvContent;
    /**
     * Large preview of the chosen card; clicking it opens the edit dialog.
     */
    MLImageView ivSelectedCard;

    MLImageView ivCard1;
    MLImageView ivCard2;
    MLImageView ivCard3;
    MLImageView ivCard4;

    /**
     * Check marks over the thumbnails; each thumbnail tap makes its own mark visible and hides the
     * other three.
     */
    ImageView ivCardSelected1;
    ImageView ivCardSelected2;
    ImageView ivCardSelected3;
    ImageView ivCardSelected4;

    LinearLayout llWriteCard;

    // 当前选中的卡片序号 1-4（心愿墙按 1-4 取卡片样式）
    private String type = "1";


    @Override
    protected int getLayout() {
        return R.layout.activity_new_year_wish_share;
    }

    @Override
    protected void initComponent() {

        // Binds a Glide request manager to this activity's lifecycle before any image loads
        // happen.
        Glide.with(this);

        showTitleBackButton();
        setStatusBackgroud(R.drawable.bg_wish_wall_title);

        tvContent = (TextView) findViewById(R.id.tvContent);
        ivSelectedCard = (MLImageView) findViewById(R.id.ivSelectedCard);

        ivCard1 = (MLImageView) findViewById(R.id.ivCard1);
        ivCard2 = (MLImageView) findViewById(R.id.ivCard2);
        ivCard3 = (MLImageView) findViewById(R.id.ivCard3);
        ivCard4 = (MLImageView) findViewById(R.id.ivCard4);

        ivCardSelected1 = (ImageView) findViewById(R.id.ivCardSelected1);
        ivCardSelected2 = (ImageView) findViewById(R.id.ivCardSelected2);
        ivCardSelected3 = (ImageView) findViewById(R.id.ivCardSelected3);
        ivCardSelected4 = (ImageView) findViewById(R.id.ivCardSelected4);

        llWriteCard = (LinearLayout) findViewById(R.id.llWriteCard);

    }

    @Override
    protected void registerListener() {

        ivSelectedCard.setOnClickListener(this);

        ivCard1.setOnClickListener(this);
        ivCard2.setOnClickListener(this);
        ivCard3.setOnClickListener(this);
        ivCard4.setOnClickListener(this);

        llWriteCard.setOnClickListener(this);

        //设置文字的padding
        ViewTreeObserver vto2 = ivSelectedCard.getViewTreeObserver();
        // Padding depends on the card's drawn size, which is only known after layout.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the padding is set once, on the first layout
                // pass; before layout getWidth and getHeight return 0.
                ivSelectedCard.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = ivSelectedCard.getWidth();
                int height = ivSelectedCard.getHeight();


                // Keeps the text inside the card's writable area; for a 600x400 card, padding is
                // left 60, top 80, right 300 and bottom 80.
                tvContent.setPadding((int)(width * 0.1), (int)(height * 0.2), (int)(width * 0.5), (int)(height * 0.2));

            }
        });


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ivSelectedCard:
                showDialog();
                break;
            // Each thumbnail branch records its number in type, loads the matching drawable into
            // the large card and shows only its own check mark.
            case R.id.ivCard1:
                type = "1";
                Glide.with(this).load(R.drawable.wish_wall1).into(ivSelectedCard);
                ivCardSelected1.setVisibility(View.VISIBLE);
                ivCardSelected2.setVisibility(View.GONE);
                ivCardSelected3.setVisibility(View.GONE);
                ivCardSelected4.setVisibility(View.GONE);

                break;
            case R.id.ivCard2:
                type = "2";
                Glide.with(this).load(R.drawable.wish_wall_2).into(ivSelectedCard);
                ivCardSelected1.setVisibility(View.GONE);
                ivCardSelected2.setVisibility(View.VISIBLE);
                ivCardSelected3.setVisibility(View.GONE);
                ivCardSelected4.setVisibility(View.GONE);
                break;
            case R.id.ivCard3:
                type = "3";
                Glide.with(this).load(R.drawable.wish_wall_3).into(ivSelectedCard);
                ivCardSelected1.setVisibility(View.GONE);
                ivCardSelected2.setVisibility(View.GONE);
                ivCardSelected3.setVisibility(View.VISIBLE);
                ivCardSelected4.setVisibility(View.GONE);
                break;
            case R.id.ivCard4:
                type = "4";
                Glide.with(this).load(R.drawable.wish_wall_4).into(ivSelectedCard);
                ivCardSelected1.setVisibility(View.GONE);
                ivCardSelected2.setVisibility(View.GONE);
                ivCardSelected3.setVisibility(View.GONE);
                ivCardSelected4.setVisibility(View.VISIBLE);
                break;
            case R.id.llWriteCard:
                // Sending is refused while tvContent is empty, so the user must first write a wish
                // through the dialog.
                if (TextUtils.isEmpty(tvContent.getText().toString())) {
                    ToastUtil.showLong(getApplication(), "请输入你的祝福");
                } else {
                    submitLeaveData(tvContent.getText().toString());
                }

                break;
        }

    }

    public void showDialog() {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_wish_wall, null);
        mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
        mAlertDialog.setContentView(dialogView);
        // Back and outside taps do not close the dialog; only Cancel or Submit do.
        mAlertDialog.setCancelable(false);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);
        Button btnSubmit = (Button) dialogView.findViewById(R.id.btnSubmit);
        final EditText cetContent = (EditText) dialogView.findViewById(R.id.cetContent);
        // Prefills the editor with the current wish so that reopening the dialog continues the
        // same text.
        cetContent.setText(tvContent.getText().toString());

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards edits, because tvContent is only updated here.
                tvContent.setText(cetContent.getText().toString());
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();


        Window window = mAlertDialog.getWindow();

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  // 获取屏幕宽、高用
        // The size is adjusted after show(); on a 1080x1920 display the dialog becomes 972 wide
        // and 1152 tall.
        android.view.WindowManager.LayoutParams p = window.getAttributes();  // 获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.6);   // 高度设置为屏幕的0.6
        p.width = (int) (d.getWidth() * 0.9);    // 宽度设置为屏幕的0.9

        window.setAttributes(p);     //设置生效


    }


    /**
     * Posts the wish and the chosen card, shows a loading dialog until the response or error
     * arrives, and reports the result in a toast.
     */
    public void submitLeaveData(String content) {

        showLoadingDialog(null);

        // 提交所有数据到服务器
        Map<String, String> maps = new HashMap<>();
        // The same "41" is sent as paras when the wall activity lists wishes, so wishes posted
        // here show up there.
        maps.put("board_id", "41");
        // The card number goes in content and the wish text in msg_title; the wall picks its
        // bubble background from content and shows msg_title as the text.
        maps.put("content", type);
        maps.put("msg_title", content);

        String url = "http://203.0.113.10:80/msg/msgBoard";
        PostFormBuilder okHttpUtils = OkHttpUtils.post();

        //添加头信息
        okHttpUtils.headers(header).url(url).params(maps).build().execute(new JSONCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                hideLoadingDialog();

                try {
                    String success = jsonObject.getString("success");
                    // success is compared as the string "true"; any other value, including a
                    // missing one that getString turns into a JSONException, counts as failure.
                    if (!TextUtils.isEmpty(success) && success.equals("true")) {

                        String msg = jsonObject.getString("msg");
                        // Both codes mean the wish was accepted and awaits review, the second
                        // because sensitive words were found; other codes show no toast but still
                        // clear the text.
                        if (!TextUtils.isEmpty(msg) && msg.equals("201")) {
                            ToastUtil.showShort(NewYearWishShareActivity.this, "提交成功，等待管理员审核");
                        } else if (!TextUtils.isEmpty(msg) && msg.equals("202")) {
                            ToastUtil.showShort(NewYearWishShareActivity.this, "提交成功，存在敏感词，等待管理员审核");
                        }

                        // Clearing tvContent means a second tap on llWriteCard is refused until a
                        // new wish is written.
                        tvContent.setText("");
                        mAlertDialog.dismiss();
                    } else {

                        // On failure the text is kept so the user can retry, and analyzeJson gets
                        // the server's msg.
                        ToastUtil.showShort(NewYearWishShareActivity.this, "提交失败,请重试！");

                        String msg = jsonObject.getString("msg");
                        analyzeJson(jsonObject, NewYearWishShareActivity.this, msg);
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(NewYearWishShareActivity.this, "提交失败,请重试！");
                }

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The loading dialog is hidden on both paths so it never stays on screen after the
                // request ends.
                hideLoadingDialog();
                ToastUtil.showShort(NewYearWishShareActivity.this, "网络异常，请您检查网络是否良好！");
            }
        });


    }


}

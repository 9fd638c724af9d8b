/*
 * Shows the youth-day oath screen. The single button opens a dialog that is inflated once, sized
 * to a share of the screen, and reused on later taps; its submit button only dismisses it.
 */
package net.quamebex.teenagers.activity;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import net.quamebex.teenagers.R;

/**
 * 五四宣誓
 */
public class YouthDaySwearActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "YouthDaySwearActivity";

    Button btnSwear;

    private Dialog mAlertDialog = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_youth_day_swear;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        btnSwear = (Button) findViewById(R.id.btnSwear);
    }

    @Override
    protected void registerListener() {
        btnSwear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSwear:
                showDialog();
                break;
        }
    }

    public void showDialog() {
        // The first tap builds, shows and sizes the dialog. Later taps reuse the same instance, so
        // its size is set once.
        if (mAlertDialog == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.layout_youth_day_swear, null);
            Button btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
            mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
            mAlertDialog.setContentView(view);
            mAlertDialog.setCancelable(true);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss rather than discard keeps the instance in mAlertDialog for the next
                    // show.
                    mAlertDialog.dismiss();
                }
            });
            // The window attributes are changed after show. A 1080×1920 screen gives a 1152-pixel
            // height and an 864-pixel width.
            mAlertDialog.show();
            //宽高代码
            Window window = mAlertDialog.getWindow();
            DisplayMetrics m = getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
            p.height = (int) (m.heightPixels * 0.6); // 高度设置为屏幕的0.6
            p.width = (int) (m.widthPixels * 0.8); // 宽度设置为屏幕的0.8
            window.setAttributes(p);
        } else {
            mAlertDialog.show();
        }
    }
}

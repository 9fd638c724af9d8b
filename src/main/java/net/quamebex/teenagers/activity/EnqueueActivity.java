/*
 * Shows the enrollment ceremony screen on a black status bar; tapping the swear button opens a
 * modal dialog inflated from layout_enqueue. The dialog is built and sized on the first tap only
 * and kept in mAlertDialog, so later taps just show the same instance again. Its submit button and
 * a touch outside both dismiss it.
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
 * 入队仪式
 */
public class EnqueueActivity extends BaseActivity implements View.OnClickListener{

    Button btnSwear;
    private static final String TAG="TimeActivity";
    private Dialog mAlertDialog = null;
    @Override
    protected int getLayout() {
        return R.layout.activity_enqueue;
    }

    @Override
    protected void initComponent() {
        showTitleBackButton();
        setStatusBackgroud(R.color.black);
        btnSwear=(Button) findViewById(R.id.btnSwear);
    }

    @Override
    protected void registerListener() {
        btnSwear.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btnSwear://监听宣誓按钮
                showDialog();
                break;
        }
    }

    /**
     * 点击宣誓之后回显的视图
     * */
    public void showDialog() {
        // A null mAlertDialog means this is the first tap; afterwards the same dialog, with its
        // listener and size, is reused.
        if (mAlertDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_enqueue, null);
            Button btnSubmit=(Button)view.findViewById(R.id.btnSubmit);
            mAlertDialog = new Dialog(this, R.style.AlertDialogStyle);
            mAlertDialog.setContentView(view);
            // 点击屏幕边界处空白地方可以消失
            mAlertDialog.setCancelable(true);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.show();

            // 解决dialog的padding左右留空太大，需要重置dialog的大小来完全显示
            Window window = mAlertDialog.getWindow();
            DisplayMetrics m = getResources().getDisplayMetrics();
            WindowManager.LayoutParams p = window.getAttributes();
            // Size follows the current screen, not the layout: a 1080×1920 screen gives a dialog
            // 1152 px tall and 864 px wide, and the int cast drops any fraction. The new size is
            // written to the window after show().
            p.height = (int) (m.heightPixels * 0.6); // 设置为屏幕高度的60%
            p.width = (int) (m.widthPixels * 0.8); // 设置为屏幕宽度的80%
            window.setAttributes(p);
        } else {
            mAlertDialog.show();
        }
    }
}

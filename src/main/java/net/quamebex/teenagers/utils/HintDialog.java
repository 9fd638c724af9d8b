/*
 * Shows an alert-style dialog from the dialog_hint layout with a title, a message and up to three
 * buttons. Callers start with builder(context), chain setTitle, setContent and the button setters,
 * each of which returns the same instance, and then call show(). Each button setter makes its view
 * visible and reports clicks to a ClickListener with a fixed code. A button click does not close
 * the dialog by itself; the listener receives the HintDialog so it can call dismiss.
 */
package net.quamebex.teenagers.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.quamebex.teenagers.R;

public class HintDialog {
    private Dialog mDialog;
    private Context mContext;

    TextView tvTitle, tvContent, tvPositive, tvNegative, tvNeutral;
    View vDivider1, vDivider2;

    /**
     * which is 1 for the positive button, 2 for the negative button and 3 for the neutral button.
     */
    public interface ClickListener {
        void onClick(HintDialog dialog, int which);
    }

    /**
     * Static factory; the constructor is private, so this is the only way to get an instance.
     */
    public static HintDialog builder(Context context) {
        return new HintDialog(context);
    }

    private HintDialog(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        View viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_hint, null);
        tvTitle = viewDialog.findViewById(R.id.tvTitle);
        tvContent = viewDialog.findViewById(R.id.tvContent);
        tvPositive = viewDialog.findViewById(R.id.tvPositive);

        vDivider1 = viewDialog.findViewById(R.id.vDivider1);
        tvNegative = viewDialog.findViewById(R.id.tvNegative);
        vDivider2 = viewDialog.findViewById(R.id.vDivider2);
        tvNeutral = viewDialog.findViewById(R.id.tvNeutral);
        mDialog = new Dialog(mContext, R.style.MyDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        // Touching outside the dialog does not close it.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public HintDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public HintDialog setContent(String content) {
        tvContent.setText(content);
        return this;
    }

    public HintDialog setPositiveButton(String btnName, final ClickListener clickListener) {
        tvPositive.setText(btnName);
        tvPositive.setVisibility(View.VISIBLE);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A null listener is allowed; the click then does nothing and the dialog stays
                // open.
                if (clickListener != null) {
                    clickListener.onClick(HintDialog.this, 1);
                }
            }
        });
        return this;
    }

    public HintDialog setNegativeButton(String btnName, final ClickListener clickListener) {
        tvNegative.setText(btnName);
        tvNegative.setVisibility(View.VISIBLE);
        // vDivider1 becomes visible only along with the negative button, and vDivider2 only along
        // with the neutral button.
        vDivider1.setVisibility(View.VISIBLE);
        tvNegative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(HintDialog.this, 2);
                }
            }
        });
        return this;
    }

    public HintDialog setNeutralButton(String btnName, final ClickListener clickListener) {
        tvNeutral.setText(btnName);
        tvNeutral.setVisibility(View.VISIBLE);
        vDivider2.setVisibility(View.VISIBLE);
        tvNeutral.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(HintDialog.this, 3);
                }
            }
        });

        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

}

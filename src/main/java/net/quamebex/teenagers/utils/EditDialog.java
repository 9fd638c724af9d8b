/*
 * Wraps an Android Dialog built from the dialog_edit layout, with a title, one EditText and
 * sure/cancel buttons that report clicks to a ClickEditListener. The two-argument constructor
 * wires the buttons through onClickListener, which closes the dialog before the callback runs. The
 * constructor that takes a title wires onClickListener2, which leaves the dialog open, so the
 * caller must close it with removeDialog. The view tree is built in the constructor, so getEdit,
 * showDialog and removeDialog all work right after construction.
 */
package net.quamebex.teenagers.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import net.quamebex.teenagers.R;

public class EditDialog {
    private Dialog mDialog;
    private Context mContext;
    private ClickEditListener clickListener;
    TextView tvTitle, tvSure, tvCancle;
    EditText etContent;
    private View viewDialog;
    private String title = "";

    /**
     * Used by the titled constructor: it reports the click without closing the dialog, so the
     * listener decides when to call removeDialog, for example after checking getEdit.
     */
    private View.OnClickListener onClickListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvSure:
                    if (clickListener != null)
                        clickListener.btnSure();
                    break;
                case R.id.tvCancle:
                    if (clickListener != null)
                        clickListener.btnCancel();
                    break;
            }
        }
    };

    /**
     * Used by the untitled constructor: cancel() runs first, so the dialog is already closed when
     * btnSure or btnCancel fires.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvSure:
                    mDialog.cancel();
                    if (clickListener != null)
                        clickListener.btnSure();
                    break;
                case R.id.tvCancle:
                    mDialog.cancel();
                    if (clickListener != null)
                        clickListener.btnCancel();
                    break;
            }
        }
    };

    /**
     * title is still "" when init runs, so the title text from the layout is kept.
     */
    public EditDialog(Context mContext, ClickEditListener listener) {
        this.mContext = mContext;
        clickListener = listener;
        init();
    }

    public EditDialog(String title, Context mContext, ClickEditListener listener) {
        this.mContext = mContext;
        clickListener = listener;
        this.title = title;
        initEvidence();

    }

    private void initEvidence() {
        viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit, null);
        tvTitle = viewDialog.findViewById(R.id.tvTitle);
        // A null or empty title leaves the layout's default title text in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        etContent = viewDialog.findViewById(R.id.etContent);
        tvSure = viewDialog.findViewById(R.id.tvSure);
        tvCancle = viewDialog.findViewById(R.id.tvCancle);
        tvCancle.setOnClickListener(onClickListener2);
        tvSure.setOnClickListener(onClickListener2);

        mDialog = new Dialog(mContext, R.style.MyDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        mDialog.setCanceledOnTouchOutside(false);
    }

    private void init() {
        viewDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit, null);
        tvTitle = viewDialog.findViewById(R.id.tvTitle);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        etContent = viewDialog.findViewById(R.id.etContent);
        tvSure = viewDialog.findViewById(R.id.tvSure);
        tvCancle = viewDialog.findViewById(R.id.tvCancle);
        tvCancle.setOnClickListener(onClickListener);
        tvSure.setOnClickListener(onClickListener);

        mDialog = new Dialog(mContext, R.style.MyDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(viewDialog);
        mDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Leading and trailing whitespace is removed, so input of only spaces returns "".
     */
    public String getEdit() {
        return etContent.getText().toString().trim();
    }


    /**
     * The argument sets the input's hint, not its text. The width is set after show(), to 90% of
     * the display width; for example, a 1080 px display gives 972.
     */
    public void showDialog(String editString) {
        etContent.setHint(editString);
        mDialog.show();
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = (int) (0.9 * Tools.getDisplayMetrics(mContext).widthPixels);
        mDialog.getWindow().setAttributes(lp);
    }

    public void removeDialog() {
        mDialog.dismiss();
    }

    public interface ClickEditListener {
        void btnSure();

        void btnCancel();
    }
}

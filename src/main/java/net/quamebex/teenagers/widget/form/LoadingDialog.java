/*
 * Dialog with a message, a progress bar and a percent label; setProgress keeps the bar and label
 * in step.
 */
package net.quamebex.teenagers.widget.form;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.quamebex.teenagers.R;

/**
 * 上传进度对话框：提示文字 + 进度条 + 百分比
 */
public class LoadingDialog extends Dialog {

    private static final String DEFAULT_MESSAGE = "正在上传...";

    private final ProgressBar progressBar;
    private final TextView tvProgress;

    public LoadingDialog(Context context) {
        this(context, DEFAULT_MESSAGE);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.loadingDialogStyle);
        setContentView(R.layout.dialog_uploading_progress);
        TextView tvMessage = (TextView) findViewById(R.id.hint_text);
        // A null message falls back to the default text.
        tvMessage.setText(message == null ? DEFAULT_MESSAGE : message);
        progressBar = (ProgressBar) findViewById(R.id.customProgressBar);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        // Starts the bar and label at 0%.
        setProgress(0);
    }

    /**
     * @param progress 0~100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped: 130 shows 100%, and −5 shows 0%. The call updates
        // views, so it belongs on the main thread.
        int value = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(value);
        tvProgress.setText(value + "%");
    }
}

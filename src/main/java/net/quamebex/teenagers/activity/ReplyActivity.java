/*
 * Lets the user write a comment or a reply and submit it. The screen expects a serialized
 * CommentRequest under the "commentRequest" extra. A null parent id marks a top-level comment and
 * anything else a reply, which only changes the title. Submitting copies the typed text into that
 * request and hands it to CommAndReplyManager, whose callback returns a message string that
 * decides whether the screen closes or the login screen opens.
 */
package net.quamebex.teenagers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.quamebex.teenagers.R;
import net.quamebex.teenagers.net.callback.IOnComplete;
import net.quamebex.teenagers.net.manager.CommAndReplyManager;
import net.quamebex.teenagers.net.request.CommentRequest;
import net.quamebex.teenagers.utils.ToastUtil;

/**
 * 评论回复界面
 * ReplyActivity
 */
public class ReplyActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ReplyActivity";
    private TextView tvCancel, tvSubmit;
    private EditText etLeave;
    private CommentRequest commentRequest;
    private CommAndReplyManager manager;
    private Intent intent = null;

    @Override
    protected int getLayout() {
        return R.layout.activity_reply;
    }

    @Override
    protected void initComponent() {
        // Precondition: the launching intent must carry a CommentRequest under this key, because
        // getExtras() and the cast are used without any check.
        commentRequest = (CommentRequest) getIntent().getExtras().getSerializable("commentRequest");
        if (commentRequest.getParent_id() == null) {
            setTitle("评论");
        } else {
            setTitle("回复");
        }
        manager = new CommAndReplyManager(this);
        showTitleBackButton();
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        etLeave = (EditText) findViewById(R.id.etLeave);
    }

    @Override
    protected void registerListener() {
        tvCancel.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSubmit:
                // The dialog is shown before submit(), which hides it itself on the empty-input
                // path, so every path ends with the dialog closed.
                showLoadingDialog("提交中...");
                submit();
                break;
            case R.id.tvCancel:
                finish();
                break;
        }
    }

    private void submit() {
        String strInput = etLeave.getText().toString();
        if (!TextUtils.isEmpty(strInput)) {
            commentRequest.setContent(strInput);
            // The listener is set before comment() is called so the response is delivered here,
            // and updateUi receives the server message as a String.
            manager.setOnComplete(new IOnComplete() {
                @Override
                public void updateUi(Object data) {
                    hideLoadingDialog();
                    String msg = (String) data;
                    ToastUtil.showShort(getBaseContext(), msg);
                    // Only this exact success text closes the screen. The token text opens the
                    // login screen, and any other message is only toasted, leaving the typed text
                    // in place for editing.
                    if ("发表成功，请等待管理员审核".equals(msg)) {
                        finish();
                    } else if ("您无效的token。请重新登录。".equals(msg)) {
                        ToastUtil.showShort(getBaseContext(), "您无效的token。请重新登录。");
                        Intent intent = new Intent();
                        intent.setClass(ReplyActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            manager.comment(commentRequest);
        } else {
            hideLoadingDialog();
            ToastUtil.showShort(this, "请输入留言内容");
        }
    }
}

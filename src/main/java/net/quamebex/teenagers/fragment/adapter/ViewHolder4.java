/*
 * Package-level row holder for the public-welfare feed. It caches each row's user, content, like,
 * comment, count and time views and its reply list.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.widget.ListView;
import android.widget.TextView;

import net.quamebex.teenagers.widget.form.ClickImageView;

/**
 * 公益圈  Holder
 */
class ViewHolder4 {
    TextView tvUserName;
    TextView tvContent;
    ClickImageView ivAgree;
    TextView tvAgreeNum;
    ClickImageView ivComments;
    ListView lvComment;
    TextView tvCommentNum;
    TextView tvCommentTime;
}

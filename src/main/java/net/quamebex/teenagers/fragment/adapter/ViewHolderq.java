/*
 * Holds references to the views of one list row, from the head image and texts to a nested swipe
 * list and two tap images.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.widget.TextView;

import net.quamebex.teenagers.widget.form.CircleImageView;
import net.quamebex.teenagers.widget.form.ClickImageView;
import net.quamebex.teenagers.widget.form.MySwipeMenuListView;

class ViewHolderq {
    CircleImageView civHeadImage;
    TextView tvUserName;
    TextView tvCommentTime;
    TextView tvAgreeNum;
    TextView tvCommentNum;
    TextView tvContent;
    MySwipeMenuListView lvComment;
    ClickImageView ivComments;
    ClickImageView ivAgree;
}

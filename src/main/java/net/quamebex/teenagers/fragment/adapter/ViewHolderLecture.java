/*
 * Holds the views of one lecture list row: its picture, title, speaker, play count, time, referee
 * text and click layout.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import net.quamebex.teenagers.widget.form.ClickRelativeLayoutSmall;

class ViewHolderLecture {
    ImageView ivLecturePic;
    TextView tvLectureTitle;
    TextView tvSpeaker;
    TextView tvPlayCount;
    TextView tvTime;
    TextView tvReferee;
    ClickRelativeLayoutSmall rlClick;
}

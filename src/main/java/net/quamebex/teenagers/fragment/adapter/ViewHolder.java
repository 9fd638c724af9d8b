/*
 * Holds a video row's clickable layout, name text and rounded picture, so recycled rows skip
 * repeated view lookups.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.widget.TextView;

import net.quamebex.teenagers.widget.form.ClickLinearLayout;
import net.quamebex.teenagers.widget.form.RoundCornerImageView;

/**
 * 缓存
 */
class ViewHolder
{
    ClickLinearLayout cllLinewarLayout;
    TextView tvVideoName;
    RoundCornerImageView ivVideoPic;
}

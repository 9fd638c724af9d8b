/*
 * Holds references to one row's rounded picture, name text and tappable layout.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.widget.TextView;

import net.quamebex.teenagers.widget.form.ClickLinearLayout;
import net.quamebex.teenagers.widget.form.RoundCornerImageView;

class ViewHolderr {
    RoundCornerImageView ivVideoPic;
    TextView tvVideoName;
    ClickLinearLayout cllLinewarLayout;
}

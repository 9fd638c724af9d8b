/*
 * Holds references to one row's texts, download and play images, and round progress bar.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.widget.TextView;

import net.quamebex.teenagers.widget.form.ClickImageView;
import net.quamebex.teenagers.widget.form.RoundProgressBar;

class ViewHoldert {
    TextView tvNumber;
    TextView tvMusicName;
    TextView tvSinger;
    TextView tvMusicTime;
    ClickImageView ivDownload;
    ClickImageView ivPlay;
    RoundProgressBar rpbProgress;
    TextView tvCompeleted;
}

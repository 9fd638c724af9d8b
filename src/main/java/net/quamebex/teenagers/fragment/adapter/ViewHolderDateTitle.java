/*
 * Holds the date, title and click-layout views of one date-title list row.
 */
package net.quamebex.teenagers.fragment.adapter;

import android.widget.TextView;

import net.quamebex.teenagers.widget.form.ClickRelativeLayoutSmall;

class ViewHolderDateTitle {
    TextView tvDate;
    TextView tvTitle;
   ClickRelativeLayoutSmall rlClick;
}

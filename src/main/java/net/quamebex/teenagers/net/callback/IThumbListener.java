/*
 * Two callbacks keyed by message id, the second also given a ClickImageView.
 */
package net.quamebex.teenagers.net.callback;

import net.quamebex.teenagers.widget.form.ClickImageView;

public interface IThumbListener {
    void giveThumbs(String msgId);
    void isThumb(String msgId, ClickImageView clickImageView);
}

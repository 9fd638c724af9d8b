/*
 * Stand-in for com.allenliu.badgeview.BadgeFactory (the BadgeView library, which no registry
 * serves), written from the app's callers (MainActivity, MainActivity1): makes the small round
 * count badges that BadgeView draws over another view.
 */
package com.allenliu.badgeview;

import android.content.Context;

public class BadgeFactory {

    private BadgeFactory() {
    }

    /** A small round badge (red dot) that shows the count given to it. */
    public static BadgeView createDot(Context context) {
        return new BadgeView(context);
    }
}

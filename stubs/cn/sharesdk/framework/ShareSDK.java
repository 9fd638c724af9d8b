/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (MobTech's ShareSDK, which no registry serves),
 * written from its one caller (com.quamebex.ShareMenu). The sharing service is not rebuilt:
 * initSDK only notes that it was called.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static boolean initialized;

    private ShareSDK() {
    }

    public static void initSDK(Context context) {
        initialized = true;
    }
}

/*
 * Stand-in for com.tencent.smtt.sdk.QbSdk (Tencent's X5/TBS browser SDK, which no registry
 * serves), written from the app's caller (app.TeenagersApp). The X5 core is not rebuilt:
 * initX5Environment reports on the main thread that initialisation has finished without the X5
 * core (onCoreInitFinished(), then onViewInitFinished(false)), so the app keeps using Android's
 * own WebView. No core is downloaded, so the TbsListener is only stored.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    /** Result of initX5Environment. */
    public interface PreInitCallback {
        /** @param x5Loaded whether the X5 core is in use (always false here) */
        void onViewInitFinished(boolean x5Loaded);

        void onCoreInitFinished();
    }

    private static TbsListener tbsListener;

    private QbSdk() {
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}

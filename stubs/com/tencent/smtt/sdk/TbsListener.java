/*
 * Stand-in for com.tencent.smtt.sdk.TbsListener (Tencent's X5/TBS browser SDK, which no registry
 * serves), written from the app's caller (app.TeenagersApp): progress of the X5 core's download
 * and install. The stand-in never downloads a core, so it is never called.
 */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}

/*
 * Stand-in for cn.sharesdk.framework.PlatformActionListener (MobTech's ShareSDK, which no
 * registry serves), written from its one caller (com.quamebex.ShareMenu): the outcome of a share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}

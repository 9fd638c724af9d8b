/*
 * Stand-in for cn.jpush.android.api.TagAliasCallback (the JPush SDK, which no registry serves),
 * written from the app's callers: the result of JPushInterface.setAliasAndTags (code 0 = success).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}

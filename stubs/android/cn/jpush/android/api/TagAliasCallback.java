package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's alias callback; responseCode 0 means success.
 */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}

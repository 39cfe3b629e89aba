// Stand-in for the JPush Android SDK (push service; not served by a registry): it does nothing real.
package cn.jpush.android.api;

import java.util.Set;

/** Told the result of JPushInterface.setTags / setAlias; 0 means success. */
public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}

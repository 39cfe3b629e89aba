// Stand-in for the JPush Android SDK (push service; not served by a registry): it does nothing real.
package cn.jpush.android.api;

import android.content.Context;

/** How a pushed notification would look; the stand-in shows none. */
public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}

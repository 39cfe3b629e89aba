// Stand-in for the JPush Android SDK (push service; not served by a registry): it does nothing real.
// No connection is made and no push arrives; tags, alias and the stopped state are kept in memory.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    // Broadcast actions and the extras they carry, as the app's receiver reads them.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_NOTIFICATION_DEVELOPER_ARG0 = "cn.jpush.android.NOTIFICATION_DEVELOPER_ARG0";
    public static final String EXTRA_NOTI_TYPE = "cn.jpush.android.NOTIFICATION_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";

    private static boolean sStopped;
    private static String sAlias = "";
    private static Set<String> sTags = new HashSet<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static synchronized void stopPush(Context context) {
        sStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        sStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        Set<String> kept;
        String alias;
        synchronized (JPushInterface.class) {
            sTags = tags == null ? new HashSet<String>() : new HashSet<>(tags);
            kept = Collections.unmodifiableSet(sTags);
            alias = sAlias;
        }
        // The callback runs at once on the caller's thread and always reports 0. The JPush SDK
        // reports the result later, after its service has answered, and can pass a non-zero code.
        if (callback != null) {
            callback.gotResult(0, alias, kept);
        }
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        Set<String> kept;
        synchronized (JPushInterface.class) {
            sAlias = alias == null ? "" : alias;
            kept = Collections.unmodifiableSet(sTags);
        }
        if (callback != null) {
            callback.gotResult(0, alias, kept);
        }
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void setPushNotificationBuilder(int notificationBuilderId, BasicPushNotificationBuilder builder) {
    }

    public static void clearAllNotifications(Context context) {
    }
}

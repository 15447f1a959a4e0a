// Stand-in for the JPush client SDK and the push server behind it: it registers the device on
// this machine, answers alias and tag calls itself, and keeps and logs the other settings.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_STOPPED = "stopped";

    private static boolean debugMode;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static int latestNotificationNumber;
    private static Set<Integer> pushDays;
    private static int pushStartHour;
    private static int pushEndHour;
    private static int[] silenceTime;
    private static String alias;
    private static Set<String> tags;
    private static boolean resumed;
    private static String openedMsgId;

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
        Log.d(TAG, "setDebugMode " + debug);
    }

    /** Registers the device once and broadcasts its registration ID to this app. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (id.isEmpty()) {
            // The JPush SDK gets the registration ID from the JPush server after init. This stub
            // instead makes a random 19-character ID locally and keeps it in SharedPreferences.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            state(context).edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        Log.d(TAG, "init, registration ID " + id);
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID)
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
    }

    public static String getRegistrationID(Context context) {
        return state(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** A null alias or null tags leaves that part as it was. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
                                       TagAliasCallback callback) {
        if (newAlias != null) alias = newAlias;
        if (newTags != null) tags = newTags;
        Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags);
        // This stub accepts any alias and tags and calls back at once on the caller's thread with
        // code 0. The JPush SDK instead reports the server's result through the callback later,
        // with a nonzero code on failure.
        if (callback != null) callback.gotResult(0, newAlias, newTags);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
        Log.d(TAG, "setDefaultPushNotificationBuilder " + builder);
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        latestNotificationNumber = maxNum;
        Log.d(TAG, "setLatestNotificationNumber " + maxNum);
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        pushDays = weekDays;
        pushStartHour = startHour;
        pushEndHour = endHour;
        Log.d(TAG, "setPushTime " + weekDays + " " + startHour + "-" + endHour);
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
        Log.d(TAG, "setSilenceTime " + startHour + ":" + startMinute + "-" + endHour + ":" + endMinute);
    }

    public static void stopPush(Context context) {
        state(context).edit().putBoolean(KEY_STOPPED, true).apply();
        Log.d(TAG, "stopPush");
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean(KEY_STOPPED, false).apply();
        Log.d(TAG, "resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean(KEY_STOPPED, false);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        notifications(context).cancel(notificationId);
        Log.d(TAG, "clearNotificationById " + notificationId);
    }

    public static void clearAllNotifications(Context context) {
        notifications(context).cancelAll();
        Log.d(TAG, "clearAllNotifications");
    }

    private static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void onResume(Context context) {
        resumed = true;
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        resumed = false;
        Log.d(TAG, "onPause");
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        openedMsgId = msgId;
        Log.d(TAG, "reportNotificationOpened " + msgId);
    }
}

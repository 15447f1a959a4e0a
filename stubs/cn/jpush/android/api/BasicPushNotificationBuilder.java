// Stand-in for the JPush client SDK's notification builder: the settings it shows pushes with.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int notificationDefaults;
    public int notificationFlags;

    public BasicPushNotificationBuilder(Context context) {
    }

    @Override
    public String toString() {
        return "defaults=" + notificationDefaults + " flags=" + notificationFlags;
    }
}

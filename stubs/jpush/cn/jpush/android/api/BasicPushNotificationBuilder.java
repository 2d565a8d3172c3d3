// Stand-in for JPush's BasicPushNotificationBuilder: the flags and defaults for the notifications a push would show.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}

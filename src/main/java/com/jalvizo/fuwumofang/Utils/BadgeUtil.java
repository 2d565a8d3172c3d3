/*
 * Shows a count badge on the launcher icon through ShortcutBadger, and removes the badge when the
 * count is zero or negative.
 */
package com.jalvizo.fuwumofang.Utils;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 桌面图标角标
 */
public class BadgeUtil {

    public static void setBadgeCount(Context context, int count) {
        if (count <= 0) {
            ShortcutBadger.removeCount(context);
        } else {
            ShortcutBadger.applyCount(context, count);
        }
    }
}

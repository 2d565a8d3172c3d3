/*
 * Receives JPush broadcasts, sets the launcher badge, sets the default notification style from
 * stored sound and vibration settings, and sends a tapped notification to a screen. onReceive
 * first calls printBundle to build its log line, and printBundle also parses the push's extra JSON
 * into the static sJPushDataBean. The badge step and the opened-notification branch read that bean
 * afterwards, so this order must stay. The bean and sJson are static, so they outlive a single
 * broadcast and are shared by every receiver instance.
 */
package com.jalvizo.fuwumofang.View.fragment.main.remind;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.jalvizo.fuwumofang.Utils.BadgeUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.activity.SplashActivity;
import com.jalvizo.fuwumofang.global.App;

import java.util.Iterator;
import java.util.Set;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private static JSONObject sJson;
    /**
     * Filled by printBundle and read by onReceive. A broadcast with no extra JSON, or with JSON
     * that can't be parsed, leaves the bean from an earlier broadcast in place.
     */
    private static JPushDataBean sJPushDataBean;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // printBundle runs here, inside the log argument, and fills sJPushDataBean before the
        // badge check below reads it. Dropping this log call would also drop the parsing.
        Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        //角标的显示
        if (sJPushDataBean != null && sJPushDataBean.getWork() != null && sJPushDataBean.getWork().getType() != 4) {
            // The badge is set only when the push has a work entry whose type isn't 4. The count
            // is used as sent: a badge of 3 sets the icon count to 3.
            int badgeCount = sJPushDataBean.getBadge();
            // The maker name is lower-cased, so "Samsung" and "SAMSUNG" both take the BadgeUtil
            // path. Every other maker goes through ShortcutBadger.
            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                BadgeUtil.setBadgeCount(App.getContext(), badgeCount);
            } else {
                ShortcutBadger.applyCount(context, badgeCount);
            }
        }

        // A new builder is made and installed as the JPush default on every broadcast, whatever
        // its action. The stored sound and vibration settings are therefore read again each time.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);

        //声音
        boolean isSound = SharePreferenceUtil.getBoolean(App.getContext(), "isSound", true);
        //震动
        boolean isShake = SharePreferenceUtil.getBoolean(App.getContext(), "isshake", true);

        // Lights are on whatever the two settings are: this flag is always set, and DEFAULT_LIGHTS
        // is added in all four branches below.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为自动消失
        // Both settings default to true when they were never stored. The branches cover each
        // sound/vibrate pair; for example, sound on and vibrate off gives DEFAULT_SOUND |
        // DEFAULT_LIGHTS.
        if (isSound && isShake) {
            //如果全部都设置了 用以下标志
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else if (isSound && !isShake) {
            //只设置了声音用
            builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        } else if (!isSound && isShake) {
            //只设置了震动用
            builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else {
            Log.e(TAG, "=====================");
            builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
        }
        JPushInterface.setDefaultPushNotificationBuilder(builder);

        // The constant is the receiver of equals, so a null action falls through to the last else
        // and is only logged.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Login defaults to false, so a missing flag sends the user to the splash screen.
            boolean isLogin = SharePreferenceUtil.getBoolean(App.getContext(), "isLogin", false);
            //打开自定义的Activity
            if (!isLogin) {
                Intent i = new Intent(App.getContext(), SplashActivity.class);
                // NEW_TASK is needed because a receiver's context isn't an Activity. CLEAR_TOP
                // closes any activities above an existing instance of the target.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else {
                // Tag 1 goes with a work entry whose type isn't 4. Tag 2 covers type 4, a missing
                // work entry and a null bean, so in this case MainActivity can get a null bean.
                if (sJPushDataBean != null && sJPushDataBean.getWork() != null && sJPushDataBean.getWork().getType() != 4) {
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("JPushDataBean", sJPushDataBean);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("tag", 1);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, MainActivity.class);
                    i.putExtra("JPushDataBean", sJPushDataBean);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("tag", 2);
                    context.startActivity(i);
                }
            }

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds the log text and, as a side effect, parses EXTRA_EXTRA into sJson and
        // sJPushDataBean. Each known key is read with its own typed getter and any other key as a
        // string. EXTRA_EXTRA itself is never added to the text.
        StringBuilder sb = new StringBuilder();
        Set<String> strings = bundle.keySet();
        Iterator<String> iterator;
        for (String key : strings) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An absent or empty extra is skipped, and the earlier bean stays.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Invalid JSON throws here, before a new bean is made, so the earlier bean
                    // stays.
                    sJson = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    iterator = sJson.keys();
                    // The bean is replaced before any field is read. A later failure, such as
                    // "work" lacking "title", leaves this new bean holding only the fields set so
                    // far, for example the badge if that key was visited first.
                    sJPushDataBean = new JPushDataBean();
                    while (iterator.hasNext()) {
                        String myKey = iterator.next().toString();
                        if (myKey.equals("badge")) {
                            int badge = sJson.getInt("badge");
                            sJPushDataBean.setBadge(badge);
                            Log.e(TAG, "badge:" + sJPushDataBean.getBadge());
                        }

                        if (myKey.equals("work")) {
                            JSONObject work = sJson.getJSONObject("work");
                            // All five work fields are required. A missing one throws, the catch
                            // below logs it, and no work entry is set.
                            int number = work.getInt("number");
                            String t_id = work.getString("t_id");
                            String title = work.getString("title");
                            int type = work.getInt("type");
                            int work_type = work.getInt("work_type");
                            sJPushDataBean.work = new JPushDataBean.WorkBean(number, t_id, title, type, work_type);
                        }
                    }
                } catch (Exception e) {
                    // A parse error is only logged; onReceive carries on with whatever bean is
                    // stored now.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
        // Only the extras string is logged; nothing is shown for a custom message.
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

        Log.e(TAG, "extras" + extras);
    }

}

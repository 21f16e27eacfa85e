/*
 * Routes push broadcasts by intent action. Custom messages and received notifications are parsed
 * from the extras JSON into Extras. While the app is in the foreground they are forwarded on the
 * EventBus default bus as ConfigurationPushMsg or AftersalesNotification. Opened notifications
 * start an activity chosen by the Extras type: the configuration-file screen, the after-sales
 * screen, a browser view or the notifications list. Registration, rich push and connection actions
 * are only logged, and printBundle formats every extra for the debug log.
 */
package com.mivilia.e_tech.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.mivilia.e_tech.activity.NotificationsActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.core.domain.Extras;
import com.mivilia.e_tech.event.AftersalesNotification;
import com.mivilia.e_tech.event.ConfigurationPushMsg;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {

    public static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        // printBundle runs on every broadcast before dispatch, so each extra is logged whatever
        // the action.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


        // Only the registration id is logged; nothing else is done with it.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            String jsonExtras = bundle.getString("cn.jpush.android.EXTRA");
            // Gson returns null for an absent EXTRA string, which ends handling of this message.
            Extras extras = new Gson().fromJson(jsonExtras, Extras.class);
            if (extras == null) {
                return;
            }
            if (extras.getType().equals("config-file")) {
                if (Application.isInForeground()) {
                    // Posted only in the foreground, with the notification id and house id, so a
                    // screen that is already open can react. The displayed notification title is
                    // preferred, falling back to the message title when it is absent.
                    int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                    String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                    if (title == null) {
                        title = bundle.getString("cn.jpush.android.TITLE");
                    }
                    EventBus.getDefault().post(new ConfigurationPushMsg(notificationId, extras.getHouseId(), title));
                } else {
                    Log.d(TAG, "show my notification");
                }
            } else if (extras.getType().equals("gaddr-notification")) {
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String jsonExtras = bundle.getString("cn.jpush.android.EXTRA");
            Extras extras = new Gson().fromJson(jsonExtras, Extras.class);
            if (extras != null) {
                if ("aftersales".equals(extras.getType())) {
                    long houseId = extras.getHouseId();
                    if (Application.isInForeground()) {
                        // An aftersales notification is reported with its id and house id only in
                        // the foreground; in the background nothing is posted here.
                        int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                        EventBus.getDefault().post(new AftersalesNotification(notificationId, houseId, true));
                    }

                }
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            String jsonExtras = bundle.getString("cn.jpush.android.EXTRA");
            if (jsonExtras != null) {
                Extras extras = new Gson().fromJson(jsonExtras, Extras.class);
                if (extras != null) {
                    if (extras.getType().equals("config-file")) {
                        try {
                            // The class is looked up by name under the package name, and its
                            // EXTRA_HOUSE_ID and EXTRA_FROM_NOTIFICATION values are read through
                            // reflection, so the extra keys match the activity's own. get(null)
                            // works only because these are static fields.
                            Class activityClass =
                                    Class.forName(context.getPackageName() + ".activity.ConfigurationFileActivity");
                            Field houseIdField = activityClass.getDeclaredField("EXTRA_HOUSE_ID");
                            Field fromNotificationField = activityClass.getDeclaredField("EXTRA_FROM_NOTIFICATION");
                            Intent i = new Intent(context, activityClass);
                            i.putExtra((String) houseIdField.get(null), extras.getHouseId());
                            i.putExtra((String) fromNotificationField.get(null), true);
                            // NEW_TASK is needed because a receiver's context is not an activity
                            // and so has no task to start into.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    } else if (extras.getType().equals("aftersales")) {
                        Intent i = new Intent(context, AfterSaleActivity.class);
                        i.putExtra("extra_from_notification", true);
                        // These keys are literal strings, unlike the reflected ones above, so they
                        // are not tied to constants in the target class.
                        i.putExtra("extra_house_id", extras.getHouseId());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else if (extras.getType().equals("browser")) {
                        String url = extras.getWebUrl();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        if (url.startsWith("http")) {
                            i.setData(Uri.parse(url));
                        } else {
                            i.setData(Uri.parse("http://" + url));
                        }
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } else if (extras.getType().equals("gaddr-notification")) {
                        Intent i = new Intent(context, NotificationsActivity.class);
                        i.putExtra("extra_from_notification", true);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Read from the intent directly; an absent flag counts as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            switch (key) {
                case "proto_type":
                    sb.append("\nkey:");
                    sb.append(key).append(", value:").append(bundle.getInt(key));
                    continue;
                case "message_type":
                    sb.append("\nkey:");
                    sb.append(key).append(", value:").append(bundle.getInt(key));
                    continue;
                case "tagalias_seqid":
                    sb.append("\nkey:");
                    sb.append(key).append(", value:").append(bundle.getLong(key));
                    continue;
                case "cn.jpush.android.NOTIFICATION_ID":
                    sb.append("\nkey:");
                    sb.append(key).append(", value:").append(bundle.getInt(key));
                    continue;
                case "tagalias_errorcode":
                    sb.append("\nkey:");
                    sb.append(key).append(", value:").append(bundle.getInt(key));
                    continue;
                case "cn.jpush.android.CONNECTION_CHANGE":
                    sb.append("\nkey:");
                    sb.append(key).append(", value:").append(bundle.getBoolean(key));
                    continue;

                default:
                    sb.append("\nkey:");
                    sb.append(key).append(", value:").append(bundle.getString(key));

            }

        }
        return sb.toString();
    }
}

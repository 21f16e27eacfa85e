/*
 * Turns push broadcasts tagged as door-bell into either an in-app event or a system notification.
 * onReceive parses the push extras JSON into Extras and hands only the door-bell type to
 * processCustomDoorBellMessage, which parses the same JSON again as DoorBell. When the app is in
 * the foreground, the title, content and DoorBell go to the EventBus default bus. Otherwise
 * showDoorBellNotification builds a notification that opens MainActivity with the house and camera
 * ids, using a sound chosen by getSoundUri and a long vibration pattern.
 */
package com.mivilia.e_tech.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.core.domain.DoorBell;
import com.mivilia.e_tech.core.domain.Extras;
import com.mivilia.e_tech.event.DoorBellEventMsg;

import org.greenrobot.eventbus.EventBus;

public class DoorBellReceiver extends BroadcastReceiver {
    private static final String CHANNEL_NAME = "DoorBellChannel";
    private static final String CHANNEL_ID = "com.mivilia.e_tech.door-bell";
    private static final String NOTIFICATION_RECEIVED_MSG_TYPE = "door-bell";
    /**
     * A fixed notify id, so each new door-bell notification replaces the one still showing.
     */
    private static final short NOTIFICATION_SHOW_DOORBELL = 10;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            String jsonExtras = bundle.getString("cn.jpush.android.EXTRA");
            // Gson returns null for a null or empty string, so an absent EXTRA ends here at the
            // null check.
            Extras extras = new Gson().fromJson(jsonExtras, Extras.class);
            if (extras == null) {
                return;
            }
            String type = extras.getType();
            // Calling equals on the constant keeps a null type from throwing.
            if (NOTIFICATION_RECEIVED_MSG_TYPE.equals(type)) {
                processCustomDoorBellMessage(context, bundle);
            }
        }
    }

    private void processCustomDoorBellMessage(Context context, Bundle bundle) {
        String title = bundle.getString("cn.jpush.android.TITLE");
        String content = bundle.getString("cn.jpush.android.MESSAGE");
        String extraJson = bundle.getString("cn.jpush.android.EXTRA");
        DoorBell doorBell = new Gson().fromJson(extraJson, DoorBell.class);
        if (doorBell == null) {
            return;
        }

        // Title and content are taken from the bundle as they are and may be null if the push did
        // not carry them.
        if (Application.isInForeground()) {
            EventBus.getDefault().post(new DoorBellEventMsg(title, content, doorBell));
        } else {
            showDoorBellNotification(context, title, content, doorBell);
        }
    }

    private void showDoorBellNotification(Context context, String title, String content, DoorBell doorBellExtras) {
        // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it,
        // rather than stacking another copy.
        Intent intent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();

        bundle.putLong("houseId", doorBellExtras.getHouseId());
        bundle.putLong("cameraId", doorBellExtras.getCameraId());
        intent.putExtras(bundle);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest house and camera ids. From Android 12 a PendingIntent must say whether it
        // is mutable.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Auto-cancel removes the notification once the user taps it.
        builder.setContentIntent(pendingIntent)
                // 设置PendingIntent
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(content)
                // 设置内容
                .setSmallIcon(R.mipmap.small_icon);
        // 设置状态栏中的小图片

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O, a notification's sound, vibration and lights come from its channel, so
        // they are set on the channel; older versions take them from the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            channel.setSound(getSoundUri(context, doorBellExtras.getSound()), audioAttributes);
            channel.enableVibration(true);
            channel.setVibrationPattern(getVibrateParams());
            channel.enableLights(true);
            // Once a channel with this id exists, Android keeps the sound and vibration it was
            // first created with, and later calls leave those unchanged.
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ID);
        } else {
            builder.setVibrate(getVibrateParams());
            builder.setSound(getSoundUri(context, doorBellExtras.getSound()));
        }

        if (notificationManager != null) {
            notificationManager.notify(NOTIFICATION_SHOW_DOORBELL, builder.build());
        }
    }

    /**
     * Maps a sound file name from the push to a raw resource URI, with etdoorbell as the fallback.
     * The extension is cut at the last dot and the rest is lowercased, because raw resource names
     * are lowercase and have no extension. For example, Chime.mp3 becomes chime; if no raw
     * resource named chime exists, getIdentifier returns 0 and etdoorbell's id is used.
     */
    private Uri getSoundUri(Context context, String soundFileName) {
        int id = R.raw.etdoorbell;
        if (!(soundFileName == null || "".equals(soundFileName))) {
            if (soundFileName.contains(".")) {
                soundFileName = soundFileName.substring(0, soundFileName.lastIndexOf("."));
            }
            int res = context.getResources().getIdentifier(soundFileName.toLowerCase(), "raw", context.getPackageName());
            if (res != 0) {  // if the resource exists
                id = res;
            }
            // Both branches build an android.resource URI from the package name and numeric
            // resource id, which the notification system resolves to the raw file.
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
        } else {
            // return the default uri
            return Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.etdoorbell);
        }
    }

    /**
     * Android reads the array as an initial delay followed by alternating on and off times. Sixty
     * values of 500 ms therefore give a half-second wait and then about 29.5 seconds of
     * half-second buzzes and pauses.
     */
    private long[] getVibrateParams() {
        long[] vibrate = new long[60];
        for (int i = 0; i < 60; ++i) {
            if (i % 2 == 0) {
                vibrate[i] = 500L;
            } else {
                vibrate[i] = 500L;
            }
        }
        return vibrate;
    }

    // 解析收到的通知包数据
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

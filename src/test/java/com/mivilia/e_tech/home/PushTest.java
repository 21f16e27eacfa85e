/*
 * Stands in for the push service by broadcasting its intents to the app's own package and checking
 * how the app reacts. A received aftersales push is posted on EventBus, and an opened push starts
 * a screen from the application context with FLAG_ACTIVITY_NEW_TASK. A doorbell message shows a
 * dialog when an activity is in front and a notification on its own channel otherwise. The test
 * instance subscribes to EventBus to collect posted events, and push idles the main looper so the
 * receivers finish before the checks run.
 */
package com.mivilia.e_tech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.NotificationsActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.event.AftersalesNotification;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Pushes, sent to the app's receivers as the push service would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest extends AppTestSupport {
    /**
     * These are the action strings the app's receivers filter on; push broadcasts them unchanged.
     */
    private static final String RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    private static final String OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    private static final String MESSAGE = "cn.jpush.android.intent.MESSAGE_RECEIVED";

    /**
     * Filled by onAftersales only while this instance is registered on EventBus.
     */
    private final List<AftersalesNotification> posted = new ArrayList<>();

    @Subscribe
    public void onAftersales(AftersalesNotification n) {
        posted.add(n);
    }

    @Test
    public void aftersalesNotificationIsPostedInTheForegroundAndOpensTheBrandHub() {
        // Registered only for the foreground part. Unregistering in finally stops this instance
        // from collecting events after the test.
        EventBus.getDefault().register(this);
        try (ActivityController<MainActivity> c = HomeTest.startApp()) {
            // The received push writes the id as house_id, while the opened push below writes
            // houseId. Both are expected to give house 7.
            push(RECEIVED, "{\"type\":\"aftersales\",\"house_id\":7}", 42, null, null);
            assertEquals(1, posted.size());
            assertEquals(42, posted.get(0).getNotificationId());
            assertEquals(7, posted.get(0).getHouseId());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // With the controller closed and no activity in front, opening the push starts the brand
        // hub for house 7.
        push(OPENED, "{\"type\":\"aftersales\",\"houseId\":7}", 42, null, null);
        Intent hub = started();
        assertEquals(AfterSaleActivity.class.getName(), hub.getComponent().getClassName());
        assertTrue(hub.getBooleanExtra("extra_from_notification", false));
        assertEquals(7, hub.getLongExtra("extra_house_id", 0));
    }

    @Test
    public void browserNotificationOpensItsPage() {
        push(OPENED, "{\"type\":\"browser\",\"web_url\":\"shop.example/spring\"}", 43, null, null);
        Intent page = started();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://shop.example/spring", page.getDataString());
    }

    @Test
    public void notificationCentrePushOpensTheCentre() {
        push(OPENED, "{\"type\":\"gaddr-notification\"}", 44, null, null);
        Intent intent = started();
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_from_notification", false));
        try (ActivityController<MainActivity> home = HomeTest.startApp()) {
            // Starts and agrees in the shell so that the notification centre built below can get a
            // list from the server.
            HomeTest.agree(home.get()); // the centre asks the server for this user's list
        }
        try (ActivityController<NotificationsActivity> c = Robolectric.buildActivity(NotificationsActivity.class, intent).setup()) {
            RecyclerView list = c.get().findViewById(R.id.list);
            waitFor("the list", () -> list.getAdapter().getItemCount() > 0);
        }
    }

    @Test
    public void doorbellRingsInTheForegroundAndPostsASoundingNotificationInTheBackground() {
        String doorBell = "{\"type\":\"door-bell\",\"houseId\":7,\"cameraId\":3,\"sound\":\"etdoorbell.wav\"}";
        // With the shell in front, the doorbell message shows a confirm dialog titled with the
        // push title and posts no system notification.
        try (ActivityController<MainActivity> c = HomeTest.startApp()) {
            MainActivity main = c.get();
            push(MESSAGE, doorBell, 0, "Front door", "Someone is at the door");
            DialogFragment ring = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
            assertEquals("Front door", ((TextView) ring.requireView().findViewById(R.id.dialog_title)).getText().toString());
            HomeTest.screenshotWindow(ring.getDialog().getWindow().getDecorView(), "home-doorbell");
            ring.requireView().findViewById(R.id.positive).performClick();
            // The dialog's positive button starts MainActivity again with houseId 7 as a long
            // extra.
            Intent check = shadowOf(main).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), check.getComponent().getClassName());
            assertEquals(7, check.getLongExtra("houseId", 0));
            assertEquals(0, nm().getActiveNotifications().length);
        }
        // Once the controller is closed, the same message becomes one notification on the
        // door-bell channel. Its content intent carries the house id, and the channel's sound is
        // the raw resource named by the message.
        push(MESSAGE, doorBell, 0, "Front door", "Someone is at the door");
        List<Notification> shown = shadowOf(nm()).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("com.mivilia.e_tech.door-bell", shown.get(0).getChannelId());
        // Android 12 and later refuse a PendingIntent that does not say whether it is mutable
        assertTrue((shadowOf(shown.get(0).contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        assertEquals(7, shadowOf(shown.get(0).contentIntent).getSavedIntent().getLongExtra("houseId", 0));
        NotificationChannel channel = nm().getNotificationChannel("com.mivilia.e_tech.door-bell");
        assertNotNull(channel);
        // The channel's sound is an android.resource URI built from the package name and the raw
        // resource's id.
        assertEquals("android.resource://com.mivilia.e_tech/" + R.raw.etdoorbell, channel.getSound().toString());
    }

    private static NotificationManager nm() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A broadcast as the push service sends it to this app. */
    private static void push(String action, String extras, int id, String title, String message) {
        // NOTIFICATION_ID is always set. Title and message are added together, and only when a
        // title is given, as for the doorbell message.
        Application app = RuntimeEnvironment.getApplication();
        // The category and package limit delivery to this app's own receivers.
        Intent intent = new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extras).putExtra("cn.jpush.android.NOTIFICATION_ID", id);
        if (title != null) intent.putExtra("cn.jpush.android.TITLE", title).putExtra("cn.jpush.android.MESSAGE", message);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started() {
        // started reads from the application, not an activity. Screens started from there need
        // FLAG_ACTIVITY_NEW_TASK, which is asserted.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }
}

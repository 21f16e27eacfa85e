/*
 * Drives the app's main screen under Robolectric, starting from the launcher intent. Most tests
 * start MainActivity with startApp and accept the agreement with agree so that the five-tab shell
 * exists. They then click views and read back which screen the activity asked to start, using
 * opened, which polls because many clicks wait on server replies. Extras that carry domain objects
 * are JSON strings decoded with fromJson. Member tests call signIn, which stops the shell while
 * the sign-in flow runs and resumes it afterwards. Tests that change server data through
 * ShopControl restore it in finally blocks.
 */
package com.mivilia.e_tech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.NotificationsActivity;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.activity.SettingActivity;
import com.mivilia.e_tech.activity.UpdateAccountActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.event.CartBadgeUpdate;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import android.widget.ImageView;
import com.mivilia.e_tech.BuildConfig;
import com.mivilia.e_tech.aftersales.domain.ETBroadcast;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.aftersales.domain.Notification;
import com.mivilia.e_tech.aftersales.widget.MediaSliderView;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.event.CategoriesBrandsEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import stub.backend.ShopControl;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleListActivity;
import com.mivilia.e_tech.aftersales.activity.CategoryGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.CurationActivity;
import com.mivilia.e_tech.aftersales.activity.CurationListActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.activity.VideoListActivity;
import com.mivilia.e_tech.aftersales.activity.ViewVideoActivity;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.domain.Curation;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.aftersales.widget.MediaSliderAdapter;
import com.mivilia.e_tech.app.Application;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The home shell and feed, the notification centre and its badge, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestSupport {

    /**
     * A guest taps the bag tab (index 2) and must sign in first. Then the test checks the cart
     * badge, the birthday prompt for a member without a birthday, and toolbar icons that depend on
     * scroll position and on the selected tab.
     */
    @Test
    public void shellTabsSignInForTheBagThenBadgeBirthdayHintAndMenu() {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            // agree waits until the tab bar has all five tabs. tab, clickTab and pager read that
            // bar, so this call has to come before them.
            agree(main);
            screenshot(main, "home-shell");

            // a guest's bag asks for sign-in and opens after it
            signIn(home, 2, "13800005101");
            // signIn returns with the shell resumed, and the pager should then sit on the page
            // whose tab triggered the sign-in.
            assertEquals(2, pager(main).getCurrentItem());
            assertTrue(tab(main, 2).isSelected());

            // the badge counts the cart, then follows the bag's events
            await(ASApi.getApi(main).addCartItem(2, 6, 0, 2));
            home.pause().resume();
            TextView badge = tab(main, 2).findViewById(R.id.badge);
            waitFor("the bag badge", () -> badge.getVisibility() == View.VISIBLE);
            assertEquals("2", badge.getText().toString());
            // Badge events apply synchronously. An ADD of 3 on top of 2 shows "5", and a REMOVE of
            // 5 brings the count to 0, where the badge is hidden rather than showing "0".
            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.ADD, 3));
            assertEquals("5", badge.getText().toString());
            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.REMOVE, 5));
            assertEquals(View.GONE, badge.getVisibility());

            // a member without a birthday is asked for it
            View hint = main.findViewById(R.id.birthday_hint);
            // The hint appears asynchronously, so it is polled instead of asserted once.
            waitFor("the birthday hint", () -> hint.getVisibility() == View.VISIBLE);
            // The test goes back to the feed tab before the screenshot and the click on the hint,
            // so both act on the feed page.
            clickTab(main, 0);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main, "home-member");
            hint.performClick();
            Intent birthday = shadowOf(main).getNextStartedActivity();
            assertEquals(UpdateAccountActivity.class.getName(), birthday.getComponent().getClassName());
            assertEquals(1, birthday.getIntExtra("extra_type", -1));

            // the toolbar's icons: scan and notifications once the feed is scrolled, settings on "me"
            waitFor("the feed", () -> ((RecyclerView) main.findViewById(R.id.rv_videos)).getAdapter() != null);
            ((NestedScrollView) main.findViewById(R.id.root_scrollView)).scrollTo(0, 5000);
            // The scroll above asks for 5000 pixels, far more than the feed needs.
            // NestedScrollView clamps it to its maximum, and idling lets the scroll listener
            // update the toolbar before the icons are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.scan).getVisibility());
            main.findViewById(R.id.scan).performClick();
            assertOpened(main, ScanQRActivity.class);
            main.findViewById(R.id.notifications).performClick();
            assertOpened(main, NotificationsActivity.class);
            // On tab 4 the settings icon is shown. Its extra_from is read with a default of 0, so
            // a missing extra fails the check instead of passing.
            clickTab(main, 4);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.settings).getVisibility());
            main.findViewById(R.id.settings).performClick();
            Intent settings = opened(main, SettingActivity.class);
            assertEquals(1, settings.getIntExtra("extra_from", 0));
        }
    }


    /**
     * Checks the logged-out feed's block counts against the seeded server data. It then clicks one
     * item in each block and each kind of banner, checking the screen started and the id of the
     * object passed to it.
     */
    @Test
    public void feedShowsEveryBlockAndEachOpensItsScreen() throws InterruptedException {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            RecyclerView videos = main.findViewById(R.id.rv_videos);
            // The videos adapter serves as the signal that the whole feed has loaded. All the
            // counts below are read straight after, with no further waiting.
            waitFor("the whole feed", () -> videos.getAdapter() != null);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main, "home-feed");
            RecyclerView picks = main.findViewById(R.id.rv_picks);
            RecyclerView curations = main.findViewById(R.id.rv_collections);
            RecyclerView magazines = main.findViewById(R.id.rv_magazines);
            ViewGroup categories = main.findViewById(R.id.categories);
            assertEquals(5, picks.getAdapter().getItemCount());
            assertEquals(4, curations.getAdapter().getItemCount());
            assertEquals(4, categories.getChildCount());
            assertEquals(6, magazines.getAdapter().getItemCount());
            assertEquals(4, videos.getAdapter().getItemCount());
            // This test never signs in, so there is no browsing history and the recently viewed
            // list stays hidden.
            assertEquals(View.GONE, main.findViewById(R.id.rv_browseGoods).getVisibility());

            // banners, by weight: article 1, brand 3, good 11, curation 3, a web site
            View[] banners = ((MediaSliderAdapter) ((ViewPager) ((ViewGroup) main.findViewById(R.id.media_slider))
                    .getChildAt(0)).getAdapter()).getPages();
            // The slider's first child is its ViewPager, and its MediaSliderAdapter returns the
            // page views themselves. That lets each banner be clicked without swiping to it.
            assertEquals(5, banners.length);
            banners[0].performClick();
            assertOpened(main, ArticleActivity.class);
            // The article is not passed in the intent. It goes through a static on Application,
            // which is read back here.
            assertEquals(1, Application.getTransactionArticle().getId());
            banners[1].performClick();
            assertEquals(3, fromJson(opened(main, AfterSaleActivity.class), "extra_brand", Brand.class).getId());
            banners[2].performClick();
            assertEquals(11, fromJson(opened(main, ProductActivity.class), "extra_good", Good.class).getId());
            // Banner 3, the curation, is saved for later. It is clicked between two magazine
            // clicks to check the separate waits.
            banners[4].performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals("http://lumen.example", web.getDataString());

            // the blocks
            picks.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(2, fromJson(opened(main, ProductActivity.class), "extra_good", Good.class).getId());
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            // Position 0 of each list is on screen after the idle above.
            curations.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(1, fromJson(opened(main, CurationActivity.class), "extra_curation", Curation.class).getId());
            categories.getChildAt(0).performClick();
            assertEquals(1, fromJson(opened(main, CategoryGoodsActivity.class), "extra_category", CategoryV2.class).getId());
            videos.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(4, fromJson(opened(main, ViewVideoActivity.class), "extra_video", Video.class).getId());
            Thread.sleep(1100); // an opened article blocks the next one for a second
            magazines.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertOpened(main, ArticleActivity.class);
            assertEquals(1, Application.getTransactionArticle().getId());
            banners[3].performClick();
            assertEquals(3, fromJson(opened(main, CurationActivity.class), "extra_curation", Curation.class).getId());
            Thread.sleep(1100); // the curation's wait does not hold the articles back
            magazines.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertOpened(main, ArticleActivity.class);

            // "see all"
            main.findViewById(R.id.all_collections).performClick();
            assertOpened(main, CurationListActivity.class);
            main.findViewById(R.id.all_magazines).performClick();
            assertOpened(main, ArticleListActivity.class);
            main.findViewById(R.id.all_videos).performClick();
            assertOpened(main, VideoListActivity.class);
            // "See all" for categories switches the shell to tab 1 instead of starting an
            // activity, so the pager is checked rather than a started intent.
            main.findViewById(R.id.all_categories).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager(main).getCurrentItem());
            assertTrue(tab(main, 1).isSelected());
        }
    }


    /**
     * Turns off all four videos in the server data, then checks that the recently viewed list
     * still reloads when the member comes back to the feed. The finally block turns the videos
     * back on so later tests see the usual feed.
     */
    @Test
    public void recentlyViewedGoodsRefreshOnReturnToTheFeedEvenWithoutVideos() {
        for (long video = 1; video <= 4; video++) ShopControl.setVideoStatus(video, 0);
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            // A newly registered phone has no browsing history, so the recent list starts hidden,
            // as the wait below expects.
            signIn(home, 4, "13800005103");
            clickTab(main, 0);
            RecyclerView recent = main.findViewById(R.id.rv_browseGoods);
            waitFor("the feed without videos or viewed goods", () -> main.findViewById(R.id.videos_title_block).getVisibility() == View.GONE
                    && recent.getVisibility() == View.GONE);

            // the product page opened from a pick logs the view
            ((RecyclerView) main.findViewById(R.id.rv_picks)).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent product = opened(main, ProductActivity.class);
            // Robolectric does not really start the product screen, so it is built by hand from
            // the captured intent. The shell is paused and stopped meanwhile, as it would be
            // behind that screen.
            home.pause().stop();
            try (ActivityController<ProductActivity> c = Robolectric.buildActivity(ProductActivity.class, product).setup()) {
                // The product page logs the view asynchronously. The server's log is polled
                // through the API until it holds exactly one entry.
                waitFor("the logged view", () -> await(ASApi.getApi(c.get()).getBrowseGoodLog()).getData().length == 1);
            }
            // restart and resume run onRestart, onStart and onResume, where the shell has to
            // refresh the recent list on its own.
            home.restart().resume();
            waitFor("recently viewed goods", () -> recent.getVisibility() == View.VISIBLE && recent.getAdapter() != null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, recent.getAdapter().getItemCount());
            recent.findViewHolderForAdapterPosition(0).itemView.performClick();
            // The recent row carries the same good the pick opened, id 2, as the feed test shows
            // for the first pick.
            assertEquals(2, fromJson(opened(main, ProductActivity.class), "extra_good", Good.class).getId());
        } finally {
            for (long video = 1; video <= 4; video++) ShopControl.setVideoStatus(video, 1);
        }
    }

    /**
     * Signs a new member in and sends them one notification through ShopControl. In the
     * notification centre the new row shows an unread dot, and opening it shows the message in a
     * dialog and marks it read on the server. Opening the broadcasts row records the first
     * broadcast as read in Prefs.
     */
    @Test
    public void notificationCentreListsNotificationsAndBroadcastsAndMarksTheOpenedOnesRead() {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            signIn(home, 4, "13800005104");
            // The server looks users up by the phone in international form, with the country
            // prefix added to the number used for sign-in.
            ShopControl.notifyUser(ShopControl.userIdOfPhone("+8613800005104"), "Your parcel", "It ships today.");
            main.findViewById(R.id.notifications).performClick();
            Intent intent = opened(main, NotificationsActivity.class);
            try (ActivityController<NotificationsActivity> c = Robolectric.buildActivity(NotificationsActivity.class, intent).setup()) {
                NotificationsActivity centre = c.get();
                RecyclerView list = centre.findViewById(R.id.list);
                waitFor("the list", () -> list.getAdapter().getItemCount() >= 3);
                shadowOf(Looper.getMainLooper()).idle();
                screenshot(centre, "home-notifications");
                View parcel = row(list, "Your parcel");
                assertEquals(View.VISIBLE, parcel.findViewById(R.id.dot).getVisibility());
                parcel.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // The dialog fragment is found by its tag once the looper has run the fragment
                // transaction started by the click.
                DialogFragment dialog = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("notification_dialog");
                shadowOf(Looper.getMainLooper()).idle();
                screenshotWindow(dialog.getDialog().getWindow().getDecorView(), "home-notification-dialog");
                assertEquals("It ships today.", ((TextView) dialog.requireView().findViewById(R.id.dialog_message)).getText().toString());
                // Marking as read goes through the server, so the dot is polled. row idles the
                // looper before each lookup, so each poll sees a fresh layout.
                waitFor("the dot to go", () -> row(list, "Your parcel").findViewById(R.id.dot).getVisibility() != View.VISIBLE);
                // Every other notification must still be new, which shows that only the opened one
                // was marked.
                for (Notification n : await(ASApi.getApi(centre).getNotifications())) {
                    assertEquals(!"Your parcel".equals(n.getTitle()), n.isNew());
                }
                dialog.requireView().findViewById(R.id.btn_close).performClick();
                shadowOf(Looper.getMainLooper()).idle();

                // The broadcasts row is found by its string resource title. Broadcasts are tracked
                // as read locally in Prefs, not through the server.
                row(list, centre.getString(R.string.screens_broadcast)).performClick();
                ETBroadcast[] broadcasts = await(ASApi.getApi(centre).getBroadcasts());
                // Only the first broadcast the API returns is checked against the stored read ids.
                assertTrue(Arrays.asList(Prefs.get(centre).getReadBroadcasts()).contains(broadcasts[0].getId()));
            }
        }
    }

    /**
     * The toolbar's notification icon is one of two mipmaps. It shows the "new" one while any
     * notification or broadcast is unread, and the plain one once both kinds are read.
     */
    @Test
    public void unreadBadgeShowsWhileSomethingIsUnreadAndGoesOnceAllIsRead() {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            signIn(home, 4, "13800005105");
            waitFor("the new-notifications icon", () -> showsIcon(main, R.mipmap.icon_notifications_new));
            ASApi api = ASApi.getApi(main);
            // Only the notifications are read here. The icon must still be "new" after resuming
            // because the broadcasts are unread, which the next wait checks.
            for (Notification n : await(api.getNotifications())) await(api.readNotification(n.getId()));
            home.pause().resume();
            waitFor("the new-broadcasts icon", () -> showsIcon(main, R.mipmap.icon_notifications_new));
            // A broadcast counts as read once its id is stored in Prefs, with no server call.
            for (ETBroadcast b : await(api.getBroadcasts())) Prefs.get(main).addReadBroadcast(b.getId());
            home.pause().resume();
            long checked = System.currentTimeMillis() + 2500; // the check runs 1.5 s after resuming
            waitFor("the check", () -> System.currentTimeMillis() > checked);
            assertTrue(showsIcon(main, R.mipmap.icon_notifications));
            screenshot(main, "home-badge-read");
        }
    }

    /**
     * The first launch only accepts the agreement and closes. A sticky CategoriesBrandsEvent
     * posted before the second launch has to be picked up by the new shell, which then opens the
     * categories tab without any click.
     */
    @Test
    public void shellRebuiltWithAStickyCategoriesEventPendingOpensCategories() {
        try (ActivityController<MainActivity> home = startApp()) {
            agree(home.get());
        }
        EventBus.getDefault().postSticky(new CategoriesBrandsEvent(0));
        // The second launch does not call agree and reads the pager straight away.
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager(main).getCurrentItem());
            assertTrue(tab(main, 1).isSelected());
        }
    }

    /**
     * Sends real touch sequences to three scrollable views. Apart from finishing without an
     * exception, only the picks list's scroll offset is checked.
     */
    @Test
    public void fingerDragsOnTheFeedsListTheBannerAndTheCategoriesListDoNotCrash() {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            RecyclerView picks = main.findViewById(R.id.rv_picks);
            waitFor("the feed", () -> ((RecyclerView) main.findViewById(R.id.rv_videos)).getAdapter() != null);
            shadowOf(Looper.getMainLooper()).idle();
            drag(picks, 300, 0);
            drag(picks, -300, 0);
            // The first drag pulls toward the start, where the list already is. The second moves
            // the finger 300 pixels left, which scrolls the list forward, so the offset ends above
            // 0.
            assertTrue(picks.computeHorizontalScrollOffset() > 0);
            ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.media_slider)).getChildAt(0);
            drag(banner, 300, 0);
            // The banner gets a drag to the right, then a longer one to the left, which crosses
            // more than one page width's worth of movement in one gesture.
            drag(banner, -600, 0);

            main.findViewById(R.id.all_categories).performClick();
            // ViewPager2's fragment adapter tags each page "f" plus its id, so "f1" is the
            // categories page. Inside it, the child fragment "f0" holds the list of parent
            // categories.
            RecyclerView categories = homeChild(main, "f1").getChildFragmentManager().findFragmentByTag("f0")
                    .requireView().findViewById(R.id.recyclerView);
            waitFor("the parent categories", () -> categories.getAdapter().getItemCount() == 4);
            shadowOf(Looper.getMainLooper()).idle();
            drag(categories, 0, 300);
            drag(categories, 0, -300);
            screenshot(main, "home-dragged-categories");
        }
    }

    /** A finger drag by (dx, dy) from the view's middle: down, several moves, up. */
    static void drag(View view, float dx, float dy) {
        // All events share the down time t. The moves come 10 ms apart, each covering a tenth of
        // the distance, and the up comes 110 ms after the down at the full offset. For example, dx
        // = -300 moves the finger to x-30, x-60 and so on, ending at x-300.
        long t = SystemClock.uptimeMillis();
        // The coordinates are relative to the view, because dispatchTouchEvent is called on the
        // view directly rather than through the window.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs whatever the gesture posted to the main looper, such as settling or fling steps,
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Puts a MediaSliderView with nine image banners into a bare Activity and advances the main
     * looper one second at a time. The pager should step through every page and wrap to 0 only
     * after page 8.
     */
    @Test
    public void bannerSliderShowsEveryBannerBeforeItWraps() {
        try (ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).setup()) {
            MediaSliderView slider = new MediaSliderView(c.get(), null);
            c.get().setContentView(slider);
            StringBuilder data = new StringBuilder();
            for (int i = 1; i <= 9; i++) {
                // Builds the JSON array for ids 1 to 9. Only i = 1 has no leading comma, so the
                // result is a valid list of nine objects, each with a media_url under the shop API
                // address.
                data.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"type\":\"image\",\"media_url\":\"")
                        .append(BuildConfig.SHOP_API_URL).append("images/banner-").append(i).append(".png\"}");
            }
            // LOWER_CASE_WITH_UNDERSCORES lets Gson fill camel-case fields such as a mediaUrl from
            // the underscore keys in the JSON.
            slider.setupContent(new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().fromJson("{\"speed\":1,\"data\":[" + data + "]}", JLBanner.class));
            slider.startAutoScroll(1);
            ViewPager pager = (ViewPager) slider.getChildAt(0);
            List<Integer> shown = new ArrayList<>();
            for (int i = 0; i < 9; i++) {
                // Each one-second idle is expected to move the pager exactly one page.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                shown.add(pager.getCurrentItem());
            }
            // Starting from page 0, eight advances reach page 8 and the ninth wraps to 0, so each
            // of the nine banners is shown before the wrap.
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 0), shown);
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    static ActivityController<MainActivity> startApp() {
        // The launcher intent starts MainActivity as the home screen would. setup runs create,
        // start, post-create, resume and makes the activity visible.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /**
     * Accepts the agreement shown on a first start, then waits until the tab bar exists and holds
     * five tabs.
     */
    static void agree(MainActivity main) {
        main.findViewById(R.id.btn_agree).performClick();
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
    }




    /** Like screenshot, for a window of its own (a dialog). */
    static void screenshotWindow(View root, String name) {
        // Math.max(1, ...) avoids createBitmap throwing when the window has not been laid out yet
        // and reports a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory comes from the screenshot.dir system property. It must already exist,
        // because FileOutputStream does not create missing folders.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write becomes an AssertionError, which fails the test without this helper
            // declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    /** The notification centre's row with that title, once laid out. */
    static View row(RecyclerView list, String title) {
        // Idles first so pending adapter changes are laid out. Only attached children are
        // searched, so a row scrolled out of view counts as missing and throws.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (title.equals(((TextView) v.findViewById(R.id.title)).getText().toString())) return v;
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * An ImageView keeps no resource id for its drawable, so the pixels of its bitmap are compared
     * with those of the mipmap. The check returns false while the toolbar has no notifications
     * view.
     */
    static boolean showsIcon(MainActivity main, int mipmap) {
        shadowOf(Looper.getMainLooper()).idle();
        ImageView icon = main.findViewById(R.id.notifications);
        return icon != null && ((BitmapDrawable) icon.getDrawable()).getBitmap()
                .sameAs(((BitmapDrawable) main.getDrawable(mipmap)).getBitmap());
    }

    /** The next screen the activity started, once the stand-in's replies let it start one. */
    static Intent opened(Activity from, Class<?> cls) {
        // The lambda cannot assign a local variable, so the reference holds the intent.
        // getNextStartedActivity removes what it returns, so the first intent found is kept and
        // the polling stops there.
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(cls.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null) next.set(i);
            return next.get() != null;
        });
        // The failure message is the whole intent. An implicit intent, such as a view action with
        // no component, compares as "null" and fails.
        assertEquals(next.get().toString(), cls.getName(), String.valueOf(next.get().getComponent() == null ? null : next.get().getComponent().getClassName()));
        return next.get();
    }

    /**
     * Like opened, but for tests that only care that the screen was started, not about its extras.
     */
    static void assertOpened(Activity from, Class<?> cls) {
        opened(from, cls);
    }

    /**
     * A default Gson is used, so the JSON keys in the extra must match the class's field names as
     * written.
     */
    static <T> T fromJson(Intent intent, String extra, Class<T> cls) {
        return new Gson().fromJson(intent.getStringExtra(extra), cls);
    }

    static ViewPager2 pager(MainActivity main) {
        return main.findViewById(R.id.jl_pager);
    }

    static View tab(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildAt(index);
    }

    static void clickTab(MainActivity main, int index) {
        tab(main, index).performClick();
    }

    /** Clicks a members' tab (2 or 4) and signs a new phone in with the code the stand-in sent. */
    void signIn(ActivityController<MainActivity> home, int tabIndex, String phone) {
        MainActivity main = home.get();
        clickTab(main, tabIndex);
        // The tab click starts the sign-in screen instead of switching pages. Its intent must
        // carry from_jl set to true.
        Intent request = shadowOf(main).getNextStartedActivity();
        assertTrue(request.getBooleanExtra("from_jl", false));
        // The shell is paused and stopped as it would be behind the sign-in screen.
        // registerNewPhone signs the phone in with the code the server sent and calls
        // home::restart when done, and resume completes the return.
        home.pause().stop();
        registerNewPhone(main, request, phone, home::restart);
        home.resume();
    }
}

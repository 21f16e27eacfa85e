package com.mivilia.e_tech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.NotificationsActivity;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.activity.SettingActivity;
import com.mivilia.e_tech.activity.UpdateAccountActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.event.CartBadgeUpdate;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.Gson;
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

import io.reactivex.Observable;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Issue 5: the home shell and feed, the notification centre and its badge, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestSupport {

    @Test
    public void shellTabsSignInForTheBagThenBadgeBirthdayHintAndMenu() {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            screenshot(main, "home-shell");

            // a guest's bag asks for sign-in and opens after it
            signIn(home, 2, "13800005101");
            assertEquals(2, pager(main).getCurrentItem());
            assertTrue(tab(main, 2).isSelected());

            // the badge counts the cart, then follows the bag's events
            call(ASApi.getApi(main).addCartItem(2, 6, 0, 2));
            home.pause().resume();
            TextView badge = tab(main, 2).findViewById(R.id.badge);
            waitFor("the bag badge", () -> badge.getVisibility() == View.VISIBLE);
            assertEquals("2", badge.getText().toString());
            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.ADD, 3));
            assertEquals("5", badge.getText().toString());
            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.REMOVE, 5));
            assertEquals(View.GONE, badge.getVisibility());

            // a member without a birthday is asked for it
            View hint = main.findViewById(R.id.birthday_hint);
            waitFor("the birthday hint", () -> hint.getVisibility() == View.VISIBLE);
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
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.scan).getVisibility());
            main.findViewById(R.id.scan).performClick();
            assertOpened(main, ScanQRActivity.class);
            main.findViewById(R.id.notifications).performClick();
            assertOpened(main, NotificationsActivity.class);
            clickTab(main, 4);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, main.findViewById(R.id.settings).getVisibility());
            main.findViewById(R.id.settings).performClick();
            Intent settings = opened(main, SettingActivity.class);
            assertEquals(1, settings.getIntExtra("extra_from", 0));
        }
    }


    @Test
    public void feedShowsEveryBlockAndEachOpensItsScreen() throws InterruptedException {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            RecyclerView videos = main.findViewById(R.id.rv_videos);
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
            assertEquals(View.GONE, main.findViewById(R.id.rv_browseGoods).getVisibility());

            // banners, by weight: article 1, brand 3, good 11, curation 3, a web site
            View[] banners = ((MediaSliderAdapter) ((ViewPager) ((ViewGroup) main.findViewById(R.id.media_slider))
                    .getChildAt(0)).getAdapter()).getPages();
            assertEquals(5, banners.length);
            banners[0].performClick();
            assertOpened(main, ArticleActivity.class);
            assertEquals(1, Application.getTransactionArticle().getId());
            banners[1].performClick();
            assertEquals(3, fromJson(opened(main, AfterSaleActivity.class), "extra_brand", Brand.class).getId());
            banners[2].performClick();
            assertEquals(11, fromJson(opened(main, ProductActivity.class), "extra_good", Good.class).getId());
            banners[4].performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertEquals("http://lumen.example", web.getDataString());

            // the blocks
            picks.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals(2, fromJson(opened(main, ProductActivity.class), "extra_good", Good.class).getId());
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

            // "see all"
            main.findViewById(R.id.all_collections).performClick();
            assertOpened(main, CurationListActivity.class);
            main.findViewById(R.id.all_magazines).performClick();
            assertOpened(main, ArticleListActivity.class);
            main.findViewById(R.id.all_videos).performClick();
            assertOpened(main, VideoListActivity.class);
            main.findViewById(R.id.all_categories).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, pager(main).getCurrentItem());
            assertTrue(tab(main, 1).isSelected());
            screenshot(main, "tmp-tab1");
            clickTab(main, 3);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main, "tmp-tab3");
            clickTab(main, 0);
            ((NestedScrollView) main.findViewById(R.id.root_scrollView)).scrollTo(0, 400);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(main, "tmp-tab0-scrolled");
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    static ActivityController<MainActivity> startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static void agree(MainActivity main) {
        main.findViewById(R.id.btn_agree).performClick();
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
    }


    /** The next screen the activity started, once the stand-in's replies let it start one. */
    static Intent opened(Activity from, Class<?> cls) {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(cls.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null) next.set(i);
            return next.get() != null;
        });
        assertEquals(cls.getName(), next.get().getComponent().getClassName());
        return next.get();
    }

    static void assertOpened(Activity from, Class<?> cls) {
        opened(from, cls);
    }

    static <T> T fromJson(Intent intent, String extra, Class<T> cls) {
        return new Gson().fromJson(intent.getStringExtra(extra), cls);
    }

    /** Answers what the API replies; its replies come back on the (paused) main looper. */
    static <T> T call(Observable<T> request) {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.subscribe(reply::set, reply::set);
        waitFor("the reply", () -> reply.get() != null);
        if (reply.get() instanceof Throwable) throw new AssertionError((Throwable) reply.get());
        @SuppressWarnings("unchecked") T t = (T) reply.get();
        return t;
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
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("from_jl", false));
        home.pause().stop();
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, request).setup()) {
            LoginActivity login = c.get();
            ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
            login.findViewById(R.id.btn_send_code).performClick();
            waitFor("the code", () -> backend.lastVerifyCode("+86" + phone) != null);
            ((EditText) login.findViewById(R.id.et_code)).setText(backend.lastVerifyCode("+86" + phone));
            ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(true);
            login.findViewById(R.id.btn_get_started).performClick();
            waitFor("the register offer", () -> login.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null);
            ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("confirm_dialog"))
                    .requireView().findViewById(R.id.negative).performClick();
            waitFor("the sign-in", login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        }
        home.restart();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        home.resume();
    }
}

/*
 * Robolectric tests that walk from the app's home shell into its content screens: events, the
 * magazine list and its articles, curations and videos. They check what each screen shows, which
 * screen each tap, link or menu item starts, and effects such as the article view counter, the
 * video cache and the full-screen orientation. A test opens MainActivity through startHome,
 * captures the started intent with waitForStart, and closes home. It then builds the next activity
 * from that intent, so one screen is driven at a time. The asserted titles, counts and ids are the
 * content the backend serves in these tests.
 */
package com.mivilia.e_tech.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.danikula.videocache.ProxyCacheUtils;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.BuildConfig;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleListActivity;
import com.mivilia.e_tech.aftersales.activity.CartActivity;
import com.mivilia.e_tech.aftersales.activity.CurationActivity;
import com.mivilia.e_tech.aftersales.activity.CurationListActivity;
import com.mivilia.e_tech.aftersales.activity.EventActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.activity.VideoListActivity;
import com.mivilia.e_tech.aftersales.activity.ViewImageActivity;
import com.mivilia.e_tech.aftersales.activity.ViewVideoActivity;
import com.mivilia.e_tech.aftersales.adapter.ArticleFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.ArticlesHeader;
import com.mivilia.e_tech.aftersales.adapter.CurationFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.VideoFlexibleItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.fragment.HomeJustLuxeFragment;
import com.mivilia.e_tech.aftersales.fragment.JLEventsFragment;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Events, the magazine and its articles, curations and videos, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest extends AppTestSupport {

    @Test
    public void eventsTabOpensAnEventWhoseLinksOpenProductArticleAndBrand() {
        Intent opened;
        try (ActivityController<MainActivity> home = startHome()) {
            MainActivity main = home.get();
            // Tab 3 is the events tab; its page appears in the shell's child manager under the
            // pager tag "f3".
            tab(main, 3).performClick();
            HomeJustLuxeFragment shell = (HomeJustLuxeFragment) main.getSupportFragmentManager().findFragmentById(R.id.pager);
            waitFor("the events tab", () -> shell.getChildFragmentManager().findFragmentByTag("f3") instanceof JLEventsFragment);
            Fragment events = shell.getChildFragmentManager().findFragmentByTag("f3");
            RecyclerView list = events.requireView().findViewById(R.id.recyclerView);
            // Three events must be bound and at least one row laid out, so getChildAt(0) below
            // finds a row view.
            waitFor("the events", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
            screenshot(main, "content-events");
            View first = list.getChildAt(0);
            assertEquals("夏日床品换季", text(first, R.id.title));
            assertEquals("2025.06.01 - 2025.06.30", text(first, R.id.desc));
            // Only rows that are laid out have view holders, so the list is scrolled first and the
            // test waits for position 1.
            list.scrollToPosition(1);
            waitFor("the second event", () -> list.findViewHolderForAdapterPosition(1) != null);
            View second = list.findViewHolderForAdapterPosition(1).itemView;

            second.performClick();
            // The intent is kept outside the block, so home is closed before the event screen is
            // built from it.
            opened = waitForStart(main);
            assertEquals(EventActivity.class.getName(), opened.getComponent().getClassName());
        }

        try (ActivityController<EventActivity> c = Robolectric.buildActivity(EventActivity.class, opened).setup()) {
            EventActivity event = c.get();
            WebView web = event.findViewById(R.id.webview);
            ShadowWebView shadowWeb = shadowOf(web);
            // The event body reaches the WebView through loadDataWithBaseURL, which the shadow
            // records.
            waitFor("the event's content", () -> shadowWeb.getLastLoadDataWithBaseURL() != null);
            screenshot(event, "content-event");
            assertEquals("试听会：小房间的好声音", text(event.getWindow().getDecorView(), R.id.tv_title));
            String html = shadowWeb.getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("<a href=\"http://shop.example/brands/3/homepage\">Veloce Audio 主页</a>"));
            // The page's HTML refers to the bundled font file by name.
            assertTrue(html, html.contains("PT_SANS_CAPTION_R.ttf"));

            WebViewClient client = shadowWeb.getWebViewClient();
            // Returning true means the app handles the URL itself instead of the WebView; each
            // link type starts a different screen.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/3/products/8"));
            Intent product = waitForStart(event);
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            // The product screen receives the good as JSON, so its id is looked for as a fragment
            // of that text.
            assertTrue(product.getStringExtra("extra_good").contains("\"id\":8"));
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/articles/1"));
            assertEquals(ArticleActivity.class.getName(), waitForStart(event).getComponent().getClassName());
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/3/homepage"));
            Intent brand = waitForStart(event);
            assertEquals(AfterSaleActivity.class.getName(), brand.getComponent().getClassName());
            assertTrue(brand.getStringExtra("extra_brand").contains("\"id\":3"));

            shadowOf(event).clickMenuItem(R.id.share);
            // Sharing is shown as a fragment tagged "sharing", added asynchronously.
            waitFor("the sharing sheet", () -> event.getSupportFragmentManager().findFragmentByTag("sharing") != null);
            // turned after the event was handed over: the new screen closes rather than stay blank
            c.recreate();
            assertTrue(c.get().isFinishing());
        }
    }


    @Test
    public void magazineListFiltersByTagAllClearsItAndATapOpensTheArticle() {
        Intent opened;
        try (ActivityController<MainActivity> home = startHome()) {
            // all_magazines is the home feed's "see all" link for magazines.
            opened = openFromHome(home.get(), R.id.all_magazines);
            assertEquals(ArticleListActivity.class.getName(), opened.getComponent().getClassName());
        }
        try (ActivityController<ArticleListActivity> c = Robolectric.buildActivity(ArticleListActivity.class, opened).setup()) {
            ArticleListActivity list = c.get();
            RecyclerView rv = list.findViewById(R.id.recyclerView);
            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) rv.getAdapter();
            // Both conditions are required: six article rows, and the banner as a scrollable
            // header of the FlexibleAdapter.
            waitFor("the banner and the magazines", () -> rows(adapter, ArticleFlexibleItem.class).size() == 6
                    && adapter.getScrollableHeaders().stream().anyMatch(h -> h instanceof ArticlesHeader));
            screenshot(list, "content-magazines");
            assertEquals(4, Prefs.get(list).getArticleCategories().length);

            // a tag filters by it, "all" clears the filter
            waitFor("the tag chips", () -> ((ViewGroup) list.findViewById(R.id.categories_ll)).getChildCount() == 5);
            ViewGroup chips = list.findViewById(R.id.categories_ll);
            assertEquals("生活方式", ((TextView) chips.getChildAt(2)).getText().toString());
            chips.getChildAt(2).performClick();
            // Ids are sorted before comparing, so the check does not depend on the order the
            // adapter shows.
            waitFor("the lifestyle articles", () -> articleIds(adapter).stream().sorted().collect(Collectors.toList()).equals(List.of(1L, 4L, 5L)));
            chips.getChildAt(0).performClick();
            waitFor("all magazines again", () -> rows(adapter, ArticleFlexibleItem.class).size() == 6);

            // The scrollable header sits ahead of the articles, so the row's global adapter
            // position is used, not its index among the articles.
            int first = adapter.getGlobalPositionOf(rows(adapter, ArticleFlexibleItem.class).get(0));
            rv.scrollToPosition(first);
            waitFor("the first article's row", () -> rv.findViewHolderForAdapterPosition(first) != null);
            rv.findViewHolderForAdapterPosition(first).itemView.performClick();
            assertEquals(ArticleActivity.class.getName(), waitForStart(list).getComponent().getClassName());
            // Tapping a row stores its article in Application's static field, which the article
            // screen reads.
            assertEquals(((ArticleFlexibleItem) rows(adapter, ArticleFlexibleItem.class).get(0)).getArticle().getId(),
                    Application.getTransactionArticle().getId());
        }
    }


    @Test
    public void articleFromHomeLoadsStyledContentCountsTheViewAndRoutesLinksAndImages() throws Exception {
        Intent opened;
        int viewsBefore;
        try (ActivityController<MainActivity> home = startHome()) {
            MainActivity main = home.get();
            // The server's view count for article 1 is read before the article is opened, so the
            // increase can be measured.
            viewsBefore = clickNum(main, 1);
            RecyclerView magazines = main.findViewById(R.id.rv_magazines);
            waitFor("the home magazines", () -> magazines.getChildCount() > 0);
            magazines.getChildAt(0).performClick();
            opened = waitForStart(main);
            assertEquals(ArticleActivity.class.getName(), opened.getComponent().getClassName());
        }
        try (ActivityController<ArticleActivity> c = Robolectric.buildActivity(ArticleActivity.class, opened).setup()) {
            ArticleActivity article = c.get();
            WebView web = article.findViewById(R.id.webview);
            ShadowWebView shadowWeb = shadowOf(web);
            waitFor("the article's content", () -> shadowWeb.getLastLoadDataWithBaseURL() != null);
            screenshot(article, "content-article");
            assertEquals("一台蒸烤箱如何改变周末早餐", text(article.getWindow().getDecorView(), R.id.tv_title));
            String html = shadowWeb.getLastLoadDataWithBaseURL().data;
            // The article's HTML both names the font family and refers to the bold font file.
            assertTrue(html, html.contains("font-family:'pt_sans_caption_r'") && html.contains("PT_SANS_CAPTION_B.ttf"));
            assertTrue(html, html.contains("<ul class=\"goods\"><li><a href=\"http://shop.example/brands/1/products/1\">"));
            // The count must be exactly one higher, so a second count of the same opening would
            // fail the test.
            waitFor("the view counted", () -> clickNum(article, 1) == viewsBefore + 1);

            // links: a product, a withdrawn product, another article, the brand hub
            WebViewClient client = shadowWeb.getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/products/2"));
            assertEquals(ProductActivity.class.getName(), waitForStart(article).getComponent().getClassName());
            // A withdrawn product opens no screen; the link is still consumed and only a toast is
            // shown.
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/products/4"));
            waitFor("the withdrawn product's toast", () -> ShadowToast.getLatestToast() != null);
            assertEquals(article.getString(R.string.product_not_available), toastText());
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/articles/4"));
            assertEquals(ArticleActivity.class.getName(), waitForStart(article).getComponent().getClassName());
            // Following an article link replaces the stored article with the linked one.
            assertEquals(4, Application.getTransactionArticle().getId());
            // Cleared because the field is static and would otherwise carry article 4 into
            // whatever runs next in this JVM.
            Application.setTransactionArticle(null);
            // The logo leads to the article's brand hub, checked below by brand id 1 in the extra.
            article.findViewById(R.id.logo).performClick();
            Intent brand = waitForStart(article);
            assertEquals(AfterSaleActivity.class.getName(), brand.getComponent().getClassName());
            assertTrue(brand.getStringExtra("extra_brand").contains("\"id\":1"));

            // an image the page reports through its bridge opens the image viewer
            Object bridge = shadowWeb.getJavascriptInterface("bridge");
            // The bridge method is called through reflection; setAccessible allows the call even
            // if the method or its class is not public.
            Method click = bridge.getClass().getDeclaredMethod("click", String.class);
            click.setAccessible(true);
            click.invoke(bridge, "http://127.0.0.1/images/article-steam-breakfast-1.png");
            // Read without waiting, so the viewer's start must happen within the bridge call
            // itself.
            Intent image = shadowOf(article).getNextStartedActivity();
            assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
            assertEquals("http://127.0.0.1/images/article-steam-breakfast-1.png", image.getStringExtra("extra_uri"));

            shadowOf(article).clickMenuItem(R.id.share);
            waitFor("the sharing sheet", () -> article.getSupportFragmentManager().findFragmentByTag("sharing") != null);
        }
    }


    @Test
    public void curationsFromHomeOpenACurationWhosePagerOpensItsGoodsAndTheBag() {
        Intent opened;
        try (ActivityController<MainActivity> home = startHome()) {
            opened = openFromHome(home.get(), R.id.all_collections);
            assertEquals(CurationListActivity.class.getName(), opened.getComponent().getClassName());
        }
        Intent curation;
        try (ActivityController<CurationListActivity> c = Robolectric.buildActivity(CurationListActivity.class, opened).setup()) {
            CurationListActivity list = c.get();
            RecyclerView rv = list.findViewById(R.id.recyclerView);
            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) rv.getAdapter();
            // Four curations must be bound and a row laid out before the first row is tapped.
            waitFor("the curations", () -> rows(adapter, CurationFlexibleItem.class).size() == 4 && rv.getChildCount() > 0);
            screenshot(list, "content-curations");
            assertEquals("新家的第一套厨电", ((CurationFlexibleItem) rows(adapter, CurationFlexibleItem.class).get(0)).getCuration().getTitle());
            rv.getChildAt(0).performClick();
            curation = waitForStart(list);
            assertEquals(CurationActivity.class.getName(), curation.getComponent().getClassName());
        }
        try (ActivityController<CurationActivity> c = Robolectric.buildActivity(CurationActivity.class, curation).setup()) {
            CurationActivity activity = c.get();
            ViewPager2 pager = activity.findViewById(R.id.pager);
            // the withdrawn frother is left out
            waitFor("the curation's goods", () -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == 3);
            // ViewPager2 holds its pages in an internal RecyclerView, its first child, which gives
            // access to the page view holders.
            RecyclerView pages = (RecyclerView) pager.getChildAt(0);
            waitFor("the first good's page", () -> pages.findViewHolderForAdapterPosition(0) != null);
            View page = pages.findViewHolderForAdapterPosition(0).itemView;
            screenshot(activity, "content-curation");
            assertEquals("嵌入式蒸烤箱 60 厘米", text(page, R.id.name));
            page.findViewById(R.id.image).performClick();
            Intent product = waitForStart(activity);
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            // The trailing comma in the pattern keeps ids such as 10 or 12 from matching id 1.
            assertTrue(product.getStringExtra("extra_good").contains("\"id\":1,"));

            shadowOf(activity).clickMenuItem(R.id.cart);
            // The cart menu starts the bag at once, so no wait is used.
            assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }


    @Test
    public void videosFilterByCategoryTheBannerSlidesAndAVideoPlaysThroughTheCacheInFullScreen() throws Exception {
        Intent opened;
        try (ActivityController<MainActivity> home = startHome()) {
            opened = openFromHome(home.get(), R.id.all_videos);
            assertEquals(VideoListActivity.class.getName(), opened.getComponent().getClassName());
        }
        Intent playing;
        try (ActivityController<VideoListActivity> c = Robolectric.buildActivity(VideoListActivity.class, opened).setup()) {
            VideoListActivity list = c.get();
            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
            waitFor("the banner and the videos", () -> rows(adapter, VideoFlexibleItem.class).size() == 4
                    && list.findViewById(R.id.images) != null);
            // Four chips, the first being "all", which is clicked below to clear the category
            // filter.
            waitFor("the category chips", () -> ((ViewGroup) list.findViewById(R.id.categories_ll)).getChildCount() == 4);
            screenshot(list, "content-videos");

            // a category filters by it, "all" clears the filter
            ViewGroup chips = list.findViewById(R.id.categories_ll);
            assertEquals("使用教程", ((TextView) chips.getChildAt(2)).getText().toString());
            chips.getChildAt(2).performClick();
            // videoIds sorts, so the filtered ids compare as the list 2, 4 whatever their display
            // order.
            waitFor("the how-to videos", () -> videoIds(adapter).equals(List.of(2L, 4L)));
            chips.getChildAt(0).performClick();
            waitFor("all videos again", () -> rows(adapter, VideoFlexibleItem.class).size() == 4);

            // the banner slides by itself while the list is shown, and stops when it is left
            ViewPager slides = (ViewPager) ((ViewGroup) list.findViewById(R.id.images)).getChildAt(0);
            // Five idle seconds move the banner from page 0 to page 1; ten more while paused leave
            // it on page 1, so the slide stops with the screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(1, slides.getCurrentItem());
            c.pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertEquals(1, slides.getCurrentItem());
            c.resume();

            // the banner's video is loaded, then played
            slides.setCurrentItem(0, false);
            slides.getChildAt(0).performClick();
            playing = waitForStart(list);
            assertEquals(ViewVideoActivity.class.getName(), playing.getComponent().getClassName());
            assertTrue(playing.getStringExtra(ViewVideoActivity.EXTRA_VIDEO).contains("\"id\":4,"));
        }
        try (ActivityController<ViewVideoActivity> c = Robolectric.buildActivity(ViewVideoActivity.class, playing).setup()) {
            ViewVideoActivity player = c.get();
            VideoView video = player.findViewById(R.id.video);
            String source = BuildConfig.SHOP_API_URL + "files/speaker-placement.mp4";
            // The expected cache file sits in the external cache dir, or the internal one if that
            // is null, under "video-cache", named by the MD5 of the source URL plus ".mp4".
            File cached = new File(new File(player.getExternalCacheDir() != null ? player.getExternalCacheDir() : player.getCacheDir(),
                    "video-cache"), ProxyCacheUtils.computeMD5(source) + ".mp4");
            screenshot(player, "content-video");
            player.findViewById(R.id.play).performClick();
            // The first play streams the remote URL while the cache fills.
            assertEquals(source, shadowOf(video).getVideoPath());
            waitFor("the cached video", () -> cached.length() > 0);
            player.findViewById(R.id.play).performClick();
            // Once the file is cached, the second play uses its file URI instead of the network.
            assertEquals(Uri.fromFile(cached).toString(), shadowOf(video).getVideoPath());

            player.findViewById(R.id.full_screen_on).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
            // The test feeds in the rotated configuration itself; requesting an orientation alone
            // does not change it under Robolectric.
            c.configurationChange(orientation(player, Configuration.ORIENTATION_LANDSCAPE));
            assertEquals(View.VISIBLE, player.findViewById(R.id.full_screen_off).getVisibility());
            assertEquals(View.GONE, player.findViewById(R.id.toolbar).getVisibility());
            player.findViewById(R.id.full_screen_off).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
            c.configurationChange(orientation(player, Configuration.ORIENTATION_PORTRAIT));
            assertEquals(View.VISIBLE, player.findViewById(R.id.full_screen_on).getVisibility());
            assertEquals(View.VISIBLE, player.findViewById(R.id.toolbar).getVisibility());
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static ActivityController<MainActivity> startHome() {
        // Waits for all five tabs, because tab() indexes them directly and the events test uses
        // index 3.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.btn_agree).performClick();
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
        return home;
    }

    private static View tab(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildAt(index);
    }

    /** Clicks a "see all" of the home feed and answers the screen it starts. */
    private static Intent openFromHome(MainActivity main, int seeAll) {
        // The "see all" links appear only after the home feed has loaded, so their absence means
        // waiting, not failing.
        waitFor("the home feed", () -> main.findViewById(seeAll) != null);
        main.findViewById(seeAll).performClick();
        return waitForStart(main);
    }

    private static List<IFlexible> rows(FlexibleAdapter<?> adapter, Class<?> type) {
        // Only the adapter's current items are filtered, so rows hidden by an active filter are
        // not counted.
        return adapter.getCurrentItems().stream().filter(type::isInstance).collect(Collectors.toList());
    }

    private static List<Long> articleIds(FlexibleAdapter<?> adapter) {
        // Kept in adapter order; callers sort when the order should not matter.
        return rows(adapter, ArticleFlexibleItem.class).stream()
                .map(i -> ((ArticleFlexibleItem) i).getArticle().getId()).collect(Collectors.toList());
    }

    /** How often the server counted the article as viewed. */
    private static int clickNum(Activity activity, long id) {
        // A one-slot array lets the subscriber lambda hand back its result, since the lambda can
        // assign only to effectively final locals.
        Article[] got = new Article[1];
        // Errors are only printed, so a failed request shows up as the following wait not being
        // met.
        ASApi.getApi(activity).getArticle(id).subscribe(a -> got[0] = a, Throwable::printStackTrace);
        waitFor("the article", () -> got[0] != null);
        return got[0].getClickNum();
    }

    private static String toastText() {
        // The toast's text is read from the message view inside the toast's own view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static List<Long> videoIds(FlexibleAdapter<?> adapter) {
        return rows(adapter, VideoFlexibleItem.class).stream()
                .map(i -> ((VideoFlexibleItem) i).getVideo().getId()).sorted().collect(Collectors.toList());
    }

    private static Configuration orientation(Activity activity, int orientation) {
        // Copies the current configuration so that only the orientation differs and the activity's
        // own object is left unchanged.
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait;
        // getNextStartedActivity removes it from the queue, so a second read would not see it.
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}

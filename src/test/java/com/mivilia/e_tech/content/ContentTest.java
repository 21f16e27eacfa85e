package com.mivilia.e_tech.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.EventActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.fragment.HomeJustLuxeFragment;
import com.mivilia.e_tech.aftersales.fragment.JLEventsFragment;

import com.mivilia.e_tech.aftersales.activity.ArticleListActivity;
import com.mivilia.e_tech.aftersales.adapter.ArticleFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.ArticlesHeader;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;
import java.util.stream.Collectors;

import com.mivilia.e_tech.aftersales.activity.ViewImageActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Issue 9: events, the magazine and its articles, curations and videos, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest extends AppTestSupport {

    @Test
    public void eventsTabOpensAnEventWhoseLinksOpenProductArticleAndBrand() {
        Intent opened;
        try (ActivityController<MainActivity> home = startHome()) {
            MainActivity main = home.get();
            tab(main, 3).performClick();
            HomeJustLuxeFragment shell = (HomeJustLuxeFragment) main.getSupportFragmentManager().findFragmentById(R.id.pager);
            waitFor("the events tab", () -> shell.getChildFragmentManager().findFragmentByTag("f3") instanceof JLEventsFragment);
            Fragment events = shell.getChildFragmentManager().findFragmentByTag("f3");
            RecyclerView list = events.requireView().findViewById(R.id.recyclerView);
            waitFor("the events", () -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
            screenshot(main, "content-events");
            View first = list.getChildAt(0);
            assertEquals("夏日床品换季", text(first, R.id.title));
            assertEquals("2025.06.01 - 2025.06.30", text(first, R.id.desc));
            list.scrollToPosition(1);
            waitFor("the second event", () -> list.findViewHolderForAdapterPosition(1) != null);
            View second = list.findViewHolderForAdapterPosition(1).itemView;

            second.performClick();
            opened = waitForStart(main);
            assertEquals(EventActivity.class.getName(), opened.getComponent().getClassName());
        }

        try (ActivityController<EventActivity> c = Robolectric.buildActivity(EventActivity.class, opened).setup()) {
            EventActivity event = c.get();
            WebView web = event.findViewById(R.id.webview);
            ShadowWebView shadowWeb = shadowOf(web);
            waitFor("the event's content", () -> shadowWeb.getLastLoadDataWithBaseURL() != null);
            screenshot(event, "content-event");
            assertEquals("试听会：小房间的好声音", text(event.getWindow().getDecorView(), R.id.tv_title));
            String html = shadowWeb.getLastLoadDataWithBaseURL().data;
            assertTrue(html, html.contains("<a href=\"http://shop.example/brands/3/homepage\">Veloce Audio 主页</a>"));
            assertTrue(html, html.contains("PT_SANS_CAPTION_R.ttf"));

            WebViewClient client = shadowWeb.getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/3/products/8"));
            Intent product = waitForStart(event);
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            assertTrue(product.getStringExtra("extra_good").contains("\"id\":8"));
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/articles/1"));
            assertEquals(ArticleActivity.class.getName(), waitForStart(event).getComponent().getClassName());
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/3/homepage"));
            Intent brand = waitForStart(event);
            assertEquals(AfterSaleActivity.class.getName(), brand.getComponent().getClassName());
            assertTrue(brand.getStringExtra("extra_brand").contains("\"id\":3"));

            shadowOf(event).clickMenuItem(R.id.share);
            waitFor("the sharing sheet", () -> event.getSupportFragmentManager().findFragmentByTag("sharing") != null);
        }
    }


    @Test
    public void magazineListFiltersByTagAllClearsItAndATapOpensTheArticle() {
        Intent opened;
        try (ActivityController<MainActivity> home = startHome()) {
            opened = openFromHome(home.get(), R.id.all_magazines);
            assertEquals(ArticleListActivity.class.getName(), opened.getComponent().getClassName());
        }
        try (ActivityController<ArticleListActivity> c = Robolectric.buildActivity(ArticleListActivity.class, opened).setup()) {
            ArticleListActivity list = c.get();
            RecyclerView rv = list.findViewById(R.id.recyclerView);
            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) rv.getAdapter();
            waitFor("the banner and the magazines", () -> rows(adapter, ArticleFlexibleItem.class).size() == 6
                    && adapter.getScrollableHeaders().stream().anyMatch(h -> h instanceof ArticlesHeader));
            screenshot(list, "content-magazines");
            assertEquals(4, Prefs.get(list).getArticleCategories().length);

            // a tag filters by it, "all" clears the filter
            waitFor("the tag chips", () -> ((ViewGroup) list.findViewById(R.id.categories_ll)).getChildCount() == 5);
            ViewGroup chips = list.findViewById(R.id.categories_ll);
            assertEquals("生活方式", ((TextView) chips.getChildAt(2)).getText().toString());
            chips.getChildAt(2).performClick();
            waitFor("the lifestyle articles", () -> articleIds(adapter).stream().sorted().collect(Collectors.toList()).equals(List.of(1L, 4L, 5L)));
            chips.getChildAt(0).performClick();
            waitFor("all magazines again", () -> rows(adapter, ArticleFlexibleItem.class).size() == 6);

            int first = adapter.getGlobalPositionOf(rows(adapter, ArticleFlexibleItem.class).get(0));
            rv.scrollToPosition(first);
            waitFor("the first article's row", () -> rv.findViewHolderForAdapterPosition(first) != null);
            rv.findViewHolderForAdapterPosition(first).itemView.performClick();
            assertEquals(ArticleActivity.class.getName(), waitForStart(list).getComponent().getClassName());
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
            assertTrue(html, html.contains("font-family:'pt_sans_caption_r'") && html.contains("PT_SANS_CAPTION_B.ttf"));
            assertTrue(html, html.contains("<ul class=\"goods\"><li><a href=\"http://shop.example/brands/1/products/1\">"));
            waitFor("the view counted", () -> clickNum(article, 1) == viewsBefore + 1);

            // links: a product, a withdrawn product, another article, the brand hub
            WebViewClient client = shadowWeb.getWebViewClient();
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/products/2"));
            assertEquals(ProductActivity.class.getName(), waitForStart(article).getComponent().getClassName());
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/products/4"));
            waitFor("the withdrawn product's toast", () -> ShadowToast.getLatestToast() != null);
            assertEquals(article.getString(R.string.product_not_available), toastText());
            assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/brands/1/articles/4"));
            assertEquals(ArticleActivity.class.getName(), waitForStart(article).getComponent().getClassName());
            assertEquals(4, Application.getTransactionArticle().getId());
            Application.setTransactionArticle(null);
            article.findViewById(R.id.logo).performClick();
            Intent brand = waitForStart(article);
            assertEquals(AfterSaleActivity.class.getName(), brand.getComponent().getClassName());
            assertTrue(brand.getStringExtra("extra_brand").contains("\"id\":1"));

            // an image the page reports through its bridge opens the image viewer
            Object bridge = shadowWeb.getJavascriptInterface("bridge");
            Method click = bridge.getClass().getDeclaredMethod("click", String.class);
            click.setAccessible(true);
            click.invoke(bridge, "http://127.0.0.1/images/article-steam-breakfast-1.png");
            Intent image = shadowOf(article).getNextStartedActivity();
            assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
            assertEquals("http://127.0.0.1/images/article-steam-breakfast-1.png", image.getStringExtra("extra_uri"));

            shadowOf(article).clickMenuItem(R.id.share);
            waitFor("the sharing sheet", () -> article.getSupportFragmentManager().findFragmentByTag("sharing") != null);
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static ActivityController<MainActivity> startHome() {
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
        waitFor("the home feed", () -> main.findViewById(seeAll) != null);
        main.findViewById(seeAll).performClick();
        return waitForStart(main);
    }

    private static List<IFlexible> rows(FlexibleAdapter<?> adapter, Class<?> type) {
        return adapter.getCurrentItems().stream().filter(type::isInstance).collect(Collectors.toList());
    }

    private static List<Long> articleIds(FlexibleAdapter<?> adapter) {
        return rows(adapter, ArticleFlexibleItem.class).stream()
                .map(i -> ((ArticleFlexibleItem) i).getArticle().getId()).collect(Collectors.toList());
    }

    private static void dump(View v, String indent) {
        System.out.println("DUMP" + indent + v.getClass().getSimpleName() + " " + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + " " + v.getWidth() + "x" + v.getHeight());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    /** How often the server counted the article as viewed. */
    private static int clickNum(android.app.Activity activity, long id) {
        Article[] got = new Article[1];
        ASApi.getApi(activity).getArticle(id).subscribe(a -> got[0] = a, Throwable::printStackTrace);
        waitFor("the article", () -> got[0] != null);
        return got[0].getClickNum();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent waitForStart(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}

/*
 * Tests the brand hub that AfterSaleActivity shows when given a brand as JSON, and holds the
 * static helpers AfterSalesServiceTest also imports. Each test taps carousel cards that either
 * push a fragment into the container or start another activity. Pushed fragments are checked
 * through top, and started activities through Robolectric's recorded intents. Side effects are
 * cross-checked by calling ASApi directly and blocking on the result, as with the about-page
 * counter and bookmarks. The article tests reach the adapter's private listener and items fields
 * by reflection, so those field names must stay as they are.
 */
package com.mivilia.e_tech.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.activity.ViewImageActivity;
import com.mivilia.e_tech.aftersales.adapter.JLArticleAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Article;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.fragment.AboutFragment;
import com.mivilia.e_tech.aftersales.fragment.ArticlesFragment;
import com.mivilia.e_tech.aftersales.fragment.BrandAboutFragment;
import com.mivilia.e_tech.aftersales.widget.cards.CarouselView;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/** The brand hub, its article list and its about page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandHubTest extends AppTestSupport {

    @Test
    public void hubCardsOpenAboutStoreAndArticlesAndBackWalksBack() throws Exception {
        // Try-with-resources closes the hub before the main activity because resources close in
        // reverse order.
        try (ActivityController<MainActivity> main = startAsGuest();
             ActivityController<AfterSaleActivity> c = openHub(main.get(), 1)) {
            AfterSaleActivity hub = c.get();
            CarouselView cards = hub.findViewById(R.id.cards_container);
            waitFor("the brand's cards", () -> cards.getAdapter() != null && cards.getChildCount() > 0);
            assertEquals("Aurelia", hub.getTitleView().getText().toString());
            assertEquals("为厨房而生的精工", text(hub, R.id.slogan));
            assertTrue(cartItem(hub).isVisible());
            screenshot(hub, "brand-hub");

            // The about-page counter is read through the same API before and after opening the
            // page, and the test expects the second reading to be higher by 2.
            int before = aboutViews(hub, 1);
            clickCard(cards, 0);
            waitFor("the about page", () -> top(hub) instanceof AboutFragment);
            assertEquals("关于我们", hub.getTitleView().getText().toString());
            assertEquals(before + 2, aboutViews(hub, 1));
            WebView web = top(hub).requireView().findViewById(R.id.webview);
            // The about HTML arrives asynchronously; the shadow WebView records the last
            // loadDataWithBaseURL call, which stays null until then.
            waitFor("the about html", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("所有烤箱均在本地工厂手工校准"));
            screenshot(hub, "brand-about");
            // The page's "bridge" JavaScript interface is called by reflection to act as a tapped
            // image, which must open the image viewer with the URL in extra_uri.
            Object bridge = shadowOf(web).getJavascriptInterface("bridge");
            Method click = bridge.getClass().getDeclaredMethod("click", String.class);
            click.setAccessible(true);
            click.invoke(bridge, "http://127.0.0.1/images/a.png");
            // Taken without waiting, because the start happens inside the invoked bridge call.
            Intent image = shadowOf(hub).getNextStartedActivity();
            assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
            assertEquals("http://127.0.0.1/images/a.png", image.getStringExtra("extra_uri"));

            // Back from the about page returns to the hub fragment, which restores the brand name
            // as title.
            hub.getOnBackPressedDispatcher().onBackPressed();
            waitFor("the hub again", () -> top(hub) instanceof BrandAboutFragment && cards.getChildCount() > 0);
            assertEquals("Aurelia", hub.getTitleView().getText().toString());
            // Card 2 is the store: it starts BrandGoodsActivity with a fixed title and the brand
            // JSON, and also scrolls the carousel toward the tapped card.
            clickCard(cards, 2);
            Intent store = waitForStarted(hub);
            assertEquals(BrandGoodsActivity.class.getName(), store.getComponent().getClassName());
            assertEquals("线上商店", store.getStringExtra("extra_title"));
            assertEquals(1, new Gson().fromJson(store.getStringExtra("extra_brand"), Brand.class).getId());
            // the tapped card is brought forward: the carousel starts a vertical scroll to it
            assertEquals(RecyclerView.SCROLL_STATE_SETTLING, cards.getScrollState());

            clickCard(cards, 1);
            waitFor("the article list", () -> top(hub) instanceof ArticlesFragment);
            hub.getOnBackPressedDispatcher().onBackPressed();
            waitFor("the hub again", () -> top(hub) instanceof BrandAboutFragment);
            // With the hub fragment on top, back finishes the activity, unlike the after-sales
            // flow where the brand list stays open.
            hub.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(hub.isFinishing());
        }
    }

    @Test
    public void singleArticleCardOpensTheArticle() {
        try (ActivityController<MainActivity> main = startAsGuest();
             ActivityController<AfterSaleActivity> c = openHub(main.get(), 2)) {
            AfterSaleActivity hub = c.get();
            CarouselView cards = hub.findViewById(R.id.cards_container);
            waitFor("the brand's cards", () -> cards.getAdapter() != null && cards.getChildCount() > 0);
            // Brand 2's article card opens the article directly instead of the list that brand 1's
            // card shows.
            clickCard(cards, 1);
            Intent article = waitForStarted(hub);
            assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
            // The opened article is handed over through a static field on Application, not through
            // an intent extra.
            assertEquals(2, Application.getTransactionArticle().getId());
        }
    }

    @Test
    public void articleListBookmarksOpensGoodsAndStoreAndSurvivesRecreation() throws Exception {
        try (ActivityController<MainActivity> main = startAsGuest();
             ActivityController<AfterSaleActivity> c = openHub(main.get(), 1)) {
            AfterSaleActivity hub = c.get();
            CarouselView cards = hub.findViewById(R.id.cards_container);
            waitFor("the brand's cards", () -> cards.getAdapter() != null && cards.getChildCount() > 0);
            clickCard(cards, 1);
            waitFor("both articles", () -> top(hub) instanceof ArticlesFragment
                    && list(hub).getAdapter().getItemCount() == 2);
            assertEquals("厨房故事", hub.getTitleView().getText().toString());
            RecyclerView list = list(hub);
            waitFor("the rows", () -> list.getChildCount() == 2);
            assertEquals("一台蒸烤箱如何改变周末早餐", text(list.getChildAt(0), R.id.title));
            assertEquals("烤箱入门：温度与时间", text(list.getChildAt(1), R.id.title));
            screenshot(hub, "brand-articles");

            // The adapter's private listener is taken by reflection so bookmark, goods and more
            // callbacks can be invoked without tapping row widgets.
            JLArticleAdapter.Listener listener = listener((JLArticleAdapter) list.getAdapter());
            Article first = ((Article[]) items((JLArticleAdapter) list.getAdapter()))[0];
            listener.onToggleBookmark(first, true);
            // The bookmark toggle completes asynchronously, so the server's bookmark list is
            // polled until the article appears, and later until it is gone.
            waitFor("the bookmark", () -> bookmarked(hub, first.getId()));
            listener.onToggleBookmark(first, false);
            waitFor("the bookmark gone", () -> !bookmarked(hub, first.getId()));

            listener.onClickGood(1, 1);
            Intent product = waitForStarted(hub);
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            assertNotNull(product.getStringExtra("extra_good"));
            // "More" titles the store with the brand name, while the store card used a fixed
            // title.
            listener.onClickMore(1);
            Intent store = waitForStarted(hub);
            assertEquals(BrandGoodsActivity.class.getName(), store.getComponent().getClassName());
            assertEquals("Aurelia", store.getStringExtra("extra_title"));

            // restored from saved state, the list reads its ids again
            Bundle state = new Bundle();
            // Saving state and then pausing, stopping and destroying mimics the system tearing the
            // activity down; the rebuilt one must restore the article fragment and reload both
            // items.
            c.saveInstanceState(state).pause().stop().destroy();
            try (ActivityController<AfterSaleActivity> again =
                         Robolectric.buildActivity(AfterSaleActivity.class, hub.getIntent()).setup(state)) {
                waitFor("the restored list", () -> top(again.get()) instanceof ArticlesFragment
                        && list(again.get()).getAdapter().getItemCount() == 2);
            }
        }
    }

    // ------------------------------------------------------------------------------ helpers

    static ActivityController<MainActivity> startAsGuest() {
        // A launcher intent starts MainActivity the way the home screen would.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // The welcome block appears only until it is agreed to, so the agree tap is conditional.
        if (c.get().findViewById(R.id.welcome_block).getVisibility() == View.VISIBLE) {
            c.get().findViewById(R.id.btn_agree).performClick();
        }
        // A stored access token together with the tabs view is taken as the sign that the guest
        // session is ready.
        waitFor("the guest's session", () -> Prefs.get(c.get()).getAccessToken() != null
                && c.get().findViewById(R.id.jl_tabs) != null);
        return c;
    }

    /** The hub as the home banner opens it: the brand from getBrand, as JSON in extra_brand. */
    static ActivityController<AfterSaleActivity> openHub(MainActivity from, long brandId) {
        // The hub is fed the same brand JSON the API returns, fetched synchronously with await.
        Brand brand = await(ASApi.getApi(from).getBrand(brandId));
        Intent intent = new Intent(from, AfterSaleActivity.class);
        intent.putExtra("extra_brand", new Gson().toJson(brand));
        return Robolectric.buildActivity(AfterSaleActivity.class, intent).setup();
    }

    static Intent waitForStarted(android.app.Activity activity) {
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so each poll's result is kept in
        // the AtomicReference, which the lambda can write to, and handed back.
        waitFor("the next screen", () -> {
            next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    static String text(Object from, int id) {
        // Accepts an Activity or a View; any other type, or a view that is not a TextView, fails
        // with ClassCastException.
        View v = from instanceof android.app.Activity
                ? ((android.app.Activity) from).findViewById(id) : ((View) from).findViewById(id);
        return ((android.widget.TextView) v).getText().toString();
    }

    static Fragment top(AfterSaleActivity hub) {
        // Returns null when no fragment has been pushed into the container.
        return hub.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static MenuItem cartItem(AfterSaleActivity hub) {
        return hub.getToolbar().getMenu().findItem(R.id.cart);
    }

    /** A tap on the card at an adapter position, as the carousel's children take it. */
    private static void clickCard(CarouselView cards, int position) {
        // The card's view exists only once the layout manager has laid out that position, so it is
        // polled for first.
        waitFor("card " + position, () -> cards.getLayoutManager().findViewByPosition(position) != null);
        cards.getLayoutManager().findViewByPosition(position).performClick();
        // Idling the main looper runs work the click posted, so the caller sees its effects at
        // once.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int aboutViews(AfterSaleActivity hub, long brandId) {
        // The counter is read from the about_us_volume field of the JSON that brandAboutViewed
        // returns.
        return await(ASApi.getApi(hub).brandAboutViewed(brandId)).getAsJsonObject().get("about_us_volume").getAsInt();
    }

    private static RecyclerView list(AfterSaleActivity hub) {
        return top(hub).requireView().findViewById(R.id.recyclerView);
    }

    private static boolean bookmarked(AfterSaleActivity hub, long articleId) {
        // Scans the list the API returns for argument 0 and reports whether the given article id
        // is in it.
        for (Article a : await(ASApi.getApi(hub).getUserBookmarkedArticles(0))) {
            if (a.getId() == articleId) return true;
        }
        return false;
    }

    private static JLArticleAdapter.Listener listener(JLArticleAdapter adapter) throws Exception {
        Field f = JLArticleAdapter.class.getDeclaredField("listener");
        f.setAccessible(true);
        return (JLArticleAdapter.Listener) f.get(adapter);
    }

    private static Object items(JLArticleAdapter adapter) throws Exception {
        Field f = JLArticleAdapter.class.getDeclaredField("items");
        f.setAccessible(true);
        // The private items list is copied into an Article array, so the caller indexes a snapshot
        // rather than the live list.
        return ((java.util.List<?>) f.get(adapter)).toArray(new Article[0]);
    }
}

/*
 * Opens MainActivity with a browsable VIEW intent for product, article and event links, then
 * checks which activity it starts and with what data, or which toast it shows for ids that resolve
 * to nothing. open builds the activity and agrees on the consent screen when its welcome block is
 * visible. follow then asks HomeTest which activity started, and assertNotAvailable waits for the
 * toast and checks that nothing started. Product data travels as JSON extras, while the article
 * and the event end up in Application's static transaction fields.
 */
package com.mivilia.e_tech.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.ArticleActivity;
import com.mivilia.e_tech.aftersales.activity.EventActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Shared links open their product, article or event after the consent screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkTest extends AppTestSupport {

    @Test
    public void productLinkOpensTheProductAndAnUnknownOneSaysItIsNotAvailable() {
        // The path's 4 comes back as the brand id and its 11 as the good id.
        Intent product = follow("/x/4/productId/11", ProductActivity.class);
        assertEquals(11, HomeTest.fromJson(product, "extra_good", Good.class).getId());
        assertEquals(4, HomeTest.fromJson(product, "extra_brand", Brand.class).getId());
        assertNotAvailable("/x/4/productId/999", R.string.product_not_available);
        assertNotAvailable("/x/1/productId/4", R.string.product_not_available); // withdrawn
    }

    @Test
    public void aProductLinkWithANonNumericIdOpensNothing() {
        // Closed at once; its only job is to record agreement before the link is opened.
        try (ActivityController<MainActivity> first = HomeTest.startApp()) {
            HomeTest.agree(first.get()); // agreed on an earlier start, so the link is read in onCreate
        }
        try (ActivityController<MainActivity> c = open("/x/4/productId/abc")) {
            // Null means the link started no activity at all.
            assertEquals(null, org.robolectric.Shadows.shadowOf(c.get()).getNextStartedActivity());
        }
    }

    @Test
    public void articleLinkOpensTheArticleAndAnUnknownOneSaysItIsNotAvailable() {
        follow("/x/x/articleId/3", ArticleActivity.class);
        // The article is checked through Application's static slot, not through an intent extra.
        assertEquals(3, Application.getTransactionArticle().getId());
        assertNotAvailable("/x/x/articleId/999", R.string.article_not_available);
    }

    @Test
    public void eventLinkOpensTheEventAndAnUnknownOneSaysItIsNotAvailable() {
        follow("/x/activityId/2", EventActivity.class);
        assertEquals(2, Application.getTransactionEvent().getId());
        assertNotAvailable("/x/activityId/999", R.string.content_not_available);
    }

    /** Opens the link as a browser would, agrees on the consent screen, answers what opened. */
    private static Intent follow(String path, Class<? extends Activity> expected) {
        // Closing the controller after reading what opened gives each link a fresh activity.
        try (ActivityController<MainActivity> c = open(path)) {
            return HomeTest.opened(c.get(), expected);
        }
    }

    private static void assertNotAvailable(String path, int message) {
        try (ActivityController<MainActivity> c = open(path)) {
            MainActivity main = c.get();
            // The toast may be posted later, so the test polls for it.
            waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(message),
                    ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
            // An unknown id must show the toast without also opening a screen.
            assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
            // Clearing the toast makes the next call wait for its own toast; otherwise the old one
            // would satisfy waitFor at once.
            ShadowToast.reset();
        }
    }

    private static ActivityController<MainActivity> open(String path) {
        // VIEW with the BROWSABLE category is how a browser hands over a link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example" + path))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // setup takes the activity through create, start and resume, so the link has been read
        // before this returns.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, link).setup();
        // The consent screen shows only until the user agrees, so this step is skipped once an
        // earlier start has agreed.
        if (c.get().findViewById(R.id.welcome_block).getVisibility() == android.view.View.VISIBLE) {
            HomeTest.agree(c.get());
        }
        return c;
    }
}

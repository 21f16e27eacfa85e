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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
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
            assertNotNull(event.getSupportFragmentManager().findFragmentByTag("sharing"));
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

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent waitForStart(android.app.Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}

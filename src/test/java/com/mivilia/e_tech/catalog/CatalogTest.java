/*
 * Exercises the catalog screens under Robolectric. These are the categories tab with its brand
 * index, the category goods grid with header, refresh, sort and filter, search with paging,
 * history and suggestions, the brand store, and the binding of one good row. Each flow starts the
 * home shell with startHome, then reaches a screen by clicking the real views. It rebuilds the
 * next activity from the intent that click recorded, and feeds results back by hand. Most steps
 * run asynchronously, so the tests poll with waitFor while the helpers idle the main looper. The
 * helpers read adapters directly: goodIds and suggestionIds list the good items of a
 * FlexibleAdapter, and texts lists the first visible TextView of each shown row.
 */
package com.mivilia.e_tech.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.CartActivity;
import com.mivilia.e_tech.aftersales.activity.CategoryGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.FilterActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.activity.SearchActivity;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.adapter.GoodFlexibleItem;
import com.mivilia.e_tech.aftersales.adapter.GoodSearchMoreItem;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.ViewUtils;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.fragment.SortOrderSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Categories, brands, category goods with sort and filter, search, brand store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest extends AppTestSupport {

    @Test
    public void categoriesTabListsCategoriesAndBrandsAndOpensThem() {
        try (ActivityController<MainActivity> c = startHome()) {
            MainActivity main = c.get();
            main.findViewById(R.id.all_categories).performClick();
            // The categories tab is the home child tagged "f1"; its own pager holds the category
            // page as "f0" and the brand page as "f1".
            Fragment tab = homeChild(main, "f1");
            RecyclerView categories = tab.getChildFragmentManager().findFragmentByTag("f0")
                    .getView().findViewById(R.id.recyclerView);
            // Four parent categories are loaded, of which the first two rows are checked by name.
            waitFor("the parent categories", () -> categories.getAdapter().getItemCount() == 4);
            assertEquals(Arrays.asList("厨房", "客厅"), texts(categories).subList(0, 2));
            screenshot(main, "catalog-categories");

            categories.getChildAt(0).performClick();
            Intent category = shadowOf(main).getNextStartedActivity();
            assertEquals(CategoryGoodsActivity.class.getName(), category.getComponent().getClassName());
            // The first category row starts the goods screen with category 1 serialized as JSON.
            assertEquals(1, new Gson().fromJson(category.getStringExtra("extra_category"), CategoryV2.class).getId());

            TabLayout tabs = tab.getView().findViewById(R.id.tab_layout);
            tabs.getTabAt(1).select();
            // The brands page is created lazily on tab select, so the test waits for both the
            // fragment and its view.
            waitFor("the brands page", () -> tab.getChildFragmentManager().findFragmentByTag("f1") != null
                    && tab.getChildFragmentManager().findFragmentByTag("f1").getView() != null);
            View brandsPage = tab.getChildFragmentManager().findFragmentByTag("f1").getView();
            RecyclerView brands = brandsPage.findViewById(R.id.rv_data);
            RecyclerView index = brandsPage.findViewById(R.id.rv_index);
            waitFor("the brands", () -> texts(index).size() == 5);
            assertEquals(Arrays.asList("A", "L", "N", "Q", "V"), texts(index));
            // The brand list interleaves a letter header before each group of brands, matching the
            // index letters.
            assertEquals(Arrays.asList("A", "Aurelia", "L", "Lumen & Co"), texts(brands).subList(0, 4));
            screenshot(main, "catalog-brands");

            // a touch on the index that the parent cancels ends as a lift does
            View magnify = brandsPage.findViewById(R.id.magnify);
            // One pixel inside the second index row, so the touch lands on "L" and not on the row
            // border.
            float x = index.getChildAt(1).getX() + 1, y = index.getChildAt(1).getY() + 1;
            index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            assertEquals(View.VISIBLE, magnify.getVisibility());
            index.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, x, y, 0));
            // After the cancel, the magnifier hides within 600 ms of looper time, as after a lift.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(View.GONE, magnify.getVisibility());

            // Position 9 brings the tail of the list into view; "青禾家居" sits under "Q", before the
            // "V" group.
            brands.scrollToPosition(9);
            waitFor("the last brands", () -> texts(brands).contains("Veloce Audio"));
            List<String> last = texts(brands);
            assertEquals(Arrays.asList("青禾家居", "V", "Veloce Audio"), last.subList(last.size() - 3, last.size()));

            // The last shown row is Veloce Audio, whose store intent carries its title and brand
            // id 3.
            brands.getChildAt(brands.getChildCount() - 1).performClick();
            waitFor("the brand store", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(BrandGoodsActivity.class.getName(), store.getComponent().getClassName());
            assertEquals("Veloce Audio", store.getStringExtra("extra_title"));
            assertEquals(3, new Gson().fromJson(store.getStringExtra("extra_brand"), Brand.class).getId());

            // The search field and the scan icon in the tab's bar each start their own activity.
            tab.getView().findViewById(R.id.text).performClick();
            assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            tab.getView().findViewById(R.id.ic_scan).performClick();
            assertEquals(ScanQRActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }


    @Test
    public void categoryGoodsShowHeaderAndGridRefreshAndOpenAGoodAndTheCart() {
        try (ActivityController<CategoryGoodsActivity> c = openCategory(0)) {
            CategoryGoodsActivity activity = c.get();
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            // Three kitchen goods are shown once loaded; the header row is not a GoodFlexibleItem,
            // so goodIds skips it.
            waitFor("the kitchen goods", () -> goodIds(grid).size() == 3);
            // newest first, the withdrawn frother left out
            assertEquals(Arrays.asList(2L, 1L, 3L), goodIds(grid));
            // The header row shows the count and the category name; grid.findViewById finds these
            // in the header's view.
            assertEquals("3 goods", ((TextView) grid.findViewById(R.id.num_goods)).getText().toString());
            assertEquals("厨房", ((TextView) grid.findViewById(R.id.name)).getText().toString());
            screenshot(activity, "catalog-category-goods");

            // the toolbar is opaque once the header has scrolled under it and the status bar
            int underBars = ViewUtils.getScreenWidth(activity) * 500 / 750
                    - activity.getToolbar().getHeight() - ViewUtils.getStatusBarHeight(activity);
            // The header is width × 500 / 750 pixels tall, so on a 1080 px screen it is 720; this
            // scrolls it fully under the toolbar and status bar, making the title opaque.
            grid.scrollBy(0, underBars);
            assertEquals(1f, activity.getTitleView().getAlpha(), 0f);
            // Scrolling back restores the header so the later position-based clicks hit the same
            // rows.
            grid.scrollBy(0, -underBars);

            SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh);
            swipe.setRefreshing(true);
            // setRefreshing does not call the listener, so the listener read by reflection is
            // called directly to run a reload.
            refreshListener(swipe).onRefresh();
            // The reload is done once the spinner stops and the three goods are back in the same
            // order.
            waitFor("the reloaded goods", () -> !swipe.isRefreshing() && goodIds(grid).size() == 3);
            assertEquals(Arrays.asList(2L, 1L, 3L), goodIds(grid));

            // Adapter position 2 is the first good, id 2 of brand 1, so the two positions before
            // it hold non-good rows.
            grid.findViewHolderForAdapterPosition(2).itemView.performClick();
            waitFor("the product page", () -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent product = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            assertEquals(2, new Gson().fromJson(product.getStringExtra("extra_good"), Good.class).getId());
            assertEquals(1, new Gson().fromJson(product.getStringExtra("extra_brand"), Brand.class).getId());

            // The toolbar's cart item opens the cart directly.
            shadowOf(activity).clickMenuItem(R.id.cart);
            assertEquals(CartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void sortRequeriesTheCategoryInEachOrder() {
        try (ActivityController<CategoryGoodsActivity> c = openCategory(0)) {
            CategoryGoodsActivity activity = c.get();
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            waitFor("the kitchen goods", () -> goodIds(grid).size() == 3);
            // price up, price down, popular, newest (guests pay list prices)
            long[][] orders = {{3, 2, 1}, {1, 2, 3}, {3, 2, 1}, {2, 1, 3}};
            for (int row = 0; row < orders.length; row++) {
                // The sort bar is rebound after each requery, so tv_sort is looked up again on
                // every pass.
                grid.findViewById(R.id.tv_sort).performClick();
                pickSort(activity, row);
                List<Long> expected = new ArrayList<>();
                for (long id : orders[row]) expected.add(id);
                waitFor("the goods sorted by row " + row, () -> goodIds(grid).equals(expected));
            }
            screenshot(activity, "catalog-category-sorted");
        }
    }

    @Test
    public void filterCountsResetsAndNarrowsTheCategory() {
        // Category 1 is the living room, with five goods on sale.
        try (ActivityController<CategoryGoodsActivity> c = openCategory(1)) {
            CategoryGoodsActivity goods = c.get();
            RecyclerView grid = goods.findViewById(R.id.recyclerView);
            waitFor("the living room goods", () -> goodIds(grid).size() == 5);
            grid.findViewById(R.id.tv_filter).performClick();
            // The filter screen is started for a result and is built from that recorded intent.
            ShadowActivity.IntentForResult request = shadowOf(goods).getNextStartedActivityForResult();
            assertEquals(FilterActivity.class.getName(), request.intent.getComponent().getClassName());

            Intent result;
            try (ActivityController<FilterActivity> f = Robolectric.buildActivity(FilterActivity.class, request.intent).setup()) {
                FilterActivity filter = f.get();
                ViewGroup tabs = filter.findViewById(R.id.tabs);
                TextView confirm = filter.findViewById(R.id.btn_confirm);
                // Tabs and count load asynchronously; the confirm label shows the unfiltered count
                // of five first.
                waitFor("the filter tabs", () -> tabs.getChildCount() == 4 && "Show 5 goods".equals(confirm.getText().toString()));
                assertEquals(Arrays.asList("Brands", "Price", "客厅", "Other"), texts(tabs));

                tabs.getChildAt(1).performClick();
                // A price range narrows the count to three, and the "Other" option then narrows it
                // further to one, so filters combine.
                clickRow(filter, "¥1001 – ¥3000");
                waitFor("the count in that price range", () -> "Show 3 goods".equals(confirm.getText().toString()));
                tabs.getChildAt(3).performClick();
                clickRow(filter, "Buy via chat");
                waitFor("the count of special goods", () -> "Show 1 goods".equals(confirm.getText().toString()));
                screenshot(filter, "catalog-filter");

                filter.findViewById(R.id.btn_reset).performClick();
                // Reset clears every selection, and the count returns to all five goods.
                waitFor("the count after the reset", () -> "Show 5 goods".equals(confirm.getText().toString()));

                tabs.getChildAt(0).performClick();
                clickRow(filter, "Lumen & Co");
                tabs.getChildAt(2).performClick();
                clickRow(filter, "灯具");
                // A brand plus a subcategory leaves two goods, the same ids the grid must show
                // after the result.
                waitFor("the count of Lumen lamps", () -> "Show 2 goods".equals(confirm.getText().toString()));
                confirm.performClick();
                assertTrue(filter.isFinishing());
                result = shadowOf(filter).getResultIntent();
                assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
            }
            // Robolectric does not deliver the result itself, so the filter's intent is passed
            // back to the goods screen.
            shadowOf(goods).receiveResult(request.intent, Activity.RESULT_OK, result);
            waitFor("the filtered goods", () -> goodIds(grid).equals(Arrays.asList(14L, 16L)));
        }
    }

    @Test
    public void searchPagesSortsOpensKeepsHistoryAndSuggestsWhenNothingMatches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        try (ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, intent).setup()) {
            SearchActivity search = c.get();
            RecyclerView list = search.findViewById(R.id.recyclerView);
            // Before any search the list shows the "you may like" goods in this order.
            waitFor("you may like", () -> suggestionIds(list).equals(Arrays.asList(11L, 14L, 2L, 8L, 1L)));

            // "e" is in the name or brand of every good on sale: two pages
            search(search, "e");
            waitFor("the first page", () -> goodIds(list).size() == 10);
            // Each poll scrolls to the end to trigger the next page and idles briefly, until all
            // sixteen goods are loaded.
            waitFor("the second page", () -> {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return goodIds(list).size() == 16;
            });
            // Suggestions are dropped once the search has results.
            assertTrue(suggestionIds(list).isEmpty());

            list.scrollToPosition(0);
            // The sort bar is bound only while near the top, so the check polls after scrolling
            // back.
            waitFor("the sort bar", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return list.findViewById(R.id.tv_sort) != null;
            });
            list.findViewById(R.id.tv_sort).performClick();
            pickSort(search, 1);
            // With wheel row 1, good 12 comes first, and it is also the good at position 2 opened
            // below.
            waitFor("the cheapest first", () -> goodIds(list).size() >= 10 && goodIds(list).get(0) == 12L);
            screenshot(search, "catalog-search");

            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            waitFor("the product page", () -> shadowOf(search).peekNextStartedActivity() != null);
            Intent product = shadowOf(search).getNextStartedActivity();
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            assertEquals(12, new Gson().fromJson(product.getStringExtra("extra_good"), Good.class).getId());

            // back shows the history; a chip searches again
            clickNav(search);
            waitFor("the history", () -> texts(list.findViewById(R.id.histories_flow)).equals(Arrays.asList("e")));
            ((ViewGroup) list.findViewById(R.id.histories_flow)).getChildAt(0).performClick();
            waitFor("the search again", () -> goodIds(list).size() == 10);

            search(search, "zzz");
            // A keyword with no match leaves the goods empty and brings back five suggestions.
            waitFor("nothing, and you may like", () -> goodIds(list).isEmpty() && suggestionIds(list).size() == 5);
            // History is stored newest first: "zzz", then "e".
            assertEquals(Arrays.asList("zzz", "e"), Arrays.asList(Prefs.get(search).getSearchHistory()));
            screenshot(search, "catalog-search-nothing");

            // clearing the history, then a search and a reset
            clickNav(search);
            waitFor("the history", () -> list.findViewById(R.id.ic_delete) != null);
            list.findViewById(R.id.ic_delete).performClick();
            // The delete icon opens a ConfirmDialogFragment, whose positive button clears the
            // history.
            waitFor("the confirmation", () -> confirmButton(search) != null);
            confirmButton(search).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, Prefs.get(search).getSearchHistory().length);
            // With no history left, the history flow is not in the list at all.
            assertTrue(list.findViewById(R.id.histories_flow) == null);
            search(search, "zzz");
            waitFor("nothing again", () -> goodIds(list).isEmpty() && suggestionIds(list).size() == 5);
            clickNav(search);
            // Nav from results returns to the start page instead of finishing, with only the newer
            // search in history.
            waitFor("the start again", () -> !search.isFinishing() && suggestionIds(list).size() == 5
                    && texts(list.findViewById(R.id.histories_flow)).equals(Arrays.asList("zzz")));
        }
    }

    @Test
    public void brandStoreListsSortsAndOpensTheBrandsGoods() {
        Intent intent;
        try (ActivityController<MainActivity> c = startHome()) {
            MainActivity main = c.get();
            main.findViewById(R.id.all_categories).performClick();
            Fragment tab = homeChild(main, "f1");
            ((TabLayout) tab.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
            waitFor("the brands page", () -> tab.getChildFragmentManager().findFragmentByTag("f1") != null
                    && tab.getChildFragmentManager().findFragmentByTag("f1").getView() != null);
            RecyclerView brands = tab.getChildFragmentManager().findFragmentByTag("f1").getView().findViewById(R.id.rv_data);
            waitFor("the brands", () -> texts(brands).contains("Aurelia"));
            // Row 0 is the "A" letter header, so row 1 is Aurelia, the brand whose store is
            // opened.
            brands.getChildAt(1).performClick();
            waitFor("the brand store", () -> shadowOf(main).peekNextStartedActivity() != null);
            intent = shadowOf(main).getNextStartedActivity();
        }
        try (ActivityController<BrandGoodsActivity> c = Robolectric.buildActivity(BrandGoodsActivity.class, intent).setup()) {
            BrandGoodsActivity store = c.get();
            RecyclerView grid = store.findViewById(R.id.recyclerView);
            // newest first; the withdrawn frother is left out
            waitFor("the brand's goods", () -> goodIds(grid).equals(Arrays.asList(2L, 1L, 3L)));
            screenshot(store, "catalog-brand-store");
            // The count shows in the sort bar, which may not be bound until the grid has settled.
            waitFor("the sort bar with the count", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return grid.findViewById(R.id.num_goods) != null
                        && "3 goods".equals(((TextView) grid.findViewById(R.id.num_goods)).getText().toString());
            });
            grid.findViewById(R.id.tv_sort).performClick();
            pickSort(store, 1);
            waitFor("the dearest first", () -> goodIds(grid).equals(Arrays.asList(1L, 2L, 3L)));

            FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) grid.getAdapter();
            // The first good follows the scrollable headers, so its global position is found
            // through the adapter instead of a fixed index.
            int first = adapter.getGlobalPositionOf((eu.davidea.flexibleadapter.items.IFlexible) adapter.getItem(adapter.getScrollableHeaders().size()));
            waitFor("the first good shown", () -> grid.findViewHolderForAdapterPosition(first) != null);
            grid.findViewHolderForAdapterPosition(first).itemView.performClick();
            waitFor("the product page", () -> shadowOf(store).peekNextStartedActivity() != null);
            Intent product = shadowOf(store).getNextStartedActivity();
            assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
            assertEquals(1, new Gson().fromJson(product.getStringExtra("extra_good"), Good.class).getId());
        }
    }

    @Test
    public void aRecycledGoodRowShowsThePriceAgainAfterASpecialGood() {
        Context context = RuntimeEnvironment.getApplication();
        // isSpecial 1 marks a good whose row hides the price, as the first bind asserts.
        Good special = new Gson().fromJson("{\"id\":2,\"brandId\":1,\"name\":\"a\",\"isSpecial\":1,\"price\":8999}", Good.class);
        Good plain = new Gson().fromJson("{\"id\":3,\"brandId\":1,\"name\":\"b\",\"isSpecial\":0,\"price\":1599}", Good.class);
        FlexibleAdapter<GoodFlexibleItem> adapter = new FlexibleAdapter<>(new ArrayList<>());
        GoodFlexibleItem first = new GoodFlexibleItem(special, 1, 100, 180);
        GoodFlexibleItem.VH holder = first.createViewHolder(
                LayoutInflater.from(context).inflate(first.getLayoutRes(), new FrameLayout(context), false), adapter);
        first.bindViewHolder(adapter, holder, 0, new ArrayList<>());
        TextView price = holder.itemView.findViewById(R.id.price);
        assertEquals(View.GONE, price.getVisibility());
        // Binding a plain good into the same holder must make the price visible again and set its
        // text.
        new GoodFlexibleItem(plain, 1, 100, 180).bindViewHolder(adapter, holder, 0, new ArrayList<>());
        assertEquals(View.VISIBLE, price.getVisibility());
        // The price string is formatted from the price as a double, 1599.0.
        assertEquals(context.getString(R.string.price, 1599.0), price.getText().toString());
    }

    private static void search(SearchActivity activity, String keyword) {
        TextView field = activity.findViewById(R.id.text);
        field.setText(keyword);
        // The IME search action starts the search; idle lets the request and its list update run.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The "Clear" button of the shown confirmation, or null. */
    private static View confirmButton(FragmentActivity activity) {
        // Only an attached dialog with a view has a clickable button; otherwise null lets waitFor
        // keep polling.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialogFragment && f.getView() != null) return f.getView().findViewById(R.id.positive);
        }
        return null;
    }

    private static void clickNav(BaseActivity activity) {
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every ImageButton child of the toolbar is clicked, which includes the navigation
            // button.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The navigation's effects are posted, so the looper is idled before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The goods under "you may like", in order. */
    private static List<Long> suggestionIds(RecyclerView list) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) list.getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GoodSearchMoreItem) ids.add(((GoodSearchMoreItem) item).getGood().getId());
        }
        return ids;
    }

    /** Clicks the row with this text in the shown panel of the filter. */
    private static void clickRow(FragmentActivity activity, String text) {
        // Idling first lets a tab switch show or hide its panel before the panels are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Hidden panels and panels without views are skipped, so only the shown panel's rows
            // are searched.
            if (f.isHidden() || f.getView() == null) continue;
            RecyclerView rows = f.getView().findViewById(R.id.rv_data);
            // Rows load asynchronously, so this waits until the wanted text is among the laid-out
            // rows before clicking.
            waitFor("the row " + text, () -> {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView t = firstText(rows.getChildAt(i));
                    if (t != null && text.equals(t.getText().toString())) return true;
                }
                return false;
            });
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView t = firstText(rows.getChildAt(i));
                if (t != null && text.equals(t.getText().toString())) {
                    rows.getChildAt(i).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        // Reached only when no shown panel has a row with that exact text.
        throw new AssertionError("no row " + text);
    }

    /** Opens a category from the categories tab, with the intent the tab sends. */
    private static ActivityController<CategoryGoodsActivity> openCategory(int position) {
        Intent intent;
        try (ActivityController<MainActivity> c = startHome()) {
            MainActivity main = c.get();
            main.findViewById(R.id.all_categories).performClick();
            RecyclerView categories = homeChild(main, "f1").getChildFragmentManager().findFragmentByTag("f0")
                    .getView().findViewById(R.id.recyclerView);
            // Waits until the row at the given position is laid out, not only the adapter count.
            waitFor("the parent categories", () -> categories.getChildCount() > position);
            categories.getChildAt(position).performClick();
            intent = shadowOf(main).getNextStartedActivity();
        }
        // The home activity is closed before the goods screen is built from the intent it
        // recorded.
        return Robolectric.buildActivity(CategoryGoodsActivity.class, intent).setup();
    }

    /** Taps a row of the sort wheel, waits for it to settle and confirms. */
    private static void pickSort(FragmentActivity activity, int row) {
        waitFor("the sort wheel", () -> activity.getSupportFragmentManager().findFragmentByTag("sort") != null
                && activity.getSupportFragmentManager().findFragmentByTag("sort").getView() != null);
        SortOrderSelectFragment sheet = (SortOrderSelectFragment) activity.getSupportFragmentManager().findFragmentByTag("sort");
        WheelPicker wheel = sheet.getView().findViewById(R.id.wheel_picker);
        // The wheel shows five rows, with the current item in the middle. On a 500 px wheel, going
        // from current row 1 to row 2 taps at 250 + 100 = 350.
        float rowHeight = wheel.getHeight() / 5f;
        float y = wheel.getHeight() / 2f + (row - wheel.getCurrentItemPosition()) * rowHeight;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        // A short down and up at the same point counts as a tap, which scrolls the wheel toward
        // the tapped row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // createBitmap rejects a zero size, so a wheel not yet measured still gets a 1×1 canvas.
        Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, wheel.getWidth()), Math.max(1, wheel.getHeight()), Bitmap.Config.ARGB_8888));
        waitFor("the wheel on row " + row, () -> {
            // the frames that run the wheel's settling
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ((View) wheel.getParent()).draw(frame);
            return wheel.getCurrentItemPosition() == row;
        });
        // The sheet's OK button applies the row on which the wheel settled.
        sheet.getView().findViewById(R.id.btn_ok).performClick();
    }

    /** The goods of a grid, in order. */
    private static List<Long> goodIds(RecyclerView grid) {
        FlexibleAdapter<?> adapter = (FlexibleAdapter<?>) grid.getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof GoodFlexibleItem) ids.add(((GoodFlexibleItem) item).getGood().getId());
        }
        return ids;
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout swipe) {
        try {
            // The listener has no public getter, so the private field is read; a renamed field
            // fails the test here.
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            return (SwipeRefreshLayout.OnRefreshListener) f.get(swipe);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ActivityController<MainActivity> startHome() {
        // A launcher intent starts the app as a fresh launch, and the agree button dismisses the
        // first-run prompt.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        c.get().findViewById(R.id.btn_agree).performClick();
        // The home shell is ready once the tab bar exists with its five tabs.
        waitFor("the home shell", () -> c.get().findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) c.get().findViewById(R.id.jl_tabs)).getChildCount() == 5);
        return c;
    }

    /** The first text of each shown row of a list. */
    private static List<String> texts(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = firstText(list.getChildAt(i));
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static TextView firstText(View v) {
        // The search is depth-first, and a TextView counts only when it is VISIBLE, so hidden
        // labels are passed over.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}




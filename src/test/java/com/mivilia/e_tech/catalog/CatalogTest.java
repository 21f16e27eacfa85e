package com.mivilia.e_tech.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.CategoryGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.SearchActivity;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6: categories, brands, category goods with sort and filter, search, brand store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogTest extends AppTestSupport {

    @Test
    public void categoriesTabListsCategoriesAndBrandsAndOpensThem() {
        try (ActivityController<MainActivity> c = startHome()) {
            MainActivity main = c.get();
            main.findViewById(R.id.all_categories).performClick();
            Fragment tab = homeChild(main, "f1");
            RecyclerView categories = tab.getChildFragmentManager().findFragmentByTag("f0")
                    .getView().findViewById(R.id.recyclerView);
            waitFor("the parent categories", () -> categories.getAdapter().getItemCount() == 4);
            assertEquals(Arrays.asList("厨房", "客厅"), texts(categories));
            screenshot(main, "catalog-categories");

            categories.getChildAt(0).performClick();
            Intent category = shadowOf(main).getNextStartedActivity();
            assertEquals(CategoryGoodsActivity.class.getName(), category.getComponent().getClassName());
            assertEquals(1, new Gson().fromJson(category.getStringExtra("extra_category"), CategoryV2.class).getId());

            TabLayout tabs = tab.getView().findViewById(R.id.tab_layout);
            tabs.getTabAt(1).select();
            waitFor("the brands page", () -> tab.getChildFragmentManager().findFragmentByTag("f1") != null
                    && tab.getChildFragmentManager().findFragmentByTag("f1").getView() != null);
            View brandsPage = tab.getChildFragmentManager().findFragmentByTag("f1").getView();
            RecyclerView brands = brandsPage.findViewById(R.id.rv_data);
            RecyclerView index = brandsPage.findViewById(R.id.rv_index);
            waitFor("the brands", () -> texts(index).size() == 5);
            assertEquals(Arrays.asList("A", "L", "N", "Q", "V"), texts(index));
            assertEquals(Arrays.asList("A", "Aurelia", "L", "Lumen & Co"), texts(brands).subList(0, 4));
            screenshot(main, "catalog-brands");
            brands.scrollToPosition(9);
            waitFor("the last brands", () -> texts(brands).contains("Veloce Audio"));
            List<String> last = texts(brands);
            assertEquals(Arrays.asList("青禾家居", "V", "Veloce Audio"), last.subList(last.size() - 3, last.size()));

            brands.getChildAt(brands.getChildCount() - 1).performClick();
            waitFor("the brand store", () -> shadowOf(main).peekNextStartedActivity() != null);
            Intent store = shadowOf(main).getNextStartedActivity();
            assertEquals(BrandGoodsActivity.class.getName(), store.getComponent().getClassName());
            assertEquals("Veloce Audio", store.getStringExtra("extra_title"));
            assertEquals(3, new Gson().fromJson(store.getStringExtra("extra_brand"), Brand.class).getId());

            tab.getView().findViewById(R.id.text).performClick();
            assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            tab.getView().findViewById(R.id.ic_scan).performClick();
            assertEquals(ScanQRActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static ActivityController<MainActivity> startHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        c.get().findViewById(R.id.btn_agree).performClick();
        waitFor("the home shell", () -> c.get().findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) c.get().findViewById(R.id.jl_tabs)).getChildCount() == 5);
        return c;
    }

    private static Fragment homeChild(MainActivity main, String tag) {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.pager);
        waitFor("home page " + tag, () -> home.getChildFragmentManager().findFragmentByTag(tag) != null
                && home.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return home.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The first text of each shown row of a list. */
    private static List<String> texts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = firstText(list.getChildAt(i));
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static TextView firstText(View v) {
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

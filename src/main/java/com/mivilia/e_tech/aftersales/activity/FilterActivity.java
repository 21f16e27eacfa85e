/*
 * Lets the user narrow the goods of one category and hands the chosen filters back to the caller.
 * onCreate first loads the category id and the incoming JSON map into the selection fields. It
 * then asks for the brands, and after that for the sub-categories, so that buildTabs runs once
 * when both calls have ended. buildTabs seeds one panel per filter from those fields. Each panel's
 * listener writes its choice back into the shared fields and calls updateCount, which asks the
 * server how many goods match. reset clears the fields and posts an event, and confirm returns
 * getFilterParams in the same JSON form that readParams reads.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.fragment.FilterBrandsFragment;
import com.mivilia.e_tech.aftersales.fragment.FilterOtherFragment;
import com.mivilia.e_tech.aftersales.fragment.FilterPriceFragment;
import com.mivilia.e_tech.aftersales.fragment.FilterSubCategoryFragment;
import com.mivilia.e_tech.databinding.ActivityFilterBinding;
import com.mivilia.e_tech.event.FilterResetEvent;
import com.mivilia.e_tech.utils.ViewUtils;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Filters the goods of one category by brand, price, sub-category and way of buying. Opened with
 * the category id under EXTRA_CATEGORY and the current filters as a JSON map under
 * EXTRA_FILTER_PARAMS; on confirm it returns the new filters the same way. While the user picks,
 * the confirm button shows how many goods match.
 */
public class FilterActivity extends BaseActivity {
    public static final String EXTRA_CATEGORY      = "extra_category";
    /**
     * Holds a Gson-encoded map of string keys to string values, both in the starting intent and in
     * the result; readParams reads it and confirm writes it.
     */
    public static final String EXTRA_FILTER_PARAMS = "extra_filter_params";

    // The query keys of the filters, as getGoods and getGoodsCount take them.
    public static final String KEY_BRAND_IDS      = "brand_ids";
    public static final String KEY_MIN_PRICE      = "min_price";
    public static final String KEY_MAX_PRICE      = "max_price";
    public static final String KEY_CATEGORIES_IDS = "categories_ids";
    public static final String KEY_IS_SPECIAL     = "is_special";
    /**
     * Only updateCount adds this key, so the map that confirm returns never carries the category
     * itself.
     */
    private static final String KEY_PARENT_CATEGORIES_IDS = "parent_categories_ids";

    private ActivityFilterBinding binding;

    private long categoryId;

    /**
     * Listeners replace this list rather than change it, and the brand panel is given a copy of
     * it.
     */
    private ArrayList<Long> brandIds = new ArrayList<>();
    /**
     * Null means no lower bound; the price panel receives -1 in place of null.
     */
    private Integer minPrice;
    private Integer maxPrice;
    /** Selected sub-category ids. */
    private ArrayList<Long> subCategoryIds = new ArrayList<>();
    /**
     * Three states: null sends no is_special, true sends "1" and false sends "0".
     */
    private Boolean special;

    /**
     * Stays null if its request fails, and then the brand panel is left out.
     */
    private Brands.BrandBrief[] brands;
    /**
     * Stays null if its request fails, and then the sub-category panel is left out.
     */
    private CategoryV2 subCategories;

    /**
     * Has the same indices as fragments, because one title is added for each panel; tab i shows
     * panel i.
     */
    private final ArrayList<TextView> tabViews = new ArrayList<>();
    private final ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Stays -1 until buildTabs runs; no tab exists before then, so selectTab cannot be called
     * earlier.
     */
    private int currentTab = -1;

    private Disposable countDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableNavBack();
        setTitle(R.string.filter_title);

        // Is 0 when the extra is missing.
        categoryId = getIntent().getLongExtra(EXTRA_CATEGORY, 0);
        // Must run before the requests, because buildTabs seeds the panels from the fields filled
        // here.
        readParams(getIntent().getStringExtra(EXTRA_FILTER_PARAMS));

        binding.btnReset.setOnClickListener(v -> reset());
        binding.btnConfirm.setOnClickListener(v -> confirm());

        // Brands, then the sub-categories; the tabs are built once both have answered, whatever
        // the answer.
        ASApi.getApi(this).getBrands()
             .doOnSubscribe(this::addToComposite)
             .subscribe(result -> {
                 brands = result;
                 loadSubCategories();
             }, throwable -> {
                 // A failed brand request still goes on, so the screen is built without a brand
                 // panel.
                 throwable.printStackTrace();
                 loadSubCategories();
             });
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityFilterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private void loadSubCategories() {
        ASApi.getApi(this).getGoodCategorySons(categoryId)
             .doOnSubscribe(this::addToComposite)
             .subscribe(result -> {
                 subCategories = result;
                 buildTabs();
             }, throwable -> {
                 // A failed request still builds the tabs, just without a sub-category panel.
                 throwable.printStackTrace();
                 buildTabs();
             });
    }

    /**
     * Restores the selection from the filters the caller sent. Keys of other screens (sort,
     * paging) are ignored.
     */
    private void readParams(String json) {
        // With no JSON, every field keeps its empty default.
        if (json == null) return;
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        HashMap<String, String> params = new Gson().fromJson(json, type);
        if (params == null) return;

        // parseIds returns an empty list for a missing key, so brandIds is never null.
        brandIds = parseIds(params.get(KEY_BRAND_IDS));
        minPrice = parseInt(params.get(KEY_MIN_PRICE));
        maxPrice = parseInt(params.get(KEY_MAX_PRICE));
        // Which of these are sub-categories of this category is sorted out when the tabs are built.
        subCategoryIds = parseIds(params.get(KEY_CATEGORIES_IDS));
        String isSpecial = params.get(KEY_IS_SPECIAL);
        if (isSpecial != null) {
            // Any value other than "1" becomes false; for example "0" and "yes" both give false.
            special = "1".equals(isSpecial);
        }
    }

    /**
     * Splits on commas, trims each part and drops the parts that do not parse; "3, 7,x,,9" gives
     * [3, 7, 9].
     */
    private static ArrayList<Long> parseIds(String ids) {
        ArrayList<Long> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) return list;
        for (String id : ids.split(",")) {
            try {
                list.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Does no trimming, so " 5" or "12.5" gives null, the same as a missing value.
     */
    private static Integer parseInt(String value) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void buildTabs() {
        // Builds the screen only once, and not at all if the activity is already closing.
        if (isFinishing() || !fragments.isEmpty()) return;

        ArrayList<String> titles = new ArrayList<>();

        if (brands != null && brands.length > 0) {
            titles.add(getString(R.string.filter_tab_brands));
            fragments.add(FilterBrandsFragment.newInstance(brands, new ArrayList<>(brandIds))
                    .setListener(ids -> {
                        brandIds = ids != null ? new ArrayList<>(ids) : new ArrayList<>();
                        updateCount();
                    }));
        }

        titles.add(getString(R.string.filter_tab_price));
        // The min and max that the panel reports are stored as they come.
        fragments.add(FilterPriceFragment.newInstance(minPrice != null ? minPrice : -1,
                                                      maxPrice != null ? maxPrice : -1)
                .setListener((min, max) -> {
                    minPrice = min;
                    maxPrice = max;
                    updateCount();
                }));

        ArrayList<Long> restored = subCategoryIds;
        // Only the restored ids that are sons of this category are kept: restored [5, 8] with sons
        // 5 and 6 gives [5]. With no sub-categories the list ends up empty.
        subCategoryIds = new ArrayList<>();
        if (subCategories != null && subCategories.getSons() != null && subCategories.getSons().length > 0) {
            // One panel, under the category's name, whose rows are its sub-categories.
            for (CategoryV2 c : subCategories.getSons()) {
                if (restored.contains(c.getId())) subCategoryIds.add(c.getId());
            }

            titles.add(subCategories.getName());
            fragments.add(FilterSubCategoryFragment.newInstance(0, subCategories, new ArrayList<>(subCategoryIds))
                    .setListener((position, subCatId, ids) -> {
                        subCategoryIds = ids != null ? new ArrayList<>(ids) : new ArrayList<>();
                        updateCount();
                    }));
        }

        titles.add(getString(R.string.filter_tab_other));
        // null gives -1, true gives 1 and false gives 0.
        int otherPosition = special == null ? -1 : (special ? 1 : 0);
        fragments.add(FilterOtherFragment.newInstance(otherPosition)
                .setListener(new FilterOtherFragment.Listener() {
                    @Override
                    public void onSpecial(boolean yes) {
                        special = yes;
                        updateCount();
                    }

                    @Override
                    public void onClearSpecial() {
                        special = null;
                        updateCount();
                    }
                }));

        // Every panel is added at once and only shown or hidden, so each keeps its selection and
        // all of them hear a reset.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            ft.add(R.id.filter_container, fragments.get(i), "filter_" + i);
            // Only panel 0 starts visible, which matches currentTab = 0 below.
            if (i != 0) ft.hide(fragments.get(i));
        }
        // This runs from an asynchronous callback, which may arrive after the state has been
        // saved; there a plain commit would throw.
        ft.commitAllowingStateLoss();

        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(ContextCompat.getColor(this, R.color.textBlack));
            int padding = ViewUtils.dp2px(this, 8);
            tab.setPadding(padding, 0, padding, 0);
            tab.setMinHeight(ViewUtils.dp2px(this, 52));
            tab.setOnClickListener(v -> selectTab(index));
            binding.tabs.addView(tab, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tabViews.add(tab);
        }
        // The first tab is painted as selected, to match the one panel left visible.
        currentTab = 0;
        paintTabs();

        // Asks for a first count, for the selection that was restored.
        updateCount();
    }

    private void selectTab(int index) {
        // Tapping the open tab does nothing; otherwise its panel is hidden and the chosen one is
        // shown.
        if (index == currentTab) return;
        getSupportFragmentManager().beginTransaction()
                .hide(fragments.get(currentTab))
                .show(fragments.get(index))
                .commitAllowingStateLoss();
        currentTab = index;
        paintTabs();
    }

    private void paintTabs() {
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == currentTab;
            TextView tab = tabViews.get(i);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setBackgroundColor(ContextCompat.getColor(this,
                    selected ? R.color.shop_filter_tab_selected : R.color.shop_filter_tab));
        }
    }

    /**
     * The filters as query parameters, without the category itself.
     */
    private HashMap<String, String> getFilterParams() {
        // Only filters that are set become keys; with nothing chosen the map is empty.
        HashMap<String, String> params = new HashMap<>();
        if (!brandIds.isEmpty()) {
            params.put(KEY_BRAND_IDS, TextUtils.join(",", brandIds));
        }
        if (minPrice != null) {
            params.put(KEY_MIN_PRICE, String.valueOf(minPrice));
        }
        if (maxPrice != null) {
            params.put(KEY_MAX_PRICE, String.valueOf(maxPrice));
        }
        // Removes repeated ids while keeping their first order: [4, 2, 4] is sent as "4,2".
        LinkedHashSet<Long> categories = new LinkedHashSet<>(subCategoryIds);
        if (!categories.isEmpty()) {
            params.put(KEY_CATEGORIES_IDS, TextUtils.join(",", categories));
        }
        if (special != null) {
            params.put(KEY_IS_SPECIAL, special ? "1" : "0");
        }
        return params;
    }

    private void updateCount() {
        HashMap<String, String> params = getFilterParams();
        // The count is limited to this category's goods by the parent key.
        params.put(KEY_PARENT_CATEGORIES_IDS, String.valueOf(categoryId));

        // Only the answer to the latest selection is shown; the previous request goes (remove
        // disposes it).
        if (countDisposable != null) {
            mCompositeDisposable.remove(countDisposable);
        }
        // The count is formatted into the confirm button's label.
        countDisposable = ASApi.getApi(this).getGoodsCount(params)
                .subscribe(count -> binding.btnConfirm.setText(getString(R.string.filter_show_goods, count)),
                           Throwable::printStackTrace);
        addToComposite(countDisposable);
    }

    private void reset() {
        brandIds = new ArrayList<>();
        minPrice = null;
        maxPrice = null;
        // This list is cleared in place; the panel was given a copy of it, so only this field
        // changes.
        subCategoryIds.clear();
        special = null;
        // Posted after the fields are cleared, so the count asked for next matches the empty
        // selection.
        EventBus.getDefault().post(new FilterResetEvent());
        updateCount();
    }

    private void confirm() {
        Intent data = new Intent();
        // The result has the same form as the input, so the caller can pass it back in when it
        // opens this screen again.
        data.putExtra(EXTRA_FILTER_PARAMS, new Gson().toJson(getFilterParams()));
        setResult(RESULT_OK, data);
        finish();
    }
}

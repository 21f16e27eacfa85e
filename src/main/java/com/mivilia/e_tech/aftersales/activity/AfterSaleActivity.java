/*
 * Hosts one fragment at a time in R.id.container and keeps the toolbar, cart icon and VIP tag in
 * step with whichever fragment is on top. Opened with a brand as JSON, it starts at
 * BrandAboutFragment; opened from a push, it fetches the house's brand ids and the full brand
 * list, matches them and shows them in a RecyclerView, and picking a brand fetches it and opens
 * AppliancesFragment. System back and the toolbar arrow both run goBack, which lets a custom
 * listener, then a full-screen video, then the back stack handle it before the screen finishes.
 * Fragments call the public toolbar and cart methods to shape the chrome.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.adapter.BrandsAdapter;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.Brands;
import com.mivilia.e_tech.aftersales.fragment.ApplianceModelFragment;
import com.mivilia.e_tech.aftersales.fragment.AppliancesFragment;
import com.mivilia.e_tech.aftersales.fragment.BaseFragment;
import com.mivilia.e_tech.aftersales.fragment.BrandAboutFragment;
import com.mivilia.e_tech.databinding.ActivityAfterSaleBinding;

import io.reactivex.Observable;

import java.util.ArrayList;

/**
 * Host of the brand fragments (every BaseFragment). With EXTRA_BRAND it opens the brand hub; from
 * an "aftersales" push it lists the brands of the pushed house, and a brand opens its appliance
 * categories. Back walks back through the fragments before the screen closes.
 */
public class AfterSaleActivity extends BaseActivity {
    public static final String EXTRA_BRAND = "extra_brand";
    public static final String EXTRA_FROM_NOTIFICATION = "extra_from_notification";
    public static final String EXTRA_HOUSE_ID = "extra_house_id";

    private ActivityAfterSaleBinding binding;
    private BrandsAdapter brandsAdapter;
    /**
     * Set by enableCustomNavBack and cleared by enableNavBack and disableNavBack, so a listener
     * lasts only until navigation is set again.
     */
    private BaseFragment.CustomNavBackListener customNavBackListener;
    /**
     * Read by onPrepareOptionsMenu to show or hide the cart item.
     */
    private boolean cartShown;
    /**
     * True while a brand for showAppliances is loading; further picks are ignored until it answers
     * or fails.
     */
    private boolean preparing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();

        // The system back goes through goBack too, so it behaves the same as the toolbar arrow.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // A resumed fragment reports itself; only an emptied container needs the back stack.
        fm.addOnBackStackChangedListener(() -> {
            if (fm.findFragmentById(R.id.container) == null) {
                onTopFragmentChanged();
            }
        });
        // The false argument limits this to fragments of this manager, not nested child fragments;
        // only the container's current fragment triggers the refresh.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f == fm.findFragmentById(R.id.container)) {
                    onTopFragmentChanged();
                }
            }
        }, false);

        String brandJson = getIntent().getStringExtra(EXTRA_BRAND);
        if (brandJson != null) {
            Brand brand = new Gson().fromJson(brandJson, Brand.class);
            // A recreated screen gets its fragments back from the saved state.
            if (savedInstanceState == null) {
                fm.beginTransaction()
                        .replace(R.id.container, BrandAboutFragment.newInstance(brand))
                        .commit();
            }
        } else if (getIntent().getBooleanExtra(EXTRA_FROM_NOTIFICATION, false)) {
            // With no house id in the intent the id is 0, which loadHouseBrands takes as the
            // current house; a recreated screen passes false so the single-brand shortcut does not
            // run again.
            loadHouseBrands(getIntent().getLongExtra(EXTRA_HOUSE_ID, 0), savedInstanceState == null);
        } else {
            // Neither a brand nor a push: there is nothing to show, so the screen closes.
            finish();
        }
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAfterSaleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * The brands of the pushed house, in the order the server gives them. One brand opens its
     * appliances at once; several are listed first.
     */
    private void loadHouseBrands(long houseId, boolean firstStart) {
        setTitle(R.string.house_brands);
        brandsAdapter = new BrandsAdapter();
        brandsAdapter.setListener(new BrandsAdapter.Listener() {
            @Override
            public void onSelect(Brands.BrandBrief brand) {
                showAppliances(brand.getId(), true);
            }

            @Override
            public void onFollowChanged(Brands.BrandBrief brand, boolean following) {
                changeFollowBrand(brand, following);
            }
        });
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(brandsAdapter);

        ASApi api = ASApi.getApi(this);
        // The pushed house, else the current one.
        Observable<ArrayList<Long>> houseBrands = houseId != 0 ? api.getHouseBrands(houseId) : api.getHouseBrands();

        // Each id is looked up in the full list; ids with no matching brand are dropped and a
        // repeated id appears once per repeat. For example ids [7, 3] against brands 3, 5, 7 give
        // 7 then 3.
        addToComposite(Observable.zip(houseBrands, api.getBrands(), (ids, all) -> {
            ArrayList<Brands.BrandBrief> list = new ArrayList<>();
            for (Long id : ids) {
                for (Brands.BrandBrief brand : all) {
                    // The Long id is unboxed here, so the comparison is by value.
                    if (brand.getId() == id) {
                        list.add(brand);
                        break;
                    }
                }
            }
            return list;
        }).subscribe(list -> {
            brandsAdapter.setBrands(list.toArray(new Brands.BrandBrief[0]));
            boolean hasFragment = getSupportFragmentManager().findFragmentById(R.id.container) != null;
            // With exactly one brand on a first start and an empty container, its appliances open
            // without a back stack entry, so back from them closes the screen instead of revealing
            // a one-row list.
            if (list.size() == 1 && firstStart && !hasFragment) {
                showAppliances(list.get(0).getId(), false);
            } else {
                // Otherwise the list shows, or stays hidden under a restored fragment.
                onTopFragmentChanged();
            }
        }, Throwable::printStackTrace));
    }

    private void showAppliances(long brandId, boolean addToBackStack) {
        if (preparing) return;
        preparing = true;
        addToComposite(ASApi.getApi(this).getBrand(brandId).subscribe(brand -> {
            preparing = false;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AppliancesFragment.newInstance(brand));
            // Picked from the list, the fragment goes on the back stack so back returns to the
            // list.
            if (addToBackStack) {
                transaction.addToBackStack(AppliancesFragment.class.getName());
            }
            transaction.commit();
        }, e -> {
            preparing = false;
            e.printStackTrace();
        }));
    }

    private void changeFollowBrand(Brands.BrandBrief brand, boolean follow) {
        Observable<JsonObject> request = follow
                ? ASApi.getApi(this).followBrand(brand.getId())
                : ASApi.getApi(this).unfollowBrand(brand.getId());
        addToComposite(request.subscribe(result -> {
            // The local flag changes only after the server accepts, then the row is redrawn.
            brand.setHasFollowed(follow);
            brandsAdapter.updateBrand(brand);
        }, Throwable::printStackTrace));
    }

    /**
     * The fragment on top decides the cart and the VIP tag. The list of house brands shows only
     * while no fragment is there.
     */
    private void onTopFragmentChanged() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        // A null adapter means the screen opened on a single brand with no list to toggle.
        if (brandsAdapter != null) {
            binding.recyclerView.setVisibility(top == null ? View.VISIBLE : View.GONE);
            if (top == null) {
                setTitle(R.string.house_brands);
                hideVipTag();
                showCart(false);
            }
        }
        if (top instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) top;
            // The previous tag is hidden first, so only the new top fragment's tag can remain.
            hideVipTag();
            fragment.showVipTag();
            fragment.checkAndShowCart();
        }
    }

    private void goBack() {
        // Order matters: a custom action wins over everything, then leaving full screen, then
        // popping a fragment, and only with an empty back stack does the screen finish.
        if (customNavBackListener != null && customNavBackListener.customCondition()) {
            customNavBackListener.customAction();
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(R.id.container);
        // A video in full screen goes back to portrait first.
        if (top instanceof ApplianceModelFragment && ((ApplianceModelFragment) top).exitFullScreen()) {
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void enableNavBack() {
        super.enableNavBack();
        // Resetting navigation drops any custom listener; the arrow is rewired to goBack so it
        // follows the same steps as system back.
        customNavBackListener = null;
        getToolbar().setNavigationOnClickListener(v -> goBack());
    }

    public void disableNavBack(String title) {
        // With navigation disabled no listener is kept either.
        customNavBackListener = null;
        disableNav();
        setTitle(title);
    }

    /**
     * Back asks the listener first; when its condition holds, its action replaces the usual step
     * back.
     */
    public void enableCustomNavBack(BaseFragment.CustomNavBackListener listener) {
        // enableNavBack runs first because it clears the listener; setting it after keeps it.
        enableNavBack();
        customNavBackListener = listener;
    }

    public void showActionBar() {
        getToolbar().setVisibility(View.VISIBLE);
    }

    public void hideActionBar() {
        getToolbar().setVisibility(View.GONE);
    }

    public void showCart(boolean show) {
        cartShown = show;
        // invalidateOptionsMenu leads to onPrepareOptionsMenu, which applies the stored flag.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.after_sale, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cart = menu.findItem(R.id.cart);
        // The cart item is looked up and left alone if the inflated menu has none.
        if (cart != null) {
            cart.setVisible(cartShown);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.cart) {
            startActivity(new Intent(this, CartActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

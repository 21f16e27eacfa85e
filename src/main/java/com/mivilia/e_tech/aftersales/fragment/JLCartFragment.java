/*
 * Shows the shopping cart as one flat list in which each brand header is followed by that brand's
 * goods, loaded from the server on resume, on pull-to-refresh and on a sticky GoCart event. The
 * inner adapter owns the list and its check state, and the fragment's updateTotal reads the
 * adapter's totals back into the bottom bar and rebinds the select-all box. Quantity changes and
 * deletions call the API first and change the local count only when the call succeeds, then post
 * CartBadgeUpdate events. Checkout groups the checked goods by brand, blocks the order if any
 * count exceeds stock, and passes the result as JSON to CheckoutActivity.
 */
package com.mivilia.e_tech.aftersales.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.BrandGoodsActivity;
import com.mivilia.e_tech.aftersales.activity.CheckoutActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.CartBrand;
import com.mivilia.e_tech.aftersales.domain.CartEntity;
import com.mivilia.e_tech.aftersales.domain.CartGood;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.databinding.FragmentJlCartBinding;
import com.mivilia.e_tech.event.CartBadgeUpdate;
import com.mivilia.e_tech.event.EmptyCart;
import com.mivilia.e_tech.event.GoCart;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.HttpException;

public class JLCartFragment extends Fragment {
    /**
     * Argument key read in onCreate into inTab; a missing key or missing arguments leave inTab
     * false.
     */
    public static final String EXTRA_IN_TAB = "extra_in_tab";
    public static final String EXTRA_RELOAD = "extra_reload";

    /**
     * Factory that stores the inTab flag in the arguments bundle, so the flag is still there when
     * the system recreates the fragment.
     */
    public static JLCartFragment newInstance(boolean inTab) {
        JLCartFragment f = new JLCartFragment();
        Bundle b = new Bundle();
        b.putBoolean(EXTRA_IN_TAB, inTab);
        f.setArguments(b);
        return f;
    }

    private FragmentJlCartBinding binding;
    /**
     * True when the cart sits inside the main tab host; it pushes the list below the bars and
     * stops goHome from launching MainActivity.
     */
    private boolean inTab;
    private CartItemAdapter mAdapter;
    /**
     * Guards goToPDP and showBrandGoods so a second tap is ignored while a lookup is pending;
     * every success and error path resets it.
     */
    private boolean preparing;
    /**
     * Shared across all rows, so only one quantity decrement request can be in flight at a time.
     */
    private boolean sendingMinus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            inTab = b.getBoolean(EXTRA_IN_TAB, false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field because the listeners, getData and updateTotal all reach
        // the views through it.
        binding = FragmentJlCartBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (inTab) {
            // The tab host draws the status bar and action bar over this fragment, so the refresh
            // layout is pushed down by their combined height.
            int statusBarHeight = ImmersionBar.getActionBarHeight(getActivity()) + ImmersionBar.getStatusBarHeight(getActivity());
            ((ConstraintLayout.LayoutParams)binding.swiperefresh.getLayoutParams()).topMargin = statusBarHeight;
        }
        // An empty StateListDrawable replaces the platform check mark, so the default box is not
        // drawn; the item rows do the same for their checkboxes.
        binding.selectCartAll.setButtonDrawable(new StateListDrawable());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        // Adds space under the last row only; see FootOffsetDecoration.
        binding.recyclerView.addItemDecoration(new FootOffsetDecoration());
        mAdapter = new CartItemAdapter();
        binding.recyclerView.setAdapter(mAdapter);

        // Pull-to-refresh reloads the whole cart, and getData stops the spinner when the request
        // ends.
        binding.swiperefresh.setOnRefreshListener(this::getData);
        // The label only toggles the checkbox, so the change runs through the listener that
        // updateTotal installs.
        binding.tvSelectAll.setOnClickListener(v -> binding.selectCartAll.toggle());
        binding.goHome.setOnClickListener(v -> goHome());
        binding.btnCheckout.setOnClickListener(v -> checkout());
    }

    @Override
    public void onResume() {
        super.onResume();
        // With a connection the cart loads at once; otherwise one more attempt is scheduled after
        // 200 ms on a Timer thread, whatever the network state is by then.
        if (Application.isNetworkConnected()) {
            getData();
        } else {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    getData();
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLoad(GoCart event) {
        // The sticky event is removed before reloading, so it is not delivered again the next time
        // this subscriber is registered.
        EventBus.getDefault().removeStickyEvent(event);
        getData();
    }

    private void getData() {
        // doFinally clears the refresh spinner on both success and error. On error the trace is
        // printed and the adapter keeps the items it already had.
        ASApi.getApi(getContext()).getCartItems()
                .doFinally(() -> binding.swiperefresh.setRefreshing(false))
                .subscribe(cartItems -> {
                    mAdapter.setItems(cartItems);
                    checkEmptyView();
                }, Throwable::printStackTrace);
    }

    /**
     * An empty list shows the empty view and hides both the select-all bar and the checkout bar;
     * any item reverses all three.
     */
    private void checkEmptyView() {
        boolean show = mAdapter.getItemCount() == 0;
        binding.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.bottomBlock.setVisibility(show ? View.GONE : View.VISIBLE);
        binding.checkoutBlock.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Recomputes the bottom bar from the adapter's checked goods. The saving is rounded up, so
     * 12.3 shows as 13.0.
     */
    private void updateTotal() {
        binding.total.setText(getString(R.string.price, mAdapter.getActualTotal()));
        float saved = mAdapter.getTotalSaved();
        binding.saved.setText(getString(R.string.saved_num, Math.ceil(saved)));
        // With no checked units the button shows the plain label; otherwise the label includes the
        // summed count of checked units.
        if (mAdapter.getTotalItems() == 0) {
            binding.btnCheckout.setText(getString(R.string.checkout));
        } else {
            binding.btnCheckout.setText(getString(R.string.checkout_num, mAdapter.getTotalItems()));
        }

        // The listener is removed before setChecked and reinstalled after, so a programmatic
        // change does not run setSelectAll and call updateTotal again.
        binding.selectCartAll.setOnCheckedChangeListener(null);
        binding.selectCartAll.setChecked(mAdapter.checkAllSelected());
        binding.selectCartAll.setOnCheckedChangeListener((compoundButton, b) -> {
            mAdapter.setSelectAll(b);
            updateTotal();
        });
    }

    /**
     * Opens the product page in two steps: it fetches the good, and if its status is not 0 it
     * fetches the brand, then sends both to ProductActivity as JSON.
     */
    private void goToPDP(long brandId, long goodId) {
        if (preparing)
            return;

        preparing = true;

        ASApi.getApi(getContext()).getGood(brandId, goodId)
                .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                .subscribe(good -> {
            // Status 0 marks the product as unavailable, so a toast is shown and the brand is
            // never fetched.
            if (good.getStatus() == 0) {
                preparing = false;
                ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
                return;
            }
            ASApi.getApi(getContext()).getBrand(brandId)
                    .doOnSubscribe(disposable -> ((BaseActivity) getActivity()).addToComposite(disposable))
                    .subscribe(brand -> {
                preparing = false;
                Intent intent = new Intent(getContext(), ProductActivity.class);
                intent.putExtra("extra_brand", new Gson().toJson(brand));
                intent.putExtra("extra_good", new Gson().toJson(good));
                startActivity(intent);
            }, error -> {
                preparing = false;
                error.printStackTrace();
            });
        }, error -> {
            preparing = false;
            // An HTTP 404 on the good lookup gets the same unavailable toast. Other HTTP codes are
            // dropped silently, and only errors that are not HTTP errors are printed.
            if (error instanceof HttpException) {
                if (((HttpException) error).code() == 404) {
                    ((BaseActivity) getActivity()).showCustomToast(R.string.product_not_available);
                }
            } else {
                error.printStackTrace();
            }
        });
    }

    /**
     * Posts EmptyCart in every case. Outside the tab it also brings MainActivity to the front with
     * the home flag, clearing the activities above it, and finishes the current host.
     */
    private void goHome() {
        EventBus.getDefault().post(new EmptyCart());
        if (!inTab) {
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("extra_show_jl_home", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void checkout() {
        // getCartItems holds only checked goods, so this toast also appears when the cart has
        // goods but none is ticked.
        if (mAdapter.getCartItems().isEmpty()) {
            ((BaseActivity) getActivity()).showCustomToast(R.string.checkout_blocker_select_goods);
            return;
        }
        ArrayList<CartItem> cartItems = mAdapter.getCartItems();
        // Stock is checked again at checkout because counts can reach or pass the stock shown,
        // which the row binding only flags.
        if (checkOutOfStock(cartItems)) {
            DialogUtils.showJL(getActivity(), null, getString(R.string.not_enough_stock), getString(R.string.back_to_cart), null, false, null);
            return;
        }
        MobclickAgent.onEvent(getContext(), "checkout");
        Intent intent = new Intent(getContext(), CheckoutActivity.class);
        // The grouped brand-and-goods list travels to CheckoutActivity as one JSON string.
        intent.putExtra("extra_cart_items", new Gson().toJson(cartItems));
        startActivity(intent);
    }

    /**
     * Returns true at the first good whose count exceeds its stock. When a SKU is present its
     * stock is used instead of the good's, so a SKU stock of 2 with a count of 3 returns true.
     */
    private boolean checkOutOfStock(ArrayList<CartItem> cartItems) {
        for (CartItem item : cartItems) {
            CartGood[] goods = item.getGoods();
            for (CartGood good : goods) {
                int stocks = (good.getSku() == null) ? good.getStocks() : good.getSku().getStocks();
                if (stocks < good.getCount()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches the brand and opens its goods list. The analytics event is logged right away,
     * whether the lookup later succeeds or fails.
     */
    private void showBrandGoods(long brandId) {
        if (preparing)
            return;

        preparing = true;
        ASApi.getApi(getContext()).getBrand(brandId).subscribe(brand -> {
            preparing = false;
            Intent intent = new Intent(getContext(), BrandGoodsActivity.class);
            intent.putExtra("extra_brand", new Gson().toJson(brand));
            startActivity(intent);
        }, error -> {
            preparing = false;
            error.printStackTrace();
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("brand_id", String.valueOf(brandId));
        MobclickAgent.onEvent(getContext(), "digital_store_from_cart", params);
    }

    /**
     * Flattens the cart into entities, where each brand header sits directly before its goods. The
     * brands list holds only the headers and is used to look them up by id for checkout.
     */
    private class CartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<CartBrand> brands = new ArrayList<>();
        ArrayList<CartEntity> entities = new ArrayList<>();

        /**
         * Used only inside setItems to carry the check state from the old objects to the fresh
         * ones.
         */
        ArrayList<Long> selectedBrandIds = new ArrayList<>();
        ArrayList<Long> selectedGoodIds = new ArrayList<>();

        public void setItems(CartItem[] cartItems) {
            // Check state lives on the entity objects, and the server returns new objects, so the
            // checked ids are read from the old list before it is cleared.
            selectedBrandIds.clear();
            selectedGoodIds.clear();

            for (CartEntity entity : this.entities) {
                if (entity instanceof CartGood) {
                    CartGood good = (CartGood) entity;
                    if (good.isChecked()) {
                        selectedGoodIds.add(good.getId());
                    }
                    continue;
                }

                if (entity instanceof CartBrand) {
                    CartBrand brand = (CartBrand) entity;
                    if (brand.isChecked()) {
                        selectedBrandIds.add(brand.getId());
                    }
                }
            }

            brands.clear();
            entities.clear();
            for (CartItem cartItem : cartItems) {
                CartBrand brand = cartItem.getBrand();
                long brandId = brand.getId();
                // A brand id that was checked gets its header checked again even when none of its
                // goods qualify; checkAllSelected corrects the header later.
                if (selectedBrandIds.contains(brandId)) {
                    brand.setChecked(true);
                }
                brands.add(brand);
                entities.add(brand);
                for (CartGood good : cartItem.getGoods()) {
                    // Every good is stamped with its brand id, which the selection, removal and
                    // grouping code all match on.
                    good.setBrandId(brandId);
                    int stocks = good.getSku() == null ? good.getStocks() : good.getSku().getStocks();
                    boolean skuRemoved = good.getSku() != null && good.getSku().isDeleted();
                    // A good is re-checked only if it was checked before and is still selectable,
                    // meaning it has stock, a nonzero status and no deleted SKU.
                    if (selectedGoodIds.contains(good.getId()) && stocks != 0 && good.getStatus() != 0 && !skuRemoved) {
                        good.setChecked(true);
                    }
                    entities.add(good);
                }
            }
            notifyDataSetChanged();
            updateTotal();
        }

        @Override
        public int getItemViewType(int position) {
            CartEntity entity = entities.get(position);
            if (entity instanceof CartGood)
                return 0;

            return 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_2, parent, false);
                return new VH(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_1, parent, false);
            return new VH2(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            CartEntity entity = entities.get(position);
            if (getItemViewType(position) == 0) {
                VH vh = (VH) holder;
                CartGood g = (CartGood) entity;
                vh.name.setText(g.getName());
                // Tapping the name, image or SKU text opens the product page through goToPDP.
                View.OnClickListener goToPDP = v -> goToPDP(g.getBrandId(), g.getId());
                vh.name.setOnClickListener(goToPDP);
                vh.image.setOnClickListener(goToPDP);
                vh.sku.setOnClickListener(goToPDP);
                if (g.getSku() != null) {
                    vh.sku.setVisibility(View.VISIBLE);
                    vh.sku.setText(g.getSku().getName());
                } else {
                    vh.sku.setVisibility(View.GONE);
                }
                // The unit price is rounded up for display, so 19.2 shows as 20.0.
                vh.price.setText(getString(R.string.price, Math.ceil(g.getPrice())));
                String cover = g.getCover();
                if (cover != null && !cover.isEmpty()) {
                    // The stable key lets Picasso match cache entries for the cover by a URL that
                    // Util.stableUrl derives.
                    Picasso.get().load(cover).stableKey(Util.stableUrl(cover)).fit().centerCrop().into(vh.image);
                } else {
                    // The pending load is cancelled before the placeholder is set, so an earlier
                    // request for this recycled view cannot overwrite it.
                    Picasso.get().cancelRequest(vh.image);
                    vh.image.setImageResource(R.mipmap.as_holder_2);
                }

                vh.check.setButtonDrawable(new StateListDrawable());
                // The recycled view's old listener is removed before the stock branches call
                // setChecked, so that call cannot change the previous row's good.
                vh.check.setOnCheckedChangeListener(null);
                vh.number.setText(String.valueOf(g.getCount()));

                vh.plus.setOnClickListener(v -> {
                    // The count is capped at 99, and the local count goes up only after the server
                    // accepts the addition of one unit.
                    if (g.getCount() < 99)
                        ASApi.getApi(getContext()).addCartItem(g.getBrandId(), g.getId(), g.getSku() == null ? 0 : g.getSku().getId(), 1).subscribe(result -> {
                            g.setCount(g.getCount() + 1);
                            notifyDataSetChanged();
                            updateTotal();
                            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.ADD, 1));
                        }, Throwable::printStackTrace);
                });
                vh.minus.setOnClickListener(v -> {
                    // The count must be above 1, so minus never removes the last unit; removing
                    // the last unit goes through the delete button.
                    if (sendingMinus)
                        return;

                    if (g.getCount() > 1 && !sendingMinus) {
                        sendingMinus = true;
                        ASApi.getApi(getContext()).deleteCartItems(g.getBrandId(), g.getId(), g.getSku() == null ? 0 : g.getSku().getId(), 1).subscribe(result -> {
                            g.setCount(g.getCount() - 1);
                            notifyDataSetChanged();
                            updateTotal();
                            sendingMinus = false;
                            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.REMOVE, 1));
                        }, error -> {
                            sendingMinus = false;
                            error.printStackTrace();
                        });
                    }
                });

                // After confirmation, the good's whole count is deleted on the server, then the
                // row, and its header if no goods remain, are removed locally. The badge drops by
                // that count, which g still holds after removal.
                vh.delete.setOnClickListener(v -> DialogUtils.showJL(getActivity(), getString(R.string.remove_item), null, getString(R.string.yes), getString(R.string.no), true, new ConfirmDialogFragment.Listener() {
                    @Override
                    public void onPositive(ConfirmDialogFragment dialog) {
                        dialog.dismiss();
                        ASApi.getApi(getContext()).deleteCartItems(g.getBrandId(), g.getId(), g.getSku() == null ? 0 : g.getSku().getId(), g.getCount()).subscribe(result -> {
                            removeGood(g);
                            notifyDataSetChanged();
                            updateTotal();
                            checkEmptyView();
                            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.REMOVE, g.getCount()));
                        }, Throwable::printStackTrace);
                    }

                    @Override
                    public void onNegative(ConfirmDialogFragment dialog) {

                    }
                }));

                // Each row takes one of three states. It is unavailable when stock is 0, status is
                // 0 or the SKU is deleted: unchecked, box hidden, controls dimmed. It is at its
                // limit when stock is no more than count, so plus is off and the stock is shown.
                // Otherwise it is normal. Stock 3 with count 3 falls in the middle state.
                int stocks = g.getStocks();
                boolean skuRemoved = false;
                if (g.getSku() != null) {
                    stocks = g.getSku().getStocks();
                    skuRemoved = g.getSku().isDeleted();
                }
                if (stocks == 0 || g.getStatus() == 0 || skuRemoved) {
                    vh.check.setChecked(false);
                    vh.check.setEnabled(false);
                    vh.check.setVisibility(View.INVISIBLE);
                    vh.stock.setVisibility(View.VISIBLE);
                    vh.stock.setText(g.getStatus() == 0 ? R.string.product_discontinued : R.string.out_of_stock);
                    vh.minus.setEnabled(false);
                    vh.minus.setAlpha(0.3f);
                    vh.number.setEnabled(false);
                    vh.plus.setEnabled(false);
                    vh.plus.setAlpha(0.3f);
                    vh.image.setAlpha(0.3f);
                } else if (stocks <= g.getCount()) {
                    vh.minus.setEnabled(true);
                    vh.minus.setAlpha(1f);
                    vh.number.setEnabled(true);
                    vh.plus.setEnabled(false);
                    vh.plus.setAlpha(0.3f);
                    vh.check.setChecked(g.isChecked());
                    vh.check.setEnabled(true);
                    vh.check.setVisibility(View.VISIBLE);
                    vh.stock.setVisibility(View.VISIBLE);
                    vh.stock.setText(getString(R.string.num_in_stock, stocks));
                    vh.image.setAlpha(1f);
                } else {
                    vh.minus.setEnabled(true);
                    vh.minus.setAlpha(1f);
                    vh.number.setEnabled(true);
                    vh.plus.setEnabled(true);
                    vh.plus.setAlpha(1f);
                    vh.check.setChecked(g.isChecked());
                    vh.check.setEnabled(true);
                    vh.check.setVisibility(View.VISIBLE);
                    vh.stock.setVisibility(View.GONE);
                    vh.image.setAlpha(1f);
                }

                // These bounds run after the stock states and override them: a count of 1 disables
                // minus, and 99 or more disables plus.
                if (g.getCount() == 1) {
                    vh.minus.setEnabled(false);
                    vh.minus.setAlpha(0.3f);
                }
                if (g.getCount() >= 99) {
                    vh.plus.setEnabled(false);
                    vh.plus.setAlpha(0.3f);
                }

                // Installed after setChecked so binding does not trigger it. A user toggle updates
                // the good, the totals and its brand header, then rebinds every row.
                vh.check.setOnCheckedChangeListener((button, checked) -> {
                    entity.setChecked(checked);
                    updateTotal();
                    checkAllSelected(entity.getBrandId());
                    notifyDataSetChanged();
                });

                // The divider is hidden on the last row and on any good directly followed by a
                // brand header, which ends each brand group without a line.
                if (position == getItemCount() - 1 || getItemViewType(position + 1) == 1) {
                    vh.line.setVisibility(View.GONE);
                } else {
                    vh.line.setVisibility(View.VISIBLE);
                }
            } else {
                VH2 vh = (VH2) holder;
                CartBrand brand = (CartBrand) entity;

                vh.name.setText(brand.getName());

                vh.check.setOnCheckedChangeListener(null);
                // The header's stored state is applied while the listener is detached, for the
                // same reason as on good rows.
                vh.check.setChecked(entity.isChecked());
                vh.check.setOnCheckedChangeListener((button, checked) -> {
                    // Toggles only the brand's selectable goods, then recomputes the header from
                    // its goods. If the brand has an unavailable good, ticking the header leaves
                    // it unchecked.
                    setSelectAll(brand.getId(), checked);
                    updateTotal();
                    checkAllSelected(brand.getId());
                    notifyDataSetChanged();
                });
                // Both the brand name and the arrow open that brand's goods list.
                vh.name.setOnClickListener(v -> showBrandGoods(brand.getId()));
                vh.arrow.setOnClickListener(v -> showBrandGoods(brand.getId()));
            }
        }

        @Override
        public int getItemCount() {
            return entities.size();
        }

        /**
         * Linear search over the headers by id; returns null when no header has that id.
         */
        private CartBrand getBrand(long brandId) {
            for (CartBrand brand : brands) {
                if (brand.getId() == brandId)
                    return brand;
            }
            return null;
        }

        // Removes the good and, if it was the last one of its brand, the brand header too.
        private void removeGood(CartGood good) {
            entities.remove(good);
            int dPos = -1;
            // Any remaining good with the same brand id ends the method early and keeps the
            // header; otherwise the header's index is what gets removed.
            for (int i = 0; i < entities.size(); i++) {
                CartEntity entity = entities.get(i);
                if (entity.getBrandId() == good.getBrandId()) {
                    if (entity instanceof CartGood) {
                        return;
                    }
                    if (entity instanceof CartBrand)
                        dPos = i;
                }
            }
            entities.remove(dPos);
        }

        /**
         * The saving per unit is the regular price minus the VIP price, so 100 and 80 give 20. It
         * is 0 when there is no VIP price.
         */
        private float getSaved(CartGood good) {
            if (good.getVipPrice() != null)
                return good.getPrice() - good.getVipPrice();
            return 0;
        }

        /**
         * Sums unit counts of checked goods only, so two checked goods with counts 2 and 3 give 5.
         */
        private int getTotalItems() {
            int count = 0;
            for (CartEntity entity : entities) {
                if (entity instanceof CartGood && entity.isChecked()) {
                    count += ((CartGood) entity).getCount();
                }
            }
            return count;
        }

        private float getActualTotal() {
            float total = 0f;
            for (CartEntity entity : entities) {
                if (entity instanceof CartGood && entity.isChecked()) {
                    CartGood good = (CartGood) entity;
                    // The VIP price is used when present. For price 100, VIP 80 and count 2, this
                    // adds 160.
                    total += (good.getVipPrice() == null ? good.getPrice() : good.getVipPrice()) * good.getCount();
                }
            }
            return total;
        }

        private float getTotalSaved() {
            float saved = 0f;
            for (CartEntity entity : entities) {
                if (entity instanceof CartGood && entity.isChecked()) {
                    CartGood good = (CartGood) entity;
                    // The saving scales with the count, so a saving of 20 per unit on a count of 2
                    // adds 40.
                    saved += getSaved(good) * good.getCount();
                }
            }
            return saved;
        }

        /**
         * Sets every good of one brand, but unavailable goods are forced to unchecked whatever the
         * requested state is.
         */
        private void setSelectAll(long brandId, boolean checked) {
            for (CartEntity entity : entities) {
                if (entity instanceof CartGood && entity.getBrandId() == brandId) {
                    CartGood good = (CartGood) entity;
                    int stocks = good.getStocks();
                    boolean skuRemoved = false;
                    if (good.getSku() != null) {
                        stocks = good.getSku().getStocks();
                        skuRemoved = good.getSku().isDeleted();
                    }
                    if (stocks != 0 && good.getStatus() != 0 && !skuRemoved)
                        entity.setChecked(checked);
                    else
                        entity.setChecked(false);
                }
            }
        }

        /**
         * Applies the same availability rule to every good, collects the header brand ids, then
         * recomputes each header from its goods before rebinding.
         */
        private void setSelectAll(boolean checked) {
            Set<Long> brandIds = new HashSet<>();
            for (CartEntity entity : entities) {
                if (entity instanceof CartGood) {
                    CartGood good = (CartGood) entity;
                    int stocks = good.getStocks();
                    boolean skuRemoved = false;
                    if (good.getSku() != null) {
                        stocks = good.getSku().getStocks();
                        skuRemoved = good.getSku().isDeleted();
                    }
                    if (stocks != 0 && good.getStatus() != 0 && !skuRemoved)
                        entity.setChecked(checked);
                    else
                        entity.setChecked(false);
                    continue;
                }
                brandIds.add(entity.getBrandId());
            }
            for (long brandId : brandIds) {
                checkAllSelected(brandId);
            }
            notifyDataSetChanged();
        }

        // Checks the brand header only when all of its goods are checked.
        private void checkAllSelected(long brandId) {
            // Because a header comes before its goods in entities, its index is recorded before
            // the loop can break on the first unchecked good of that brand.
            int dPos = -1;
            boolean select = true;
            for (int i = 0; i < entities.size(); i++) {
                CartEntity entity = entities.get(i);
                if (entity.getBrandId() != brandId) {
                    continue;
                }
                if (entity instanceof CartGood) {
                    if (!entity.isChecked()) {
                        select = false;
                        break;
                    }
                } else {
                    dPos = i;
                }
            }
            CartEntity brand = entities.get(dPos);
            brand.setChecked(select);
        }

        /**
         * Unavailable goods are skipped, so the result is true when every selectable good is
         * checked, and also when there are no selectable goods or no goods at all.
         */
        private boolean checkAllSelected() {
            boolean select = true;
            for (int i = 0; i < entities.size(); i++) {
                CartEntity entity = entities.get(i);
                if (entity instanceof CartGood) {
                    CartGood good = (CartGood) entity;
                    int stocks = good.getStocks();
                    boolean skuRemoved = false;
                    if (good.getSku() != null) {
                        stocks = good.getSku().getStocks();
                        skuRemoved = good.getSku().isDeleted();
                    }
                    if (stocks == 0 || good.getStatus() == 0 || skuRemoved)
                        continue;
                    if (!entity.isChecked()) {
                        select = false;
                        break;
                    }
                }
            }
            return select;
        }

        /**
         * Collects checked goods into per-brand lists that keep their list order, then pairs each
         * list with its header. Brand order follows HashMap iteration rather than the order on
         * screen.
         */
        public ArrayList<CartItem> getCartItems() {
            ArrayList<CartItem> cartItems = new ArrayList<>();

            HashMap<Long, ArrayList<CartGood>> temp = new HashMap<>();
            for (CartEntity entity : entities) {
                if (entity instanceof CartGood && entity.isChecked()) {
                    if (!temp.containsKey(entity.getBrandId())) {
                        ArrayList<CartGood> ggs = new ArrayList<>();
                        ggs.add((CartGood) entity);
                        temp.put(entity.getBrandId(), ggs);
                    } else {
                        temp.get(entity.getBrandId()).add((CartGood) entity);
                    }
                }
            }
            for (long brandId : temp.keySet()) {
                CartItem cartItem = new CartItem(getBrand(brandId), temp.get(brandId).toArray(new CartGood[0]));
                cartItems.add(cartItem);
            }
            return cartItems;
        }

        /**
         * Holds the views of a good row, looked up once when the holder is created.
         */
        private class VH extends RecyclerView.ViewHolder {
            CheckBox check;
            ImageView image;
            TextView name;
            TextView sku;
            TextView price;
            TextView number;
            ImageView plus;
            ImageView minus;
            ImageView delete;
            TextView stock;
            View numberBlock;
            View line;

            public VH(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.checkbox);
                image = itemView.findViewById(R.id.image);
                name = itemView.findViewById(R.id.name);
                sku = itemView.findViewById(R.id.sku);
                price = itemView.findViewById(R.id.price);
                number = itemView.findViewById(R.id.number);
                plus = itemView.findViewById(R.id.plus);
                minus = itemView.findViewById(R.id.minus);
                delete = itemView.findViewById(R.id.delete);
                stock = itemView.findViewById(R.id.stock);
                numberBlock = itemView.findViewById(R.id.number_block);
                line = itemView.findViewById(R.id.line);
            }
        }
        /**
         * Holds the views of a brand header row.
         */
        private class VH2 extends RecyclerView.ViewHolder {
            CheckBox check;
            ImageView arrow;
            TextView name;

            public VH2(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.checkbox);
                name = itemView.findViewById(R.id.name);
                arrow = itemView.findViewById(R.id.arrow);
            }
        }
    }

    /**
     * Adds 60 dp of bottom space under the last adapter item, and none under any other.
     */
    private class FootOffsetDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            int itemCount = parent.getAdapter().getItemCount();

            if (itemPosition == itemCount - 1)
                outRect.bottom = ViewUtils.dp2px(getContext(), 60);
            else
                outRect.bottom = 0;
        }
    }
}

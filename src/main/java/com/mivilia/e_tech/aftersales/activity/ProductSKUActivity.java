/*
 * Shows one product's SKU choices and a quantity stepper, then either sends the pick to checkout
 * or adds it to the cart through the API. The product, brand, preselected SKU and quantity arrive
 * as intent extras, the first three as Gson JSON. The fields selectedSKU and number are the shared
 * state: the SKU buttons, plus/minus and the purchase actions all read and update them. Each
 * purchase action first checks login; if logged out it opens LoginActivity for a result, and
 * onActivityResult repeats the same action on RESULT_OK. A successful buy or add hands the SKU and
 * quantity back to the caller through finishSelect.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.CartBrand;
import com.mivilia.e_tech.aftersales.domain.CartGood;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.fragment.JLSharingFragment;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.databinding.ActivityAsGoodSkuBinding;
import com.mivilia.e_tech.event.CartBadgeUpdate;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ProductSKUActivity extends BaseActivity {
    /**
     * Good, brand and selected SKU travel as JSON strings, while the quantity is a plain int
     * extra.
     */
    public static final String EXTRA_GOOD = "extra_good";
    public static final String EXTRA_BRAND = "extra_brand";
    public static final String EXTRA_SELECTED_SKU = "extra_selected_sku";
    public static final String EXTRA_NUMBER = "extra_number";
    public static final String EXTRA_BUY_NOW = "extra_buy_now";
    public static final String EXTRA_ADD_TO_CART = "extra_add_to_cart";
    public static final int REQUEST_SKU = 2;
    /**
     * Request codes for the login round trips started by buyNow, onAddToCart and goCart, which
     * onActivityResult matches to replay the action.
     */
    public static final int REQUEST_BUY_NOW = 3;
    public static final int REQUEST_ADD_TO_CART = 4;
    public static final int REQUEST_LIVECHAT = 5;
    public static final int REQUEST_GO_CART = 6;
    private Brand mBrand;
    private Good mGood;
    /**
     * Null until the user picks a SKU; buyNow and onAddToCart refuse to proceed while it is null.
     */
    private Good.SKU selectedSKU;
    /**
     * Quantity to order; a SKU click sets it to 0 when that SKU has no stock.
     */
    private int number = 1;
    private ActivityAsGoodSkuBinding binding;
    private boolean buyNow;
    private boolean addToCart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreate reads binding right after this call, so binding has to be set by then.
        super.onCreate(savedInstanceState);
        String brand = getIntent().getStringExtra(EXTRA_BRAND);
        if (brand != null) {
            mBrand = new Gson().fromJson(brand, Brand.class);
        }
        String good = getIntent().getStringExtra(EXTRA_GOOD);
        if (good != null) {
            mGood = new Gson().fromJson(good, Good.class);
        }
        String skuInfo = getIntent().getStringExtra(EXTRA_SELECTED_SKU);
        if (skuInfo != null) {
            selectedSKU = new Gson().fromJson(skuInfo, Good.SKU.class);
        }
        number = getIntent().getIntExtra(EXTRA_NUMBER, 1);
        buyNow = getIntent().getBooleanExtra(EXTRA_BUY_NOW, false);
        addToCart = getIntent().getBooleanExtra(EXTRA_ADD_TO_CART, false);
        // Without a product there is nothing to show, so the screen closes before any view is
        // filled.
        if (mGood == null) {
            finish();
            return;
        }
        enableNavBack();
        setTitle(R.string.product_details);
        binding.brand.setText(mBrand.getName());
        binding.name.setText(mGood.getName());
        // The price is rounded up before formatting, e.g. 12.3 is shown as 13.
        binding.price.setText(getString(R.string.price, Math.ceil(mGood.getPrice().floatValue())));
        if (!TextUtils.isEmpty(mGood.getCover())) {
            Picasso.get()
                    .load(mGood.getCover())
                    .stableKey(Util.stableUrl(mGood.getCover()))
                    .fit()
                    .centerCrop()
                    .into(binding.image);
        }
        // With no preselected SKU the stepper is fully disabled; with one, minus is enabled only
        // above 1 and plus keeps its layout state.
        if (selectedSKU == null) {
            binding.minus.setEnabled(false);
            binding.plus.setEnabled(false);
        } else {
            binding.minus.setEnabled(number > 1);
        }
        binding.number.setText(String.valueOf(number));
        setStock(mGood.getStocks());
        if (mPrefs.isLoggedIn() && mGood.getVipPrice() != null) {
            binding.vipPrice.setText(getString(R.string.vip_price_num, Math.ceil(mGood.getVipPrice().floatValue())));
            binding.vipPrice.setVisibility(View.VISIBLE);
        }
        int height = ViewUtils.dp2px(this, 36.0F);
        int margin = ViewUtils.dp2px(this, 10.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        params.setMargins(0, margin, 0, 0);
        // One button per SKU, tagged with its SKU so the click handler can recover it; selection
        // is matched by id and zero-stock SKUs are disabled.
        for (Good.SKU sku : mGood.getSkus()) {
            Button btn = newButton();
            btn.setText(sku.getName());
            btn.setTag(sku);
            if (selectedSKU != null) {
                btn.setSelected(sku.getId() == selectedSKU.getId());
            }
            if (sku.getStocks() == 0) {
                btn.setEnabled(false);
            }
            btn.setOnClickListener(v -> {
                // Every button is reselected by id, so exactly the clicked SKU ends up
                // highlighted.
                selectedSKU = (Good.SKU) v.getTag();
                for (int i = 0; i < binding.skuContainer.getChildCount(); i++) {
                    Button child = (Button) binding.skuContainer.getChildAt(i);
                    child.setSelected(selectedSKU.getId() == ((Good.SKU) child.getTag()).getId());
                }
                setStock(selectedSKU.getStocks());
                int stocks = selectedSKU.getStocks();
                // The SKU thumbnail replaces the image when present, otherwise the product cover
                // is reloaded.
                String cover = !TextUtils.isEmpty(selectedSKU.getThumbnails()) ?
                        selectedSKU.getThumbnails() :
                        mGood.getCover();
                if (!TextUtils.isEmpty(cover)) {
                    Picasso.get()
                            .load(cover)
                            .stableKey(Util.stableUrl(cover))
                            .fit()
                            .centerCrop()
                            .into(binding.image);
                }
                // The quantity is clamped to the new SKU's stock: with number 5 and stock 3 it
                // becomes 3 with plus disabled; a 0 left by an earlier out-of-stock pick is reset
                // to 1.
                if (stocks == 0) {
                    DialogUtils.showJL(this, getString(R.string.out_of_stock_2), null, getString(R.string.ok), null,
                            false, null);
                    number = 0;
                    binding.minus.setEnabled(false);
                    binding.plus.setEnabled(false);
                } else {
                    if (number > selectedSKU.getStocks()) {
                        number = selectedSKU.getStocks();
                        binding.minus.setEnabled(true);
                    } else if (number == 0) {
                        number = 1;
                        binding.minus.setEnabled(false);
                    }
                    binding.plus.setEnabled(selectedSKU.getStocks() > number);
                }
                binding.number.setText(String.valueOf(number));
            });
            binding.skuContainer.addView(btn, params);
        }
        binding.btnAddToCart.setOnClickListener(v -> onAddToCart());
        binding.btnBuyNow.setOnClickListener(v -> buyNow());
        binding.plus.setOnClickListener(v -> onPlus());
        binding.minus.setOnClickListener(v -> onMinus());
    }

    /**
     * Formats the stock text and styles only the number inside it: the number is located with
     * indexOf and given the medium font and a dark grey colour. For stock 12, the first "12" in
     * the formatted string gets both spans.
     */
    private void setStock(int stock) {
        String stockVal = getString(R.string.stock_number, stock);
        String numStr = String.valueOf(stock);
        int index = stockVal.indexOf(numStr);
        SpannableString ss = new SpannableString(stockVal);
        ss.setSpan(ViewUtils.getTypefaceSpan(ViewUtils.getMediumFont(this)),
                index, index + numStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xFF404040),
                index, index + numStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        binding.stock.setText(ss);
    }

    /**
     * Builds a SKU button in the Button3 style whose background selector shows the selected state.
     */
    private Button newButton() {
        Button btn = new Button(this, null, 0, R.style.Button3);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(12);
        btn.setMaxLines(1);
        // The enabled state matches the first entry and gets opaque black; the empty state set
        // matches everything else, so disabled buttons get black at 0x3F alpha, about 25%. The
        // entries must stay in this order because the first match wins.
        int[] colors = new int[]{
                0xFF000000,
                0x3F000000
        };
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        {android.R.attr.state_enabled},
                        {}
                },
                colors
        );
        btn.setTextColor(colorStateList);
        btn.setBackgroundResource(R.drawable.selector_sku_btn_bg);
        return btn;
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAsGoodSkuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * The share and cart icons live in the action view of the icons item, so their clicks are
     * wired here rather than through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.product, menu);
        MenuItem iconsMenu = menu.findItem(R.id.icons);
        ImageView share = iconsMenu.getActionView().findViewById(R.id.share);
        share.setOnClickListener(v -> shareProduct());
        ImageView cart = iconsMenu.getActionView().findViewById(R.id.cart);
        cart.setOnClickListener(v -> {
            // Logs the cart click with the product id before opening the cart.
            HashMap<String, String> properties = new HashMap<>();
            properties.put("good_id", String.valueOf(mGood.getId()));
            MobclickAgent.onEvent(this,
                    "cart_from_product_sku",
                    properties);
            goCart();
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from LoginActivity replays the action that asked for login.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_BUY_NOW) {
                buyNow();
            } else if (requestCode == REQUEST_ADD_TO_CART) {
                onAddToCart();
            } else if (requestCode == REQUEST_GO_CART) {
                goCart();
            }
        }
    }

    // Quantity is capped by the available stock and at most 99
    private void onPlus() {
        // Without a SKU the limit is the product's total stock, otherwise the SKU's stock. At 99
        // the plus button is disabled instead of incrementing, e.g. stock 150 stops at 99.
        if (selectedSKU == null && number < mGood.getStocks()) {
            if (number < 99) {
                number++;
                binding.number.setText(String.valueOf(number));
                binding.minus.setEnabled(number > 1);
                binding.plus.setEnabled(mGood.getStocks() > number);
            } else {
                binding.plus.setEnabled(false);
            }
        } else if (number < selectedSKU.getStocks()) {
            if (number < 99) {
                number++;
                binding.number.setText(String.valueOf(number));
                binding.minus.setEnabled(number > 1);
                binding.plus.setEnabled(selectedSKU.getStocks() > number);
            } else {
                binding.plus.setEnabled(false);
            }
        }
    }

    private void onMinus() {
        // The quantity never drops below 1; plus is re-enabled against the SKU stock since one
        // unit was freed.
        if (number > 1) {
            number--;
            binding.number.setText(String.valueOf(number));
            binding.minus.setEnabled(number > 1);
            binding.plus.setEnabled(selectedSKU.getStocks() > number);
        }
    }

    private void buyNow() {
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_BUY_NOW);
        } else {
            if (selectedSKU == null) {
                showCustomToast(R.string.please_select_sku);
            } else {
                MobclickAgent.onEvent(this, "checkout");
                // Builds a one-brand, one-good cart item from the current selection and sends it
                // to checkout as a JSON array of one.
                CartBrand cartBrand = new CartBrand(mBrand.getId(), mBrand.getName());
                CartGood cartGood = new CartGood(mGood, selectedSKU, number);
                CartItem cart = new CartItem(cartBrand, new CartGood[]{cartGood});
                Intent intent = new Intent(this, CheckoutActivity.class);
                intent.putExtra("extra_cart_items", new Gson().toJson(new CartItem[]{cart}));
                startActivity(intent);
                // Returns the selection to the caller and closes this screen once checkout has
                // been started.
                finishSelect();
            }
        }
    }

    private void onAddToCart() {
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_ADD_TO_CART);
        } else {
            if (selectedSKU == null) {
                showCustomToast(R.string.please_select_sku);
            } else {
                MobclickAgent.onEvent(this, "add_to_cart");
                // The cart is updated on the server; only a successful response updates the badge
                // by the added quantity, records this brand as the last cart brand, shows a toast
                // and finishes, while errors are just printed.
                ASApi.getApi(this)
                        .addCartItem(mGood.getBrandId(), mGood.getId(), selectedSKU.getId(), number)
                        .subscribe(res -> {
                            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.ADD, number));
                            mPrefs.setLastCartBrand(mBrand.getId());
                            showCustomToast(R.string.product_has_been_added_to_cart);
                            finishSelect();
                        }, Throwable::printStackTrace);
            }
        }
    }

    private void goCart() {
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_GO_CART);
        } else {
            MobclickAgent.onEvent(this, "product_cart");
            startActivity(new Intent(this, CartActivity.class));
        }
    }

    /**
     * Returns the SKU as JSON and the quantity under the same keys onCreate reads, so a caller can
     * pass them back to reopen with the same selection.
     */
    private void finishSelect() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SELECTED_SKU, new Gson().toJson(selectedSKU));
        intent.putExtra(EXTRA_NUMBER, number);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the sharing sheet with the product name, share link and cover under the "sharing" tag.
     */
    public void shareProduct() {
        JLSharingFragment
                .newInstance(mGood.getName(), null, mGood.getShareLink(), mGood.getCover())
                .show(getSupportFragmentManager(), "sharing");
    }
}

/*
 * Shows one product's detail page from a Brand and a Good passed in as Gson JSON extras, and lets
 * the user pick a quantity and SKU, add to the cart, buy now, chat, share, or open related
 * products. onCreate fills the views from the Good, then starts a chain of loads: same-brand
 * goods, then recently browsed goods when that finishes, then same-category goods when that
 * finishes. Actions that need a login open LoginActivity for a result under a request code, and
 * onActivityResult repeats the action when the result is OK. selectedSKU and number hold the
 * current choice and are written back by the SKU screen. The preparing flag keeps buyNow and
 * showProduct from starting overlapping getGood requests.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.adapter.GoodFlexibleItem;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.ASError;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.CartBrand;
import com.mivilia.e_tech.aftersales.domain.CartGood;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.fragment.JLSharingFragment;
import com.mivilia.e_tech.aftersales.widget.GoodDetailView;
import com.mivilia.e_tech.aftersales.widget.GoodView;
import com.mivilia.e_tech.aftersales.widget.ItemHorizontalOffsetDecoration;
import com.mivilia.e_tech.databinding.ActivityProductBinding;
import com.mivilia.e_tech.event.CartBadgeUpdate;
import com.mivilia.e_tech.utils.DialogUtils;
import com.mivilia.e_tech.utils.UDeskUtil;
import com.mivilia.e_tech.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class ProductActivity extends BaseActivity {
    /**
     * Both the brand and good extras carry Gson JSON. The same literal keys are reused when
     * handing the good and brand on to ProductSKUActivity.
     */
    public static final String EXTRA_BRAND = "extra_brand";
    private ActivityProductBinding binding;
    public static final String EXTRA_GOOD = "extra_good";
    /**
     * When true, the toolbar home button is hidden, since the user already came from the home
     * screen.
     */
    public static final String EXTRA_FROM_HOME = "extra_from_home";

    /**
     * The login screen and the SKU screen both reply under REQUEST_ADD_TO_CART. onActivityResult
     * tells them apart only by whether the result Intent is null.
     */
    public static final int REQUEST_BUY_NOW = 1;
    public static final int REQUEST_ADD_TO_CART = 2;
    public static final int REQUEST_LIVECHAT = 3;
    public static final int REQUEST_GO_CART = 4;

    private Brand mBrand;
    private Good mGood;
    private boolean fromHome;

    /**
     * True while a getGood request started by buyNow or showProduct is in flight. Both methods
     * return at once while it is set, so repeated taps cannot start a second request. Every
     * success and error path clears it again.
     */
    private boolean preparing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra leaves the field null rather than failing to parse.
        String brand = getIntent().getStringExtra(EXTRA_BRAND);
        if (brand != null) {
            mBrand = new Gson().fromJson(brand, Brand.class);
        }

        String good = getIntent().getStringExtra(EXTRA_GOOD);
        if (good != null) {
            mGood = new Gson().fromJson(good, Good.class);
        }

        fromHome = getIntent().getBooleanExtra(EXTRA_FROM_HOME, false);

        // binding must already be set by initViewBinding at this point, because the toolbar is
        // reached through it.
        enableNavBack();

        binding.toolbar.btnHome.setVisibility(fromHome ? View.GONE : View.VISIBLE);
        binding.toolbar.btnHome.setOnClickListener(v -> goHome());

        // Without a good only the toolbar is wired up. Every product view, listener and
        // related-goods load below is skipped.
        if (mGood == null) {
            return;
        }

        binding.brand.setText(mBrand.getName());
        binding.name.setText(mGood.getName());

        // The image pager is made square at full screen width; for example, a 1080 px wide screen
        // gives a 1080 by 1080 block.
        int screenWidth = ViewUtils.getScreenWidth(this);
        LinearLayout.LayoutParams imagesLp = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        binding.images.setLayoutParams(imagesLp);
        binding.images.setupImages(mGood.getImages());
        // Tapping an image opens that single URL full screen under the product-details title.
        binding.images.setListener(url -> {
            Intent intent = new Intent(this, ViewImageActivity.class);
            intent.putExtra("extra_title", getString(R.string.product_details));
            intent.putExtra("extra_url", url);
            startActivity(intent);
        });

        // Special goods hide the price, the quantity and SKU block and both purchase buttons, and
        // show the hidden-price view instead.
        if (mGood.isSpecial()) {
            binding.price.setVisibility(View.GONE);
            binding.numSkuBlock.setVisibility(View.GONE);
            binding.hiddenPrice.setVisibility(View.VISIBLE);
            binding.btnBuyNow.setVisibility(View.GONE); // 特惠商品无法购买。
            binding.btnAddToCart.setVisibility(View.GONE); // 特惠商品无法购买。
        } else {
            // The price is rounded up to a whole amount before formatting. For example, 12.01
            // becomes 13.0; the float goes through Math.ceil and is passed as a double.
            binding.price.setText(getString(R.string.price, (double) Math.ceil(mGood.getPrice().floatValue())));

            // The VIP price is shown only to logged-in users and only when the good has one.
            if (mPrefs.isLoggedIn() && mGood.getVipPrice() != null) {
                String s = getString(R.string.vip_price_num, (double) Math.ceil(mGood.getVipPrice().floatValue()));
                SpannableString ss = new SpannableString(s);
                // The text before the first yuan sign is shrunk to 67 percent, so the label is
                // smaller than the amount.
                ss.setSpan(new RelativeSizeSpan(0.67f), 0, s.indexOf("¥"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.vipPrice.setText(ss);
                binding.vipPrice.setVisibility(View.VISIBLE);
            }

            // With no stock the user is told at once, the quantity becomes 0 and both stepper
            // buttons are disabled. The number text is not set here.
            if (mGood.getStocks() == 0) {
                DialogUtils.showJL(this, getString(R.string.out_of_stock_2), null, getString(R.string.ok), null, false, null);
                number = 0;
                binding.minus.setEnabled(false);
                binding.plus.setEnabled(false);
            } else {
                // Quantity starts at 1, so minus starts disabled. Plus is enabled only when more
                // than one unit is in stock; a stock of 1 leaves both disabled.
                number = 1;

                binding.minus.setEnabled(false);
                binding.plus.setEnabled(mGood.getStocks() > 1);
                binding.number.setText(String.valueOf(number));
            }

            // Goods without SKUs show a plain stock line; goods with SKUs show the selector, which
            // opens the SKU screen.
            if (mGood.getSkus() == null || mGood.getSkus().length == 0) {
                binding.skuBlock.setVisibility(View.GONE);
                binding.noneSkuBlock.setVisibility(View.VISIBLE);

                binding.stock.setText(getString(R.string.stock_number, mGood.getStocks()));
            } else {
                binding.skuBlock.setVisibility(View.VISIBLE);
                binding.noneSkuBlock.setVisibility(View.GONE);
            }
        }

        // 定义了多个段落的商品详情，必须使用多段落方式。（定义了多个段落，也可能只定义了一个文本。）
        if (mGood.getDetails() != null && mGood.getDetails().length > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each detail section becomes its own view. The boolean is true for every section
            // except the first.
            for (int i = 0; i < mGood.getDetails().length; i++) {
                binding.detailsContainer.addView(new GoodDetailView(this, mGood.getDetails()[i], i != 0), lp);
            }
        }
        // 没有定义详情，仅具备一个描述。
        else {
            // Line endings are normalized before display. "\r\n" must be replaced before a lone
            // "\r"; otherwise "a\r\nb" would gain an extra blank line. Traced: "a\r\nb" becomes
            // "a\nb", and "a\rb" becomes "a\nb".
            if (!TextUtils.isEmpty(mGood.getDescription())) {
                binding.desc.setVisibility(View.VISIBLE);
                String carriageReturn = mGood.getDescription();
                carriageReturn = carriageReturn.replace("\r\n", "\n");
                carriageReturn = carriageReturn.replace("\n\r", "\n");
                carriageReturn = carriageReturn.replace("\r", "\n");
                binding.desc.setText(carriageReturn);
            }
        }

        // Both view-logging calls are fire-and-forget: their results are ignored, errors are only
        // printed, and they are not added to the composite.
        ASApi.getApi(this).goodViewed(mGood.getId())
                .subscribe(responseBody -> {
                }, Throwable::printStackTrace);

        ASApi.getApi(this).createBrowseGoodLog(mGood.getId())
                .subscribe(responseBody -> {
                }, Throwable::printStackTrace);

        // Stored for the three related-goods sections, which size their item views from it.
        this.screenWidth = ViewUtils.getScreenWidth(this);

        binding.brandOtherGoods.setText(getString(R.string.brand_other_goods, mGood.getBrandName()));

        // Starts the related-goods chain. Each step's doOnTerminate starts the next one, so the
        // order is brand goods, recent browsing, then same category.
        setSameBrandGoods(); // 注意：内部调用了 setRecentBrowsed()

        binding.btnAddToCart.setOnClickListener(v -> addToCart());
        binding.btnBuyNow.setOnClickListener(v -> buyNow());
        binding.skuBlock.setOnClickListener(v -> selectSku());
        binding.plus.setOnClickListener(v -> add());
        binding.minus.setOnClickListener(v -> minus());
        binding.contact.setOnClickListener(v -> goLiveChat());
        // Both brand entry points share one handler, which picks its analytics event from the
        // clicked view's id.
        binding.brandStore.setOnClickListener(this::goBrandStore);
        binding.brandOtherGoodsView.setOnClickListener(this::goBrandStore);
        binding.returnPolicyBlock.setOnClickListener(v -> goReturnPolicy());
    }

    @Override
    protected void initViewBinding() {
        // Inflates the layout and sets it as the content. Every later binding access depends on
        // this having run.
        binding = ActivityProductBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than OK are ignored, so cancelling the login leaves the pending action
        // undone.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_ADD_TO_CART && data != null) {
                // A returned SKU replaces the hint with the selected SKU's name and shows the
                // more-specs arrow.
                String selectedSKUJson = data.getStringExtra("extra_selected_sku");
                if (selectedSKUJson != null) {
                    selectedSKU = new Gson().fromJson(selectedSKUJson, Good.SKU.class);
                    binding.skuHint.setVisibility(View.GONE);

                    binding.skuSelection.setVisibility(View.VISIBLE);
                    binding.skuSelection.setText(getString(R.string.selected_sku, selectedSKU.getName()));

                    binding.moreSpecsAvailable.setVisibility(View.VISIBLE);
                    binding.arrow.setVisibility(View.VISIBLE);
                }

                // The quantity chosen on the SKU screen is adopted, defaulting to 1 when absent.
                number = data.getIntExtra("extra_number", 1);
                binding.number.setText(String.valueOf(number));
            } else if (requestCode == REQUEST_BUY_NOW) {
                buyNow();
            } else if (requestCode == REQUEST_ADD_TO_CART) {
                addToCart();
            } else if (requestCode == REQUEST_GO_CART) {
                goCart();
            } else if (requestCode == REQUEST_LIVECHAT) {
                goLiveChat();
            }
        }
    }

    /**
     * Stays null until the SKU screen returns a choice. While it is null and the good has SKUs,
     * addToCart and buyNow open the SKU screen instead of acting.
     */
    private Good.SKU selectedSKU;

    /**
     * Quantity to buy or add. It is 0 when the good is out of stock and otherwise kept between 1
     * and min(stock, 99) by add and minus.
     */
    private int number = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product, menu);

        // Share and cart are inside one custom action view, so their clicks are set on the inner
        // views rather than through onOptionsItemSelected.
        MenuItem icons = menu.findItem(R.id.icons);
        ImageView share = icons.getActionView().findViewById(R.id.share);
        ImageView cart = icons.getActionView().findViewById(R.id.cart);
        share.setOnClickListener(v -> shareProduct());
        // Logs the cart tap with the good id before opening the cart, which may first require
        // login.
        cart.setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("good_id", String.valueOf(mGood.getId()));
            MobclickAgent.onEvent(this, "cart_from_product", map);
            goCart();
        });

        return super.onCreateOptionsMenu(menu);
    }

    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("extra_show_jl_home", true);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and removes the
        // activities above it. The extra asks it to show the home tab, and this page is then
        // finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void selectSku() {
        selectSku(false, false);
    }

    /**
     * The two flags tell the SKU screen what to do after a choice: buy now, add to the cart, or
     * neither. The current SKU and quantity are sent only once a SKU has been chosen. Whatever the
     * flags, the reply comes back under REQUEST_ADD_TO_CART.
     */
    protected void selectSku(boolean buyNow, boolean addToCart) {
        Intent intent = new Intent(this, ProductSKUActivity.class);
        intent.putExtra("extra_good", new Gson().toJson(mGood));
        intent.putExtra("extra_brand", new Gson().toJson(mBrand));
        intent.putExtra("extra_buy_now", buyNow);
        intent.putExtra("extra_add_to_cart", addToCart);
        if (selectedSKU != null) {
            intent.putExtra("extra_selected_sku", new Gson().toJson(selectedSKU));
            intent.putExtra("extra_number", number);
        }
        startActivityForResult(intent, REQUEST_ADD_TO_CART);
    }

    /**
     * Increments only below both the stock and a hard cap of 99. For example, stock 5 with
     * quantity 5 shows the stock toast, while stock 200 with quantity 99 does nothing.
     */
    private void add() {
        if (number < mGood.getStocks()) {
            if (number < 99) {
                binding.number.setText(number + 1 + "");
                // number is read back from the text it just set, which keeps the field and the
                // display in step.
                number = Integer.valueOf(binding.number.getText().toString());
                binding.minus.setEnabled(number > 1);
                binding.plus.setEnabled(number < mGood.getStocks());
            }
        } else {
            showCustomToast(getString(R.string.num_in_stock, mGood.getStocks()));
        }
    }

    /**
     * Never goes below 1. The buttons are re-enabled from the new value in the same way as add.
     */
    private void minus() {
        if (number > 1) {
            binding.number.setText(number - 1 + "");
            number = Integer.valueOf(binding.number.getText().toString());
            binding.minus.setEnabled(number > 1);
            binding.plus.setEnabled(number < mGood.getStocks());
        }
    }

    /**
     * Checks run in order: login, stock, then SKU choice. Only when all pass is the item sent to
     * the server.
     */
    private void addToCart() {
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_ADD_TO_CART);
            return;
        }

        if (mGood.getStocks() == 0) {
            DialogUtils.showJL(this, getString(R.string.not_enough_stock), null, getString(R.string.ok), null, false, null);
            return;
        }

        if (selectedSKU == null && mGood.getSkus() != null && mGood.getSkus().length != 0) {
            selectSku(false, true);
        } else {
            MobclickAgent.onEvent(this, "add_to_cart");

            // Goods without SKUs are sent with SKU id 0.
            long skuId = selectedSKU == null ? 0 : selectedSKU.getId();

            ASApi.getApi(this).addCartItem(mGood.getBrandId(), mGood.getId(), skuId, number)
                    .subscribe(result -> {
                        // On success the brand is remembered as the last cart brand, and the cart
                        // badge is raised by the quantity added.
                        mPrefs.setLastCartBrand(mBrand.getId());
                        showCustomToast(R.string.product_has_been_added_to_cart);
                        EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.ADD, number));
                    }, throwable -> {
                        // An HTTP error body is parsed as ASError: code 40401 means the brand is
                        // unavailable and 40402 means the good is unavailable. Other codes, parse
                        // failures and non-HTTP errors are only printed.
                        if (throwable instanceof HttpException) {
                            HttpException e = (HttpException) throwable;
                            try {
                                String error = e.response().errorBody().string();
                                ASError err = new Gson().fromJson(error, ASError.class);
                                if (err.getCode() == 40401) {
                                    showCustomToast(R.string.brand_not_available);
                                } else if (err.getCode() == 40402) {
                                    showCustomToast(R.string.good_not_available);
                                } else {
                                    throwable.printStackTrace();
                                }
                            } catch (Exception t) {
                                t.printStackTrace();
                            }
                        } else {
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Fetches the good again before checkout, so the stock and SKU checks use the server's current
     * data. mGood is replaced by the fresh copy.
     */
    private void buyNow() {
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_BUY_NOW);
            return;
        }

        if (preparing) {
            return;
        }
        preparing = true;

        ASApi.getApi(this).getGood(mGood.getBrandId(), mGood.getId())
                .doOnSubscribe(this::addToComposite)
                .subscribe(good -> {
                    preparing = false;
                    mGood = good;

                    if (mGood.getStocks() == 0) {
                        DialogUtils.showJL(this, getString(R.string.not_enough_stock), null, getString(R.string.ok), null, false, null);
                    } else if (selectedSKU == null && mGood.getSkus() != null && mGood.getSkus().length != 0) {
                        selectSku(true, false);
                    } else {
                        // Checkout receives a one-element array holding one brand with one good,
                        // its selected SKU (possibly null) and the quantity.
                        CartBrand cartBrand = new CartBrand(mBrand.getId(), mBrand.getName());
                        CartGood cartGood = new CartGood(mGood, selectedSKU, number);
                        CartItem cartItem = new CartItem(cartBrand, new CartGood[]{cartGood});

                        MobclickAgent.onEvent(this, "checkout");

                        Intent intent = new Intent(this, CheckoutActivity.class);
                        intent.putExtra("extra_cart_items", new Gson().toJson(new CartItem[]{cartItem}));
                        startActivity(intent);
                    }
                }, throwable -> {
                    // Cleared first, so an error never leaves later buy-now or product taps
                    // blocked. The error codes map to the same messages as in addToCart.
                    preparing = false;
                    if (throwable instanceof HttpException) {
                        HttpException e = (HttpException) throwable;
                        try {
                            String error = e.response().errorBody().string();
                            ASError err = new Gson().fromJson(error, ASError.class);
                            if (err.getCode() == 40401) {
                                showCustomToast(R.string.brand_not_available);
                            } else if (err.getCode() == 40402) {
                                showCustomToast(R.string.good_not_available);
                            } else {
                                throwable.printStackTrace();
                            }
                        } catch (Exception t) {
                            t.printStackTrace();
                        }
                    } else {
                        throwable.printStackTrace();
                    }
                });
    }

    private void goLiveChat() {
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_LIVECHAT);
            return;
        }

        // Chat needs the brand. Without it, nothing happens after the login check.
        if (mBrand == null) {
            return;
        }

        // The good's share link, brand name and name are attached as source details before the
        // chat opens, so the agent sees which product it concerns.
        UDeskUtil.updateSourceKVs(mPrefs.getJLUser(), 0, mGood.getShareLink(), mGood.getBrandName(), mGood.getName());

        UDeskUtil.entryChat(this, mPrefs.getJLUser());
    }

    private void goBrandStore(View v) {
        Intent intent = new Intent(this, BrandGoodsActivity.class);
        intent.putExtra("extra_brand", new Gson().toJson(mBrand));
        intent.putExtra("extra_title", mBrand.getName());
        startActivity(intent);

        // The other-goods view logs a digital-store event; the brand-store button logs a store
        // event. Both include the brand and good ids.
        if (v.getId() == R.id.brand_other_goods_view) {
            HashMap<String, String> map = new HashMap<>();
            map.put("brand_id", String.valueOf(mGood.getBrandId()));
            map.put("from_good_id", String.valueOf(mGood.getId()));
            MobclickAgent.onEvent(this, "digital_store_from_product", map);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("good_id", String.valueOf(mGood.getId()));
            map.put("brand_id", String.valueOf(mGood.getBrandId()));
            MobclickAgent.onEvent(this, "Brandstore_From_PDP", map);
        }
    }

    /**
     * Login is required first. After it succeeds, onActivityResult calls this again under
     * REQUEST_GO_CART.
     */
    private void goCart() {
        if (!mPrefs.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("from_jl", true);
            startActivityForResult(intent, REQUEST_GO_CART);
            return;
        }

        Intent intent = new Intent(this, CartActivity.class);
        startActivity(intent);

        MobclickAgent.onEvent(this, "product_cart");
    }

    public void shareProduct() {
        // Shares the good's name, link and cover image, with null as the second argument.
        JLSharingFragment.newInstance(mGood.getName(), null, mGood.getShareLink(), mGood.getCover())
                .show(getSupportFragmentManager(), "sharing");
    }

    private int screenWidth;

    /**
     * doOnTerminate runs setRecentBrowsed whether this load succeeds or fails, so a failure here
     * does not stop the chain. Up to three goods are shown. With a 5 dp margin of 15 px on a 1080
     * px screen, the width is (1080 - 180) / 3 = 300 px and the height is 300 / 105 * 160 = 457
     * px.
     */
    private void setSameBrandGoods() { // 商品详情页面 - 同品牌商品
        ASApi.getApi(this).getBrandGoods(mGood.getBrandId(), mGood.getId())
                .doOnSubscribe(this::addToComposite)
                .doOnTerminate(this::setRecentBrowsed)
                .subscribe(goods -> {
                    // Existing views are cleared first, so a reload does not duplicate items.
                    binding.brandGoods.removeAllViews();

                    int margin = ViewUtils.dp2px(this, 5);
                    int goodWidth = (screenWidth - margin * 4 * 3) / 3;
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(goodWidth, (int) (goodWidth / 105f * 160));
                    lp.leftMargin = margin;
                    lp.rightMargin = margin;
                    for (int i = 0; i < Math.min(goods.length, 3); i++) {
                        GoodView goodView = new GoodView(this, goods[i], GoodView.Style.Other, goodWidth);
                        goodView.setListener(good -> showProduct(good.getBrandId(), good.getId()));
                        binding.brandGoods.addView(goodView, lp);
                    }

                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * When logged out, the browsing section and the policy divider are hidden, and
     * setSameCategoryGoods is not called from here. When logged in, the next step runs on
     * termination even if this request fails.
     */
    private void setRecentBrowsed() {
        if (mPrefs.isLoggedIn()) {
            ASApi.getApi(this).getBrowseGoodLog()
                    .doOnSubscribe(this::addToComposite)
                    .doOnTerminate(this::setSameCategoryGoods)
                    .subscribe(pagenize -> {
                        Good[] fetchedGoods = pagenize.getData();
                        ArrayList<Good> list = new ArrayList<>();
                        // Null entries in the page are dropped before counting, so a page of only
                        // nulls hides the section.
                        for (Good good : fetchedGoods) {
                            if (good != null) {
                                list.add(good);
                            }
                        }
                        Good[] finalGoods = list.toArray(new Good[list.size()]);

                        if (finalGoods.length == 0) {
                            binding.browseGoodsTitle.setVisibility(View.GONE);
                            binding.rvBrowseGoods.setVisibility(View.GONE);
                            // Returning from the consumer still lets doOnTerminate run, so the
                            // same-category load happens even when this list is empty.
                            return;
                        }

                        binding.browseGoodsTitle.setVisibility(View.VISIBLE);
                        binding.rvBrowseGoods.setVisibility(View.VISIBLE);

                        int margin = ViewUtils.dp2px(ProductActivity.this, 5);
                        // Items are two sevenths of the width after ten margins, so about three
                        // and a half fit across. With a 15 px margin on a 1080 px screen: (1080 -
                        // 150) / 7 * 2 = 265 px wide and 265 / 95 * 160 = 446 px tall.
                        int goodWidth = (int) ((screenWidth - margin * 10) / 7f * 2);
                        int goodHeight = (int) (goodWidth / 95f * 160);

                        ArrayList goodItems = new ArrayList<>();
                        for (int i = 0; i < finalGoods.length; i++) {
                            goodItems.add(new GoodFlexibleItem(finalGoods[i], 1, goodWidth, goodHeight));
                        }

                        // 0: horizontal orientation
                        SmoothScrollLinearLayoutManager layoutManager = new SmoothScrollLinearLayoutManager(ProductActivity.this, 0, false);
                        binding.rvBrowseGoods.addItemDecoration(new ItemHorizontalOffsetDecoration(margin * 2, margin * 2));
                        binding.rvBrowseGoods.setLayoutManager(layoutManager);

                        FlexibleAdapter adapter = new FlexibleAdapter<>(goodItems);
                        // Only GoodFlexibleItem rows open a product. Returning false for any other
                        // row leaves the click unhandled.
                        adapter.addListener((FlexibleAdapter.OnItemClickListener) (view, position) -> {
                            if (adapter.getItem(position) instanceof GoodFlexibleItem) {
                                Good good = ((GoodFlexibleItem) adapter.getItem(position)).getGood();
                                showProduct(good.getBrandId(), good.getId());
                                return true;
                            }
                            return false;
                        });
                        binding.rvBrowseGoods.setAdapter(adapter);
                    }, Throwable::printStackTrace);
        } else {
            binding.browseGoodsTitle.setVisibility(View.GONE);
            binding.rvBrowseGoods.setVisibility(View.GONE);
            binding.policyLine.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out users and empty results hide the block as INVISIBLE, which keeps its space in the
     * layout. Up to four goods are placed with 15 dp margins at half width each. On a 1080 px
     * screen with a 45 px margin: (1080 - 135) / 2 = 472 px wide and 472 / 165 * 300 = 858 px
     * tall.
     */
    private void setSameCategoryGoods() {
        if (!mPrefs.isLoggedIn()) {
            binding.likeBlock.setVisibility(View.INVISIBLE);
            return;
        }
        ASApi.getApi(this).getCategoryGoods(mGood.getId())
                .doOnSubscribe(this::addToComposite)
                .subscribe(goods -> {
                    if (goods.length == 0) {
                        binding.likeBlock.setVisibility(View.INVISIBLE);
                        return;
                    } else {
                        binding.likeBlock.setVisibility(View.VISIBLE);
                    }

                    int margin = ViewUtils.dp2px(this, 15);
                    int goodWidth = (int) ((screenWidth - margin * 3) / 2f);
                    int goodHeight = (int) (goodWidth / 165f * 300);
                    for (int i = 0; i < Math.min(4, goods.length); i++) {
                        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(goodWidth, goodHeight);
                        lp.bottomMargin = margin;
                        lp.leftMargin = margin;
                        GoodView goodView = new GoodView(this, goods[i], GoodView.Style.Like, goodWidth);
                        // Opens the tapped good and logs the click along with the good it was
                        // recommended from.
                        goodView.setListener(good -> {
                            showProduct(good.getBrandId(), good.getId());
                            HashMap<String, String> map = new HashMap<>();
                            map.put("good_id", String.valueOf(good.getId()));
                            map.put("from_good_id", String.valueOf(mGood.getId()));
                            MobclickAgent.onEvent(this, "Good_Clicks_From_GuessYouLike", map);
                        });
                        binding.likeGoods.addView(goodView, lp);
                    }

                }, Throwable::printStackTrace);
    }

    /**
     * Opens another good in a new ProductActivity. It fetches the good first, and status 0 is
     * treated as unavailable. Otherwise it fetches the brand and passes both as JSON. preparing
     * blocks repeat taps until one of the four outcomes clears it. The brand request is not added
     * to the composite.
     */
    private void showProduct(long brandId, long goodId) {
        if (preparing) {
            return;
        }
        preparing = true;

        ASApi.getApi(this).getGood(brandId, goodId)
                .doOnSubscribe(this::addToComposite)
                .subscribe(good -> {
                    if (good.getStatus() == 0) {
                        preparing = false;
                        showCustomToast(R.string.product_not_available);
                    } else {
                        ASApi.getApi(this).getBrand(brandId)
                                .subscribe(brand -> {
                                    preparing = false;
                                    Intent intent = new Intent(this, ProductActivity.class);
                                    intent.putExtra(EXTRA_BRAND, new Gson().toJson(brand));
                                    intent.putExtra(EXTRA_GOOD, new Gson().toJson(good));
                                    startActivity(intent);
                                }, throwable -> {
                                    preparing = false;
                                    throwable.printStackTrace();
                                });
                    }
                }, throwable -> {
                    preparing = false;
                    // An HTTP 404 shows the not-available toast. Other HTTP codes are silent, and
                    // non-HTTP errors are printed.
                    if (throwable instanceof HttpException) {
                        HttpException e = (HttpException) throwable;
                        if (e.code() == 404) {
                            showCustomToast(R.string.product_not_available);
                        }
                    } else {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Opens the return policy screen without any extras.
     */
    private void goReturnPolicy() {
        startActivity(new Intent(this, ReturnPolicyActivity.class));
    }
}

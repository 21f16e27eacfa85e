/*
 * Drives the app in Robolectric from a launcher or deep-link intent, then checks the product page
 * and the screens it leads to: SKU picker, sign-in, checkout, share sheet, image viewer and return
 * policy. Each next screen is built from the intent the previous one started, through next and
 * open, so extras pass on as in a real launch. Conditions that settle later are passed to waitFor,
 * some of them letting the main looper advance through timePasses. Side effects such as cart
 * contents, click counts and the browse log are checked against the server through the ASApi
 * client. When a guest must sign in, a new phone number from newPhone is registered at the login
 * screen.
 */
package com.mivilia.e_tech.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.BuildConfig;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.CheckoutActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.activity.ProductSKUActivity;
import com.mivilia.e_tech.aftersales.activity.ReturnPolicyActivity;
import com.mivilia.e_tech.aftersales.activity.ViewImageActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The product page, its SKU picker, cart, buy now, share, image viewer and return policy. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductTest extends AppTestSupport {

    /**
     * Shared by every test in the class; newPhone increments it on each call.
     */
    private static int phones;

    /**
     * Registers a member from the launcher, then opens good 1 of brand 1 by deep link and checks
     * the page, the recorded view and the notice for goods that cannot be shown.
     */
    @Test
    public void deepLinkOpensTheProductPageForAMemberAndRecordsTheView() {
        String phone = newPhone();
        try (ActivityController<MainActivity> home = startApp(launcher())) {
            agree(home.get());
            ((ViewGroup) home.get().findViewById(R.id.jl_tabs)).getChildAt(4).performClick();
            registerNewPhone(home.get(), next(home.get(), LoginActivity.class), phone);
        }
        // The count is read before the visit, so the later check can require exactly one more
        // click.
        long clicks = await(api().getGood(1, 1)).getClickNum();
        // an earlier visit: the page records this visit without waiting, so its own record may come too late for the row
        await(api().createBrowseGoodLog(2));
        try (ActivityController<MainActivity> home = startApp(deepLink(1, 1));
             ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
            ProductActivity product = c.get();
            // The remaining assertions run only once the similar-goods block is visible, so they
            // read a page that has finished loading it.
            waitFor("the similar goods", () -> product.findViewById(R.id.like_block).getVisibility() == View.VISIBLE);
            assertEquals("Aurelia", text(product, R.id.brand));
            assertEquals("嵌入式蒸烤箱 60 厘米", text(product, R.id.name));
            assertEquals("¥12999.00", text(product, R.id.price));
            assertEquals("VIP ¥11999.00", text(product, R.id.vip_price));
            assertEquals(View.VISIBLE, product.findViewById(R.id.sku_block).getVisibility());
            // One details view, two other goods of the same brand, at least one similar good, and
            // a visible browsing history row.
            assertEquals(1, ((ViewGroup) product.findViewById(R.id.details_container)).getChildCount());
            assertEquals(2, ((ViewGroup) product.findViewById(R.id.brandGoods)).getChildCount());
            assertTrue(((ViewGroup) product.findViewById(R.id.like_goods)).getChildCount() > 0);
            assertEquals(View.VISIBLE, product.findViewById(R.id.rv_browseGoods).getVisibility());
            screenshot(product, "product-page");

            // The condition calls the API again on each try, until the click count has gone up by
            // one and the newest browse-log entry is good 1.
            waitFor("the view recorded", () -> await(api().getGood(1, 1)).getClickNum() == clicks + 1
                    && await(api().getBrowseGoodLog()).getData()[0].getId() == 1);
        }
        // a withdrawn good, and a good whose brand is gone, say so instead of opening
        for (long[] gone : new long[][]{{1, 4}, {6, 17}}) {
            // Without the reset, the second pass could match the toast left by the first.
            ShadowToast.reset();
            try (ActivityController<MainActivity> home = startApp(deepLink(gone[0], gone[1]))) {
                waitFor("the notice", () -> ShadowToast.getLatestToast() != null);
                assertEquals(home.get().getString(R.string.product_not_available), toastText());
                // No activity is started for these goods, so the product page never opens.
                assertNull(shadowOf(home.get()).getNextStartedActivity());
            }
        }
    }

    /**
     * Picks the 160 cm SKU of good 5 in the picker, raises the quantity to its stock of 2, signs
     * in on the add, and checks the result on the page and in the server cart.
     */
    @Test
    public void skuPickerReturnsAStockedSkuAndQuantityAndAddsThemToTheBag() {
        String phone = newPhone();
        try (ActivityController<MainActivity> home = startApp(deepLink(2, 5))) {
            agree(home.get());
            try (ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
                ProductActivity product = c.get();
                product.findViewById(R.id.sku_block).performClick();
                Intent pick = next(product, ProductSKUActivity.class);
                try (ActivityController<ProductSKUActivity> p = Robolectric.buildActivity(ProductSKUActivity.class, pick).setup()) {
                    ProductSKUActivity sku = p.get();
                    ViewGroup skus = sku.findViewById(R.id.sku_container);
                    assertEquals(3, skus.getChildCount());
                    assertFalse(skus.getChildAt(2).isEnabled()); // 200 cm is sold out
                    // Quantity cannot be raised before a SKU is chosen.
                    assertFalse(sku.findViewById(R.id.plus).isEnabled());
                    skus.getChildAt(1).performClick();
                    assertTrue(skus.getChildAt(1).isSelected());
                    assertEquals("In stock: 2", text(sku, R.id.stock));
                    sku.findViewById(R.id.plus).performClick();
                    sku.findViewById(R.id.plus).performClick();
                    assertEquals("2", text(sku, R.id.number));
                    // With stock 2, two taps reach the limit, and plus turns off.
                    assertFalse(sku.findViewById(R.id.plus).isEnabled());
                    // timePasses always returns true, so the drawable alone decides; putting it
                    // first lets each try advance the looper 100 ms for the picture to arrive.
                    waitFor("the SKU's picture", () -> timePasses() && ((ImageView) sku.findViewById(R.id.image)).getDrawable() != null);
                    screenshot(sku, "product-sku");

                    sku.findViewById(R.id.btn_add_to_cart).performClick();
                    // Adding as a guest opens the login screen; after registering, the add goes on
                    // from the picker.
                    registerNewPhone(sku, next(sku, LoginActivity.class), phone);
                    waitFor("the picker to close", sku::isFinishing);
                    // The picker's result code and intent are passed by hand to the product page
                    // with the same request intent, so the page's result handling runs and updates
                    // its selection.
                    shadowOf(product).receiveResult(pick, shadowOf(sku).getResultCode(), shadowOf(sku).getResultIntent());
                }
                assertEquals("Selected: 160 厘米", text(product, R.id.sku_selection));
                assertEquals("2", text(product, R.id.number));
                screenshot(product, "product-sku-chosen");
            }
            // The server cart's first brand group holds the chosen SKU 104 with count 2, showing
            // that the add used the picked SKU and quantity.
            CartItem[] cart = await(api().getCartItems());
            assertEquals(104, cart[0].getGoods()[0].getSku().getId());
            assertEquals(2, cart[0].getGoods()[0].getCount());
        }
    }

    /**
     * As a guest, raises good 7 to 2, adds it, signs in, and expects the add to complete, the
     * toast, and a badge of 2 on the home screen.
     */
    @Test
    public void guestAddingToTheBagSignsInThenTheAddGoesOnAndTheBadgeCountsIt() {
        try (ActivityController<MainActivity> home = startApp(deepLink(2, 7))) {
            agree(home.get());
            try (ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
                ProductActivity product = c.get();
                assertEquals("In stock: 3", text(product, R.id.stock));
                product.findViewById(R.id.plus).performClick();
                product.findViewById(R.id.btn_add_to_cart).performClick();
                registerNewPhone(product, next(product, LoginActivity.class), newPhone());
                // The badge belongs to MainActivity, which stays alive beneath the product page.
                waitFor("the bag badge", () -> "2".equals(text(home.get(), R.id.badge)));
                assertEquals(View.VISIBLE, home.get().findViewById(R.id.badge).getVisibility());
                assertEquals(product.getString(R.string.product_has_been_added_to_cart), toastText());
            }
            CartItem[] cart = await(api().getCartItems());
            // The cart holds good 7 itself, with the quantity of 2 set before sign-in.
            assertEquals(7, cart[0].getGoods()[0].getId());
            assertEquals(2, cart[0].getGoods()[0].getCount());
        }
    }

    /**
     * Good 3 is sold out: a notice shows on opening, plus is off, and an add after sign-in meets a
     * stock notice and leaves the cart empty. Good 2 hides both buttons and shows its hidden-price
     * view instead.
     */
    @Test
    public void soldOutAndSpecialGoodsCannotBeAdded() {
        try (ActivityController<MainActivity> home = startApp(deepLink(1, 3))) {
            agree(home.get());
            try (ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
                ProductActivity product = c.get();
                // dialogTitle is null until a confirm dialog has a view, and equals on the
                // resource string treats null as no match.
                waitFor("the sold-out notice", () -> product.getString(R.string.out_of_stock_2).equals(dialogTitle(product)));
                // The notice is dismissed through its positive button before the page is used.
                confirmDialog(product).requireView().findViewById(R.id.positive).performClick();
                assertFalse(product.findViewById(R.id.plus).isEnabled());
                product.findViewById(R.id.btn_add_to_cart).performClick();
                registerNewPhone(product, next(product, LoginActivity.class), newPhone());
                waitFor("the stock notice", () -> product.getString(R.string.not_enough_stock).equals(dialogTitle(product)));
            }
            // An empty server cart shows the rejected add sent nothing.
            assertEquals(0, await(api().getCartItems()).length);
        }
        try (ActivityController<MainActivity> home = startApp(deepLink(1, 2));
             ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
            ProductActivity product = c.get();
            assertEquals(View.GONE, product.findViewById(R.id.btn_add_to_cart).getVisibility());
            assertEquals(View.GONE, product.findViewById(R.id.btn_buy_now).getVisibility());
            assertEquals(View.VISIBLE, product.findViewById(R.id.hidden_price).getVisibility());
        }
    }

    /**
     * As a guest, Buy now on good 9 leads to sign-in and then to checkout, carrying that single
     * good at its VIP price.
     */
    @Test
    public void guestBuyingNowSignsInThenCheckoutGetsTheGoodAtTheMemberPrice() {
        try (ActivityController<MainActivity> home = startApp(deepLink(3, 9))) {
            agree(home.get());
            try (ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
                ProductActivity product = c.get();
                // A guest sees no VIP price.
                assertEquals(View.GONE, product.findViewById(R.id.vip_price).getVisibility());
                product.findViewById(R.id.btn_buy_now).performClick();
                registerNewPhone(product, next(product, LoginActivity.class), newPhone());
                Intent checkout = next(product, CheckoutActivity.class);
                // The cart items travel to checkout as JSON in a string extra, parsed here with
                // default Gson field naming.
                CartItem[] items = new Gson().fromJson(checkout.getStringExtra("extra_cart_items"), CartItem[].class);
                assertEquals(1, items.length);
                assertEquals(3, items[0].getBrand().getBrandId());
                assertEquals(9, items[0].getGoods()[0].getId());
                assertEquals(1, items[0].getGoods()[0].getCount());
                // Zero delta: the VIP price must be exactly 7399.
                assertEquals(7399f, items[0].getGoods()[0].getVipPrice(), 0);
            }
        }
    }

    /**
     * Copy link puts the product's web address on the clipboard with a toast. The WeChat option
     * only logs a signature failure from the WeChat SDK and starts nothing.
     */
    @Test
    public void shareCopiesTheLinkAndWeChatReportsThatItIsNotInstalled() {
        try (ActivityController<MainActivity> home = startApp(deepLink(4, 12))) {
            agree(home.get());
            try (ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
                ProductActivity product = c.get();
                sharingSheet(product).requireView().findViewById(R.id.share_link).performClick();
                ClipboardManager clipboard = (ClipboardManager) product.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied link uses a products path, while deep links use a productId path.
                assertEquals("http://shop.example/brands/4/products/12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
                assertEquals(product.getString(R.string.link_copied), toastText());

                // sharingSheet taps the share icon again and waits for a sheet with a view before
                // it is used.
                DialogFragment sheet = sharingSheet(product);
                screenshot(sheet.requireDialog().getWindow().getDecorView(), "product-share");
                sheet.requireView().findViewById(R.id.share_wx).performClick();
                // The log is searched on each try after letting 100 ms pass, since the SDK reports
                // the failure through its log rather than the UI.
                waitFor("the WeChat SDK's answer", () -> timePasses() && ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")
                        .stream().anyMatch(l -> l.msg.contains("signature check failed")));
                assertNull(shadowOf(product).getNextStartedActivity());
            }
        }
    }

    /**
     * Tapping the first slide of good 1 opens the image viewer with its URL, which loads and lays
     * out the bitmap under the viewer's title.
     */
    @Test
    public void tappingAProductImageShowsItFullScreen() {
        try (ActivityController<MainActivity> home = startApp(deepLink(1, 1))) {
            agree(home.get());
            try (ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
                // The images container's first child is the ViewPager, and its first child is the
                // slide that is tapped.
                ViewPager slider = (ViewPager) ((ViewGroup) c.get().findViewById(R.id.images)).getChildAt(0);
                slider.getChildAt(0).performClick();
                Intent view = next(c.get(), ViewImageActivity.class);
                assertTrue(view.getStringExtra("extra_url").endsWith("/images/good-steam-oven-1.png"));
                try (ActivityController<ViewImageActivity> v = Robolectric.buildActivity(ViewImageActivity.class, view).setup()) {
                    ImageView image = v.get().findViewById(R.id.image);
                    // Only a BitmapDrawable counts, not just any drawable.
                    waitFor("the image", () -> timePasses() && image.getDrawable() instanceof BitmapDrawable);
                    assertEquals("Product details", v.get().getTitleView().getText().toString());
                    assertTrue(image.getWidth() > 0 && image.getHeight() > 0);
                    screenshot(v.get(), "product-image");
                }
            }
        }
    }

    /**
     * The return policy row opens a screen whose WebView loads the policy URL. The same URL is
     * then fetched directly to check the page is served.
     */
    @Test
    public void returnPolicyFromTheProductPageShowsTheShopsPolicyPage() throws Exception {
        try (ActivityController<MainActivity> home = startApp(deepLink(5, 14))) {
            agree(home.get());
            try (ActivityController<ProductActivity> c = open(home.get(), ProductActivity.class)) {
                c.get().findViewById(R.id.return_policy_block).performClick();
                try (ActivityController<ReturnPolicyActivity> r = open(c.get(), ReturnPolicyActivity.class)) {
                    assertEquals(r.get().getString(R.string.return_policy), r.get().getTitleView().getText().toString());
                    String url = shadowOf((WebView) r.get().findViewById(R.id.webview)).getLastLoadedUrl();
                    assertEquals(BuildConfig.SERVICE_WEB_URL + "api/v2/return-and-exchange-policy", url);
                    // The response is closed by try-with-resources after its body is read once.
                    try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                        assertEquals(200, page.code());
                        assertTrue(page.body().string().contains("<title>退换货政策</title>"));
                    }
                    screenshot(r.get(), "product-return-policy");
                }
            }
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static String newPhone() {
        // For example, with phones going from 0 to 1 and nanoTime % 5000 equal to 1234, the sum
        // 1235 gives "13770701235". Zero-padding to four digits keeps the number 11 digits long
        // while the sum stays between 0 and 9999.
        return String.format("1377070%04d", ++phones + (int) (System.nanoTime() % 5000));
    }

    private static Intent launcher() {
        // The intent a home-screen tap sends, so the app starts as a fresh launch.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static Intent deepLink(long brandId, long goodId) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://shop.example/brands/" + brandId + "/productId/" + goodId));
    }

    private static ActivityController<MainActivity> startApp(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static void agree(MainActivity main) {
        // The agreement must be accepted before the home screen builds its tab bar, which every
        // test needs.
        main.findViewById(R.id.btn_agree).performClick();
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
    }

    /** The next activity the screen starts, waited for and checked to be of the given class. */
    private static Intent next(Activity from, Class<?> cls) {
        // A one-element array lets the lambda store the intent it found, since lambdas cannot
        // assign local variables.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts, and an empty queue later means nothing else started.
        waitFor(cls.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // The activity is built from the very intent that was started, so it receives the same
        // extras.
        return Robolectric.buildActivity(cls, next(from, cls)).setup();
    }

    /** Taps the share icon of the toolbar and answers the sheet once it shows. */
    private static DialogFragment sharingSheet(FragmentActivity activity) {
        activity.findViewById(R.id.share).performClick();
        // The fragment may be added before its view is created, so both the tag and the view are
        // checked before the sheet is returned.
        waitFor("the share sheet", () -> activity.getSupportFragmentManager().findFragmentByTag("sharing") != null
                && activity.getSupportFragmentManager().findFragmentByTag("sharing").getView() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sharing");
    }

    private static String dialogTitle(FragmentActivity activity) {
        ConfirmDialogFragment f = confirmDialog(activity);
        // Null when no confirm dialog is showing.
        return f == null ? null : ((TextView) f.requireView().findViewById(R.id.dialog_title)).getText().toString();
    }

    private static ConfirmDialogFragment confirmDialog(FragmentActivity activity) {
        ConfirmDialogFragment last = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Confirm dialogs without a view are skipped; the last one in the manager's list is
            // kept.
            if (f instanceof ConfirmDialogFragment && f.getView() != null) last = (ConfirmDialogFragment) f;
        }
        return last;
    }

    /** Writes a window that is not an activity's, such as a dialog's, next to the other screenshots. */
    private static void screenshot(View root, String name) {
        // The view must already be laid out, because Bitmap.createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir system property overrides the default folder, which must exist, or
        // the stream fails and the IOException fails the test as an AssertionError.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets 100 ms pass, for work that waits a while (Picasso delivers its results in batches). */
    private static boolean timePasses() {
        // Advances the paused main looper's clock by 100 ms and runs the tasks due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Always true, so it can lead an && condition without affecting the result.
        return true;
    }

    private static ASApi api() {
        // The client is built from the test application context, so the tests query the same
        // server the app uses.
        return ASApi.getApi(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        // A toast must have been shown, or getLatestToast returns null; its text is read from the
        // view's message TextView.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }
}

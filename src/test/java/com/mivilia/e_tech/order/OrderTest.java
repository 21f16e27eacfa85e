/*
 * Exercises the shopping flows end to end under Robolectric: the bag, checkout and payment, the
 * order list and details, the address book and its area picker. Most tests start the main screen
 * and sign a different fixed phone in through the member tab, so each works on its own account.
 * They seed that account through the app's API client or ShopControl, then drive screens by clicks
 * and check texts, toasts, confirm dialogs and recorded starts. A screen that a click would open
 * is built by hand from the recorded intent, and its result is handed back with receiveResult. The
 * paid answer of PaymentProvider is a static switch that one test sets and resets.
 */
package com.mivilia.e_tech.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.SettingActivity;
import com.mivilia.e_tech.aftersales.activity.AddressBookActivity;
import com.mivilia.e_tech.aftersales.activity.AddressEditActivity;
import com.mivilia.e_tech.aftersales.activity.CartActivity;
import com.mivilia.e_tech.aftersales.activity.CheckoutActivity;
import com.mivilia.e_tech.aftersales.activity.OrderConfirmedActivity;
import com.mivilia.e_tech.aftersales.activity.OrderDetailsActivity;
import com.mivilia.e_tech.aftersales.activity.OrdersActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.AddressBook;
import com.mivilia.e_tech.aftersales.domain.AreaData;
import com.mivilia.e_tech.aftersales.domain.Province;
import com.mivilia.e_tech.aftersales.utils.AreaDataHelper;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.domain.Order;
import com.mivilia.e_tech.aftersales.fragment.HomeJustLuxeFragment;
import com.mivilia.e_tech.widget.GeneralItemView;

import com.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import billing.standin.PaymentProvider;
import stub.backend.ShopControl;

/** Bag, checkout and payment, orders, address book, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest extends AppTestSupport {

    @Test
    @Config(qualifiers = "h720dp")
    public void bagGroupsByBrandChangesCountsDeletesSelectsAndChecksOut() {
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            signIn(c, "13900000801");
            ASApi api = ASApi.getApi(main);
            // The totals below follow from the prices in these comments. The total is 8299 + 2 ×
            // 4200 = 16699, the saving is 8999 − 8299 = 700, and the item count is 1 + 2 = 3.
            await(api.addCartItem(1, 2, 0, 1));   // coffee machine 8999, members 8299, 12 in stock
            await(api.addCartItem(2, 7, 0, 2));   // chair 4200, 3 in stock
            // The items were added through the API, not the UI, and this lifecycle round trip
            // comes before the bag is opened.
            c.pause().stop().restart().resume();   // back from the product pages

            clickTab(main, 2);
            View bag = page(main, 2).requireView();
            RecyclerView list = bag.findViewById(R.id.recyclerView);
            // The two goods are from two brands, so there are four rows: a brand header and its
            // good, twice. Row 0 shows a brand name and row 3 is the chair.
            waitFor("the bag", () -> list.getChildCount() == 4);
            screenshot(main, "order-bag");
            assertEquals("¥16699.00", text(bag, R.id.total));
            assertEquals("Saved ¥700", text(bag, R.id.saved));
            assertEquals("Checkout (3)", text(bag, R.id.btn_checkout));
            View chair = list.getChildAt(3);
            assertEquals("Aurelia", text(list.getChildAt(0), R.id.name));

            TextView badge = ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildAt(2).findViewById(R.id.badge);
            // With three chairs the badge counts 1 + 3 = 4. Since 3 are in stock, plus is disabled
            // and the stock hint appears.
            chair.findViewById(R.id.plus).performClick();
            waitFor("a third chair", () -> "3".equals(text(list.getChildAt(3), R.id.number)));
            assertEquals("4", badge.getText().toString());
            assertFalse(list.getChildAt(3).findViewById(R.id.plus).isEnabled());
            assertEquals("Only 3 left", text(list.getChildAt(3), R.id.stock));
            list.getChildAt(3).findViewById(R.id.minus).performClick();
            waitFor("two chairs", () -> "2".equals(text(list.getChildAt(3), R.id.number)));
            assertEquals("3", badge.getText().toString());

            ((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).setChecked(false);
            idle();
            assertEquals("¥8400.00", text(bag, R.id.total));
            assertFalse(((CheckBox) bag.findViewById(R.id.select_cart_all)).isChecked());

            // Row 1 is the machine. Delete asks first, and only the positive button removes it,
            // leaving the chair's header and row and one item on the server.
            list.getChildAt(1).findViewById(R.id.delete).performClick();
            confirmDialog(main).requireView().findViewById(R.id.positive).performClick();
            waitFor("the machine gone", () -> list.getChildCount() == 2);
            assertEquals(1, await(api.getCartItems()).length);

            bag.findViewById(R.id.btn_checkout).performClick();
            Intent checkout = shadowOf(main).getNextStartedActivity();
            assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
            // The extra holds the selected items as a JSON array of CartItem. The one good left is
            // sent with its count of 2.
            CartItem[] sent = new Gson().fromJson(checkout.getStringExtra(CheckoutActivity.EXTRA_CART_ITEMS), CartItem[].class);
            assertEquals(1, sent.length);
            assertEquals(2, sent[0].getGoods()[0].getCount());

            list.getChildAt(1).findViewById(R.id.delete).performClick();
            confirmDialog(main).requireView().findViewById(R.id.positive).performClick();
            waitFor("an empty bag", () -> bag.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
            assertEquals(0, await(api.getCartItems()).length);
            assertEquals(View.GONE, badge.getVisibility());
            bag.findViewById(R.id.go_home).performClick();
            idle();
            // The home tab carries the Integer tag 0, and it is selected once go_home has switched
            // tabs.
            assertTrue(main.findViewById(R.id.jl_tabs).findViewWithTag(0).isSelected());

            // the bag of its own, as the cart icons open it: an empty bag goes shopping
            try (ActivityController<CartActivity> cc = Robolectric.buildActivity(CartActivity.class,
                    new Intent(main, CartActivity.class)).setup()) {
                CartActivity cart = cc.get();
                waitFor("the empty bag", () -> cart.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
                screenshot(cart, "order-bag-empty");
                // From the bag's own screen, go_home starts the main screen with the
                // extra_show_jl_home flag and finishes the bag.
                cart.findViewById(R.id.go_home).performClick();
                Intent home = shadowOf(cart).getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
                assertTrue(home.getBooleanExtra("extra_show_jl_home", false));
                assertTrue(cart.isFinishing());
            }
        }
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void checkoutSendsTheOrderAndTheProviderAnswersUnpaidOrPaid() {
        String phone = "13900000802";
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            signIn(c, phone);
            long userId = ShopControl.userIdOfPhone("+86" + phone);
            // A gift card worth 100 is granted, so checkout can show the gift-card deduction
            // block.
            ShopControl.grantGiftCard(userId, 100);
            ASApi api = ASApi.getApi(main);
            // The address is the default, so checkout fills it in without a pick.
            await(api.addAddressBook(address("Li Lei", "13812345678", "1 Chaoyang Road", true)));
            // Goods come to 2 × 259 + 1299 = 1817. The lamp's member price takes 1299 − 1199 = 100
            // off, leaving 1717, and the 100 gift card then leaves 1617.
            await(api.addCartItem(4, 12, 0, 2));  // towels 259
            await(api.addCartItem(5, 14, 0, 1));  // lamp 1299, members 1199
            clickTab(main, 2);
            View bag = page(main, 2).requireView();
            waitFor("the bag", () -> ((RecyclerView) bag.findViewById(R.id.recyclerView)).getChildCount() == 4);
            bag.findViewById(R.id.btn_checkout).performClick();
            Intent request = shadowOf(main).getNextStartedActivity();

            try (ActivityController<CheckoutActivity> cc = Robolectric.buildActivity(CheckoutActivity.class, request).setup()) {
                CheckoutActivity checkout = cc.get();
                // The address, payment options and gift cards load separately, so all three are
                // waited for together.
                waitFor("address, payments and gift cards", () -> "Li Lei".equals(text(checkout, R.id.name))
                        && checkout.findViewById(R.id.wechat_pay).getVisibility() == View.VISIBLE
                        && checkout.findViewById(R.id.giftcard_deduction_block).getVisibility() == View.VISIBLE);
                assertEquals("¥1817.00", text(checkout, R.id.goods_price));
                assertEquals("- ¥100.00", text(checkout, R.id.tier_discount));
                assertEquals("¥1717.00", text(checkout, R.id.actual_total));
                // WeChat Pay is preselected. The Alipay click below changes that, which the stored
                // order's payment type reflects.
                assertTrue(((GeneralItemView) checkout.findViewById(R.id.wechat_pay)).getToggleChecked());
                ((CheckBox) checkout.findViewById(R.id.giftcard_deduction)).setChecked(true);
                assertEquals("¥1617.00", text(checkout, R.id.actual_total));
                checkout.findViewById(R.id.alipay).performClick();

                ((CheckBox) checkout.findViewById(R.id.receipt_toggle)).setChecked(true);
                // A business receipt is given a name but no tax id, so pay is refused with a
                // field_required toast naming the tax-id field.
                checkout.findViewById(R.id.rb_business).performClick();
                typeEdit(checkout, R.id.ev_designation, "Acme Ltd");
                checkout.findViewById(R.id.btn_pay).performClick();
                assertEquals(checkout.getString(R.string.field_required, checkout.getString(R.string.receipt_tax_id)), toastText());
                typeEdit(checkout, R.id.ev_tax_id, "91110000123456789X");
                screenshot(checkout, "order-checkout");

                // With the paid switch off, the provider does not report payment. The order is
                // still created, unpaid and with the chosen payment and receipt, the bag is
                // emptied, and a confirm dialog appears.
                checkout.findViewById(R.id.btn_pay).performClick();
                waitFor("the unpaid notice", () -> checkout.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null);
                String tradeNo = ShopControl.lastTradeNo(userId);
                assertNotNull(tradeNo);
                Order order = await(api.getOrders(1)).getData()[0];
                assertEquals(Order.Status.UNPAID.value(), order.getStatus());
                assertEquals("AliPay", order.getDetail().getType());
                assertEquals("Business", order.getDetail().getReceipt().getType());
                assertEquals(0, await(api.getCartItems()).length);
                confirmDialog(checkout).requireView().findViewById(R.id.negative).performClick();
                assertTrue(checkout.isFinishing());
            }

            // The second checkout reuses the same intent. Its cart JSON still lists the goods
            // though the server bag is now empty.
            PaymentProvider.answerPaidForTest(true);
            try (ActivityController<CheckoutActivity> cc = Robolectric.buildActivity(CheckoutActivity.class, request).setup()) {
                CheckoutActivity checkout = cc.get();
                waitFor("address and payments", () -> "Li Lei".equals(text(checkout, R.id.name))
                        && checkout.findViewById(R.id.wechat_pay).getVisibility() == View.VISIBLE);
                // A new trade number after paying proves that a second order was created, not the
                // first one paid.
                String before = ShopControl.lastTradeNo(userId);
                checkout.findViewById(R.id.btn_pay).performClick();
                waitFor("the paid answer", checkout::isFinishing);
                assertEquals(OrderConfirmedActivity.class.getName(),
                        shadowOf(checkout).getNextStartedActivity().getComponent().getClassName());
                assertFalse(before.equals(ShopControl.lastTradeNo(userId)));
                // Nothing was clicked this time, so the order keeps the preselected WeChat Pay.
                assertEquals("WechatPay", await(api.getOrders(1)).getData()[0].getDetail().getType());
            } finally {
                // The switch is static, so it is reset even when an assertion fails, and later
                // tests again get the unpaid answer.
                PaymentProvider.answerPaidForTest(false);
            }
        }
    }

    @Test
    public void giftCardSharesOfTheGoodsAddUpToTheCard() {
        String phone = "13900000806";
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            signIn(c, phone);
            // The goods below come to 8299 + 2380 + 4200 = 14879, against a card of 25.
            ShopControl.grantGiftCard(ShopControl.userIdOfPhone("+86" + phone), 25);
            ASApi api = ASApi.getApi(main);
            await(api.addCartItem(1, 2, 0, 1));   // members 8299
            await(api.addCartItem(2, 6, 0, 1));   // 2380
            await(api.addCartItem(2, 7, 0, 1));   // 4200
            com.mivilia.e_tech.aftersales.domain.DeductionInfo card = new com.mivilia.e_tech.aftersales.domain.DeductionInfo();
            // The deduction is built as checkout would build it: the id of the user's first gift
            // card and the full 25.
            card.setGiftCardId(String.valueOf(await(api.getUserGiftCards())[0].getId()));
            card.setGiftCardDeductionPrice(25);
            orderTheBag(main, "AliPay", card);
            // each good's share is rounded to the cent; the cents left over go to the first goods
            float shares = 0;
            for (Order order : await(api.getOrders(1)).getData()) {
                for (Order.OrderGood good : order.getGoods()) shares += good.getGiftCardDeductionPrice();
            }
            assertEquals(25f, shares, 0.001f);
        }
    }

    @Test
    public void orderPlacedLeadsToTheOrdersOrBackToTheStore() {
        // The bare activity only provides a context for the intents.
        Activity app = Robolectric.setupActivity(Activity.class);
        try (ActivityController<OrderConfirmedActivity> c = Robolectric.buildActivity(OrderConfirmedActivity.class,
                new Intent(app, OrderConfirmedActivity.class)).setup()) {
            OrderConfirmedActivity placed = c.get();
            screenshot(placed, "order-placed");
            placed.findViewById(R.id.btn_my_orders).performClick();
            Intent orders = shadowOf(placed).getNextStartedActivity();
            assertEquals(OrdersActivity.class.getName(), orders.getComponent().getClassName());
            assertTrue(orders.getBooleanExtra(OrdersActivity.EXTRA_RELOAD, false));
            assertTrue(placed.isFinishing());
        }
        // The first screen finished after its click, so the second button is tested on a fresh
        // one.
        try (ActivityController<OrderConfirmedActivity> c = Robolectric.buildActivity(OrderConfirmedActivity.class,
                new Intent(app, OrderConfirmedActivity.class)).setup()) {
            OrderConfirmedActivity placed = c.get();
            placed.findViewById(R.id.btn_back).performClick();
            Intent home = shadowOf(placed).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(home.getBooleanExtra("extra_show_jl_home", false));
        }
    }

    @Test
    public void ordersListPagesWithStatusAndATapOpensTheDetails() {
        String phone = "13900000803";
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            signIn(c, phone);
            long userId = ShopControl.userIdOfPhone("+86" + phone);
            // Two orders are placed: two of good 12, then good 13 alone. Only the later one, found
            // by lastTradeNo, is marked paid.
            placeOrder(main, 4, 12, 2);
            placeOrder(main, 4, 13, 1);
            ShopControl.markPaid(ShopControl.lastTradeNo(userId));

            try (ActivityController<OrdersActivity> oc = openOrders(main)) {
                OrdersActivity orders = oc.get();
                RecyclerView list = orders.findViewById(R.id.recyclerView);
                // The newer order comes first: row 0 is the paid one with good 13, and row 1 is
                // the unpaid one at 2 × 259 = 518.
                waitFor("two orders", () -> list.getChildCount() == 2);
                screenshot(orders, "order-orders");
                assertEquals("Paid", text(list.getChildAt(0), R.id.status));
                assertEquals("Total ¥329", text(list.getChildAt(0), R.id.total));
                assertEquals("Unpaid", text(list.getChildAt(1), R.id.status));
                assertEquals("Total ¥518", text(list.getChildAt(1), R.id.total));

                list.getChildAt(1).performClick();
                // The start may be recorded after a posted task, so the test peeks until it
                // appears, then pops it.
                waitFor("the details", () -> shadowOf(orders).peekNextStartedActivity() != null);
                Intent details = shadowOf(orders).getNextStartedActivity();
                assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
                // The tapped order travels as JSON in EXTRA_ORDER. Its first good carries the
                // count 2 from the first order.
                Order order = new Gson().fromJson(details.getStringExtra(OrderDetailsActivity.EXTRA_ORDER), Order.class);
                assertEquals(2, order.getGoods()[0].getCount());
            }
        }
    }

    @Test
    public void orderDetailsShowShippingAndARefundUpdatesTheGoodsRow() {
        String phone = "13900000804";
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            signIn(c, phone);
            long userId = ShopControl.userIdOfPhone("+86" + phone);
            placeOrder(main, 4, 12, 2);
            String tradeNo = ShopControl.lastTradeNo(userId);
            ShopControl.markPaid(tradeNo);
            // Shipping events are posted per sub-order. The first sub-order's id is taken from the
            // paid trade.
            long subId = ShopControl.subOrderIds(tradeNo)[0];
            assertTrue(ShopControl.shippingEvent(subId, "Left the Shanghai depot", false));

            try (ActivityController<OrdersActivity> oc = openOrders(main)) {
                OrdersActivity orders = oc.get();
                RecyclerView list = orders.findViewById(R.id.recyclerView);
                waitFor("the order", () -> list.getChildCount() == 1);
                list.getChildAt(0).findViewById(R.id.btn).performClick();
                waitFor("the details", () -> shadowOf(orders).peekNextStartedActivity() != null);
                Intent request = shadowOf(orders).getNextStartedActivity();
                try (ActivityController<OrderDetailsActivity> dc = Robolectric.buildActivity(OrderDetailsActivity.class, request).setup()) {
                    OrderDetailsActivity details = dc.get();
                    waitFor("the shipping", () -> "Left the Shanghai depot".equals(text(details, R.id.tv_status_detail)));
                    // The number shown is the trade number followed by -1 for the first sub-order.
                    assertEquals(tradeNo + "-1", ((TextView) details.findViewById(R.id.iv_order_no)
                            .findViewById(R.id.text)).getText().toString());
                    // One order of two goods at 259 each gives 518.00.
                    assertEquals("¥518.00", text(details, R.id.actual_total));
                    screenshot(details, "order-details");

                    ViewGroup goods = details.findViewById(R.id.cart_items);
                    View row = goods.getChildAt(0);
                    // Refund asks for confirmation. After the positive click the row shows
                    // Refunding and hides its button, and the server keeps REFUNDING too.
                    row.findViewById(R.id.btn_refund).performClick();
                    confirmDialog(details).requireView().findViewById(R.id.positive).performClick();
                    waitFor("the refunding good", () -> "Refunding".equals(text(row, R.id.tv_good_status)));
                    assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_refund).getVisibility());
                    assertEquals(Order.GoodStatus.REFUNDING.value(),
                            await(ASApi.getApi(details).getOrder(subId)).getGoods()[0].getStatus());

                    // A tap on the goods row itself, not its button, opens the product page.
                    row.performClick();
                    waitFor("the product page", () -> shadowOf(details).peekNextStartedActivity() != null);
                    assertEquals(ProductActivity.class.getName(),
                            shadowOf(details).getNextStartedActivity().getComponent().getClassName());
                }
            }
        }
    }

    @Test
    public void addressBookAddsChecksEditsDeletesAndKeepsOneDefault() {
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            signIn(c, "13900000805");
            // The book starts with one default address, which must stay visible as the default
            // until the last step.
            await(ASApi.getApi(main).addAddressBook(address("Han Meimei", "13987654321", "2 Lake Road", true)));
            main.findViewById(R.id.settings).performClick();
            Intent s = shadowOf(main).getNextStartedActivity();
            try (ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class, s).setup();
                 ActivityController<AddressBookActivity> bc = open(sc.get(), R.id.btn_address_book, AddressBookActivity.class)) {
                AddressBookActivity book = bc.get();
                RecyclerView list = book.findViewById(R.id.recyclerView);
                waitFor("the address", () -> list.getChildCount() == 1);

                Intent add = opened(book, R.id.btn_add, AddressEditActivity.class);
                try (ActivityController<AddressEditActivity> ec = Robolectric.buildActivity(AddressEditActivity.class, add).setup()) {
                    AddressEditActivity edit = ec.get();
                    // Each row holds a name, phone and address line, and the name of the string
                    // resource expected as the toast. Each row breaks one rule that the previous
                    // row met. The last row is valid except that no area has been picked yet.
                    String[][] wrong = {
                            {"", "13812345678", "1 Main Road", "toast_empty_name"},
                            {"L1", "13812345678", "1 Main Road", "toast_requirement_name"},
                            {"Li Lei", "12812345678", "1 Main Road", "toast_requirement_mobile"},
                            {"Li Lei", "13812345678", "1 Main Road", "toast_requirement_district"},
                    };
                    for (String[] w : wrong) {
                        fillAddress(edit, w[0], w[1], w[2]);
                        edit.findViewById(R.id.btn_save).performClick();
                        assertEquals(string(edit, w[3]), toastText());
                    }
                    // With an area picked, only the address line remains, and the four-character
                    // "1 Rd" is rejected.
                    pickArea(edit);
                    fillAddress(edit, "Li Lei", "13812345678", "1 Rd");
                    edit.findViewById(R.id.btn_save).performClick();
                    assertEquals(string(edit, "toast_requirement_address"), toastText());
                    fillAddress(edit, "Li Lei", "13812345678", "1 Main Road");
                    screenshot(edit, "order-address-edit");
                    edit.findViewById(R.id.btn_save).performClick();
                    waitFor("the saved address", edit::isFinishing);
                    // The edit screen is not really running from the book, so its RESULT_OK is
                    // delivered by hand, which makes the book reload.
                    shadowOf(book).receiveResult(add, Activity.RESULT_OK, null);
                }
                // The new address is saved without the default toggle, so it lands at row 1
                // without the default tag.
                waitFor("two addresses", () -> list.getChildCount() == 2);
                screenshot(book, "order-address-book");
                assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.default_tag).getVisibility());
                assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.default_tag).getVisibility());

                // the new one made the default: the old default gives way
                list.getChildAt(1).findViewById(R.id.edit).performClick();
                Intent editNew = shadowOf(book).getNextStartedActivity();
                try (ActivityController<AddressEditActivity> ec = Robolectric.buildActivity(AddressEditActivity.class, editNew).setup()) {
                    AddressEditActivity edit = ec.get();
                    assertEquals("Li Lei", editText(edit, R.id.ev_name));
                    fillAddress(edit, "Li Lei", "13812345678", "3 River Road");
                    ((CompoundButton) edit.findViewById(R.id.default_toggle)).setChecked(true);
                    edit.findViewById(R.id.btn_save).performClick();
                    waitFor("the update", edit::isFinishing);
                    shadowOf(book).receiveResult(editNew, Activity.RESULT_OK, null);
                }
                waitFor("the new default", () -> list.getChildAt(1).findViewById(R.id.default_tag).getVisibility() == View.VISIBLE);
                assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.default_tag).getVisibility());
                assertTrue(text(list.getChildAt(1), R.id.address).endsWith("3 River Road"));

                // deleting the default leaves the other one the default
                list.getChildAt(1).findViewById(R.id.edit).performClick();
                Intent editAgain = shadowOf(book).getNextStartedActivity();
                try (ActivityController<AddressEditActivity> ec = Robolectric.buildActivity(AddressEditActivity.class, editAgain).setup()) {
                    AddressEditActivity edit = ec.get();
                    // Deleting works through the menu and a confirm dialog. Afterwards the
                    // remaining address shows as the default again.
                    shadowOf(edit).clickMenuItem(R.id.delete);
                    confirmDialog(edit).requireView().findViewById(R.id.positive).performClick();
                    waitFor("the deletion", edit::isFinishing);
                    shadowOf(book).receiveResult(editAgain, Activity.RESULT_OK, null);
                }
                waitFor("one address", () -> list.getChildCount() == 1);
                assertEquals("Han Meimei", text(list.getChildAt(0), R.id.name));
                assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.default_tag).getVisibility());
            }
        }
    }

    @Test
    @Config(qualifiers = "h720dp")
    public void anAddressEditedWhilePickingIsTheOneCheckoutShipsTo() {
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            signIn(c, "13900000807");
            ASApi api = ASApi.getApi(main);
            // The saved address carries a province, city and district, so it is complete.
            AddressBook home = address("Li Lei", "13812345678", "1 Chaoyang Road", true);
            home.setProvince("广东省");
            home.setCity("深圳市");
            home.setDistrict("南山区");
            await(api.addAddressBook(home));
            await(api.addCartItem(4, 12, 0, 1));
            // The checkout intent is built by hand with the cart JSON that the bag would send.
            Intent request = new Intent(main, CheckoutActivity.class)
                    .putExtra(CheckoutActivity.EXTRA_CART_ITEMS, new Gson().toJson(await(api.getCartItems())));
            try (ActivityController<CheckoutActivity> cc = Robolectric.buildActivity(CheckoutActivity.class, request).setup()) {
                CheckoutActivity checkout = cc.get();
                waitFor("the address", () -> "Li Lei".equals(text(checkout, R.id.name)));
                // Tapping the address block opens the book for picking, and the intent is kept so
                // the pick's result can be fed back.
                Intent pick = opened(checkout, R.id.address_block, AddressBookActivity.class);
                try (ActivityController<AddressBookActivity> bc = Robolectric.buildActivity(AddressBookActivity.class, pick).setup()) {
                    AddressBookActivity book = bc.get();
                    RecyclerView list = book.findViewById(R.id.recyclerView);
                    waitFor("the address", () -> list.getChildCount() == 1);
                    list.getChildAt(0).findViewById(R.id.edit).performClick();
                    Intent change = shadowOf(book).getNextStartedActivity();
                    try (ActivityController<AddressEditActivity> ec = Robolectric.buildActivity(AddressEditActivity.class, change).setup()) {
                        AddressEditActivity edit = ec.get();
                        fillAddress(edit, "Li Lei", "13812345678", "9 New Road");
                        edit.findViewById(R.id.btn_save).performClick();
                        waitFor("the update", edit::isFinishing);
                        shadowOf(book).receiveResult(change, Activity.RESULT_OK, null);
                    }
                    waitFor("the edited address", () -> text(list.getChildAt(0), R.id.address).endsWith("9 New Road"));
                    // Back ends the pick. The book's result code and intent are then forwarded to
                    // checkout by hand.
                    book.getOnBackPressedDispatcher().onBackPressed();
                    shadowOf(checkout).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
                }
                // Checkout must show the edited line, not the one it loaded before the pick.
                assertTrue(text(checkout, R.id.address).endsWith("9 New Road"));
            }
        }
    }

    @Test
    public void areaPickerLinksProvinceCityAndDistrict() {
        AddressBook old = address("Li Lei", "13812345678", "1 Main Road", true);
        old.setProvince("广东省");
        old.setCity("深圳市");
        old.setDistrict("南山区");
        Activity app = Robolectric.setupActivity(Activity.class);
        Intent intent = new Intent(app, AddressEditActivity.class)
                .putExtra(AddressEditActivity.EXTRA_ADDRESS, new Gson().toJson(old));
        try (ActivityController<AddressEditActivity> c = Robolectric.buildActivity(AddressEditActivity.class, intent).setup()) {
            AddressEditActivity edit = c.get();
            View picker = openPicker(edit);
            WheelPicker provinces = picker.findViewById(R.id.wheel0);
            WheelPicker cities = picker.findViewById(R.id.wheel1);
            WheelPicker districts = picker.findViewById(R.id.wheel2);
            // Opened on a saved area, each wheel sits at that area's row, which here is past the
            // first for all three.
            assertTrue(provinces.getCurrentItemPosition() > 0);
            assertTrue(cities.getCurrentItemPosition() > 0);
            assertTrue(districts.getCurrentItemPosition() > 0);
            screenshot(edit, "order-area-picker");

            picker.findViewById(R.id.btn_ok).performClick();
            idle();
            // OK writes province, city and district joined by single spaces.
            assertEquals("广东省 深圳市 南山区", editText(edit, R.id.ev_area));

            // a tap on the row two above the middle picks that province; its first city and district follow
            picker = openPicker(edit);
            WheelPicker wheel0 = picker.findViewById(R.id.wheel0);
            int before = wheel0.getCurrentItemPosition();
            // -2 means two rows above the middle.
            tapRow(wheel0, -2);
            assertEquals(before - 2, wheel0.getCurrentItemPosition());
            // Changing the province resets the city wheel to its first row.
            assertEquals(0, ((WheelPicker) picker.findViewById(R.id.wheel1)).getCurrentItemPosition());
            picker.findViewById(R.id.btn_ok).performClick();
            idle();
            AtomicReference<AreaData> data = new AtomicReference<>();
            // The area data was already loaded for the picker, and the next lines rely on this
            // callback having run before get returns.
            AreaDataHelper.getInstance(edit).get(new AreaDataHelper.Callback() {
                public void onDataReady(AreaData d) { data.set(d); }
                public void onError(String error) { }
            });
            // The province two rows up, with its first city and that city's first district, gives
            // the text expected in the field.
            Province p = data.get().getProvinces()[before - 2];
            assertEquals(p.getName() + " " + p.getCities()[0].getName() + " " + p.getCities()[0].getDistricts()[0].getName(),
                    editText(edit, R.id.ev_area));
        }

        // an address saved without an area (the server keeps "") opens the picker at the first province
        old.setProvince("");
        intent.putExtra(AddressEditActivity.EXTRA_ADDRESS, new Gson().toJson(old));
        try (ActivityController<AddressEditActivity> c = Robolectric.buildActivity(AddressEditActivity.class, intent).setup()) {
            assertEquals(0, ((WheelPicker) openPicker(c.get()).findViewById(R.id.wheel0)).getCurrentItemPosition());
        }
    }

    // ------------------------------------------------------------------------------- helpers

    private static ActivityController<MainActivity> startApp() {
        // Unlike the member tests' version, the welcome prompt is accepted only when it is
        // showing.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = c.get();
        if (main.findViewById(R.id.welcome_block).getVisibility() == View.VISIBLE) {
            main.findViewById(R.id.btn_agree).performClick();
        }
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
        return c;
    }

    private static void clickTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildAt(index).performClick();
        // Runs the tab switch's queued main-thread work before the caller looks at the page.
        idle();
    }

    private static Fragment page(MainActivity main, int index) {
        // Pages live in the shell's child manager under the tag f plus their index. The result is
        // null for a page not yet created.
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.pager);
        assertTrue(home instanceof HomeJustLuxeFragment);
        return home.getChildFragmentManager().findFragmentByTag("f" + index);
    }

    /** Signs a new phone in from the member tab with the code the stand-in sent, registering it. */
    private void signIn(ActivityController<MainActivity> home, String phone) {
        MainActivity main = home.get();
        // The member tab as a guest starts sign-in. The main screen is stopped while the phone
        // registers, then restarted, resumed and idled.
        clickTab(main, 4);
        Intent request = shadowOf(main).getNextStartedActivity();
        home.pause().stop();
        registerNewPhone(main, request, phone, home::restart);
        home.resume();
        idle();
    }

    /** Places an order of one good as checkout does, through the app's API client. */
    private static void placeOrder(MainActivity main, long brandId, long goodId, int count) {
        // Adds one good, then orders the whole bag, so it relies on the bag holding only that
        // good. The order list's totals show an earlier order leaves the bag empty.
        await(ASApi.getApi(main).addCartItem(brandId, goodId, 0, count));
        orderTheBag(main, "WechatPay", new com.mivilia.e_tech.aftersales.domain.DeductionInfo());
    }

    private static void orderTheBag(MainActivity main, String type, com.mivilia.e_tech.aftersales.domain.DeductionInfo deduction) {
        // Delivery details are copied from a throwaway address with a province. The order is sent
        // with whatever payment type and deduction the caller gives.
        ASApi api = ASApi.getApi(main);
        CartItem[] items = await(api.getCartItems());
        AddressBook ad = address("Li Lei", "13812345678", "1 Main Road", true);
        ad.setProvince("北京市");
        com.mivilia.e_tech.aftersales.domain.DeliverInfo deliver = new com.mivilia.e_tech.aftersales.domain.DeliverInfo();
        deliver.setDeliverName(ad.getUserName());
        deliver.setDeliverPhoneNum(ad.getPhoneNum());
        deliver.setDeliverAddress(ad.getFullAddress());
        await(api.generateOrder(type, true, items, deliver, null, deduction, false));
    }

    private static ActivityController<OrdersActivity> openOrders(MainActivity main) {
        // Reaches the orders screen as a user would, from the member page, and builds it from the
        // recorded intent.
        clickTab(main, 4);
        View me = page(main, 4).requireView();
        me.findViewById(R.id.orders).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OrdersActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OrdersActivity.class, intent).setup();
    }

    private static AddressBook address(String name, String phone, String line, boolean isDefault) {
        AddressBook a = new AddressBook();
        a.setUserName(name);
        a.setPhoneNum(phone);
        a.setAddress(line);
        a.setIsDefault(isDefault);
        return a;
    }

    private static void fillAddress(AddressEditActivity edit, String name, String phone, String line) {
        ((com.mivilia.e_tech.aftersales.widget.EditView2) edit.findViewById(R.id.ev_name)).setText(name);
        ((com.mivilia.e_tech.aftersales.widget.EditView2) edit.findViewById(R.id.ev_phone)).setText(phone);
        ((com.mivilia.e_tech.aftersales.widget.EditView2) edit.findViewById(R.id.ev_address)).setText(line);
    }

    private static String editText(Activity a, int id) {
        return ((com.mivilia.e_tech.aftersales.widget.EditView2) a.findViewById(id)).getText();
    }

    private static View openPicker(AddressEditActivity edit) {
        // Area data loads asynchronously, so each try clicks the field again. It succeeds once the
        // area_select dialog exists with its OK button and both its first and last wheels at a
        // position of at least 0.
        waitFor("the area data", () -> {
            edit.findViewById(R.id.ev_area).performClick();
            idle();
            DialogFragment f = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("area_select");
            if (f == null) return false;
            WheelPicker w = f.requireView().findViewById(R.id.wheel2);
            if (w.getCurrentItemPosition() >= 0 && f.requireView().findViewById(R.id.btn_ok) != null
                    && ((WheelPicker) f.requireView().findViewById(R.id.wheel0)).getCurrentItemPosition() >= 0) {
                return true;
            }
            return false;
        });
        return ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("area_select")).requireView();
    }

    private static void pickArea(AddressEditActivity edit) {
        // Accepts whatever the wheels show, which for an address without an area is the start of
        // the list.
        View picker = openPicker(edit);
        picker.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    /** Taps the row rows away from the middle of a wheel and lets it settle there. */
    private static void tapRow(WheelPicker wheel, int rows) {
        // The row height is the wheel's height over five rows. For a 500 px wheel and rows = -2,
        // rows are 100 px, and the tap lands at 250 − 200 = 50.
        int itemHeight = wheel.getHeight() / 5;
        float y = wheel.getHeight() / 2f + rows * itemHeight;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Forty steps of 20 ms advance 800 ms of looper time. The wheel's parent is drawn each
        // step while the scroll settles.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            ((View) wheel.getParent()).draw(canvas);
        }
        idle();
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> cls) {
        // Clicks a row, checks which screen it starts, and builds that screen from the recorded
        // intent.
        return Robolectric.buildActivity(cls, opened(from, row, cls)).setup();
    }

    private static Intent opened(Activity from, int row, Class<?> cls) {
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static DialogFragment confirmDialog(FragmentActivity a) {
        // Idles first so a dialog shown from a posted task is there. The assertion then fails
        // clearly instead of returning null.
        idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        assertNotNull(f);
        return f;
    }

    private static void typeEdit(Activity a, int id, String s) {
        ((com.mivilia.e_tech.aftersales.widget.EditView) a.findViewById(id)).setText(s);
    }

    private static String string(Activity a, String name) {
        // Resolves a string resource from its name, so the table in the address test can hold
        // names.
        return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        // The latest toast carries a custom view, and its text is read from that view's message
        // field.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.message)).getText().toString();
    }

    private static void idle() {
        // Runs the main-looper tasks already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

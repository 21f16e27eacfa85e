/*
 * Robolectric tests with native graphics that check each way into live chat: the member tab, its
 * benefit dialog, order details, a product, an event, a guest sign-in and an agent-message popup.
 * Each entry must start the chat activity with the signed-in user's SDK token and give the chat
 * SDK's conversation the expected source, user info and fields. Every test starts MainActivity
 * through startMain, signs in a freshly numbered phone through the member tab or the sign-in
 * screen, and then reads the UdeskSDKManager singleton by that token. The phone counter and the
 * singleton both outlive a single test in one JVM. Each test therefore takes a new phone, and the
 * @Before method logs out first.
 */
package com.mivilia.e_tech.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.SettingActivity;
import com.mivilia.e_tech.aftersales.activity.EventActivity;
import com.mivilia.e_tech.aftersales.activity.OrderDetailsActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.CartItem;
import com.mivilia.e_tech.aftersales.domain.DeductionInfo;
import com.mivilia.e_tech.aftersales.domain.DeliverInfo;
import com.mivilia.e_tech.aftersales.domain.Event;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.domain.LiveChatMessage;
import com.mivilia.e_tech.aftersales.domain.Order;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.aftersales.fragment.HomeJustLuxeFragment;
import com.mivilia.e_tech.aftersales.fragment.JLLoyaltyFragment;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.UDeskUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import cn.udesk.UdeskSDKManager;
import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.config.UdeskConfig;
import cn.udesk.model.ConversationSource;
import stub.backend.ShopControl;

/**
 * Native graphics mode makes view drawing produce real pixels, so the screenshot helpers save
 * images rather than blank bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveChatTest extends AppTestSupport {

    /**
     * Counter behind newPhone; being static it keeps rising across the tests of one run, so no two
     * tests register the same number.
     */
    private static int phones;

    /** The chat SDK stand-in lives across tests in one JVM: start each without an earlier session. */
    @Before
    public void endEarlierChatSession() {
        UdeskSDKManager.getInstance().logoutUdesk();
    }

    @Test
    public void memberTabAndItsBenefitDialogOpenAGeneralChatAsTheSignedInUser() {
        String phone = newPhone();
        try (ActivityController<MainActivity> main = startMain()) {
            MainActivity activity = main.get();
            JLLoyaltyFragment loyalty = signInThroughMemberTab(activity, phone);
            // Derived from the stored user in the same way the app derives it, so comparing it
            // with the intent extra shows that the app handed over this user's token.
            String token = UDeskUtil.getSdkToken(Prefs.get(activity).getJLUser());

            loyalty.getView().findViewById(R.id.customer_service).performClick();
            // Taking the intent removes it from the shadow's queue, so the read after the benefit
            // dialog sees only the start that the dialog caused.
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertEquals(UdeskChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(token, chat.getStringExtra(UdeskChatActivity.EXTRA_SDK_TOKEN));
            // Building the chat activity from the captured intent renders the chat screen, so its
            // text can be checked; the controller is closed when the block ends.
            try (ActivityController<UdeskChatActivity> screen = Robolectric.buildActivity(UdeskChatActivity.class, chat).setup()) {
                String text = allText(screen.get());
                assertTrue(text, text.contains("Phone: " + phone));
                assertTrue(text, text.contains("About: general enquiry"));
                screenshot(screen.get(), "chat-general");
            }

            loyalty.getView().findViewById(R.id.info).performClick();
            // The dialog fragment is committed asynchronously; without idling the looper,
            // findFragmentByTag would still return null.
            shadowOf(activity.getMainLooper()).idle();
            DialogFragment benefit = (DialogFragment) loyalty.getChildFragmentManager().findFragmentByTag("info");
            benefit.getDialog().findViewById(R.id.btn_livechat).performClick();
            shadowOf(activity.getMainLooper()).idle();
            chat = shadowOf(activity).getNextStartedActivity();
            assertEquals(UdeskChatActivity.class.getName(), chat.getComponent().getClassName());
            // The benefit dialog opens a general chat, so unlike the order, product and event
            // paths it leaves the conversation without a source.
            assertNull(UdeskSDKManager.getInstance().getConversation(token).getSource());
        }
    }

    @Test
    public void productEventAndOrderOpenTheChatAboutThemAfterSignIn() {
        String phone = newPhone();
        try (ActivityController<MainActivity> main = startMain()) {
            MainActivity activity = main.get();
            signInThroughMemberTab(activity, phone);
            String token = UDeskUtil.getSdkToken(Prefs.get(activity).getJLUser());
            ASApi api = ASApi.getApi(activity);

            // The refund flow needs a paid order that belongs to this phone.
            Order order = placePaidOrder(api, phone);
            Intent details = new Intent(activity, OrderDetailsActivity.class)
                    .putExtra(OrderDetailsActivity.EXTRA_ORDER, new Gson().toJson(order));
            try (ActivityController<OrderDetailsActivity> screen = Robolectric.buildActivity(OrderDetailsActivity.class, details).setup()) {
                OrderDetailsActivity detailsScreen = screen.get();
                detailsScreen.findViewById(R.id.btn_refund).performClick();
                waitFor("the refund dialog", () -> confirmDialog(detailsScreen) != null);
                confirmDialog(detailsScreen).getView().findViewById(R.id.positive).performClick();
                // Only once the chat SDK holds this phone as the cellphone is the conversation
                // known to be registered, which the later source checks rely on.
                waitFor("the customer registered for chat", () -> phone.equals(
                        UdeskSDKManager.getInstance().getConversation(token).getUserInfo().get(UdeskConfig.USER_CELLPHONE)));

                detailsScreen.findViewById(R.id.btn_livechat).performClick();
                // For an order the source's title is the brand name and its extra is the trade
                // number.
                assertChatAbout(detailsScreen, token, "order", UDeskUtil.getOrderLink(order.getId()),
                        order.getBrand().getName(), order.getTradeNo());
            }

            Good good = await(api.getGood(1, 2));
            Brand brand = await(api.getBrand(1));
            Intent product = new Intent(activity, ProductActivity.class)
                    .putExtra("extra_brand", new Gson().toJson(brand)).putExtra("extra_good", new Gson().toJson(good));
            try (ActivityController<ProductActivity> screen = Robolectric.buildActivity(ProductActivity.class, product).setup()) {
                screen.get().findViewById(R.id.contact).performClick();
                assertChatAbout(screen.get(), token, "product", good.getShareLink(), brand.getName(), good.getName());
            }

            Event event = await(api.getEvent(1));
            // EventActivity reads its event from Application's static field, so it is built
            // without any intent extras.
            Application.setTransactionEvent(event);
            try (ActivityController<EventActivity> screen = Robolectric.buildActivity(EventActivity.class).setup()) {
                screen.get().findViewById(R.id.btn_consult).performClick();
                // An event source carries only its type and share link; title and extra stay null.
                assertChatAbout(screen.get(), token, "event", event.getShareLink(), null, null);
            }

        }
    }

    @Test
    public void aGuestAskingAboutAProductSignsInFirstAndThenTheChatOpensAboutIt() {
        String phone = newPhone();
        try (ActivityController<MainActivity> main = startMain()) {
            MainActivity activity = main.get();
            ASApi api = ASApi.getApi(activity);
            Good good = await(api.getGood(1, 2));
            Intent product = new Intent(activity, ProductActivity.class)
                    .putExtra("extra_brand", new Gson().toJson(await(api.getBrand(1)))).putExtra("extra_good", new Gson().toJson(good));
            try (ActivityController<ProductActivity> screen = Robolectric.buildActivity(ProductActivity.class, product).setup()) {
                screen.get().findViewById(R.id.contact).performClick();
                // As a guest, tapping contact starts sign-in instead of chat; registerNewPhone
                // completes sign-in from that captured intent, and the product screen then opens
                // the chat itself.
                registerNewPhone(screen.get(), shadowOf(screen.get()).getNextStartedActivity(), phone);
                // On this path the conversation is looked up by the stored user id as a string,
                // not by getSdkToken.
                String token = String.valueOf(Prefs.get(activity).getUserId());
                // The title is compared with the good's own brand name, not with the brand object
                // passed in the extras.
                assertChatAbout(screen.get(), token, "product", good.getShareLink(), good.getBrandName(), good.getName());
                assertEquals(phone, UdeskSDKManager.getInstance().getConversation(token).getUserInfo().get(UdeskConfig.USER_CELLPHONE));
            }
        }
    }

    @Test
    public void memberTabHandsTheUsersInfoRecentOrdersAndPointsToTheChat() {
        String phone = newPhone();
        try (ActivityController<MainActivity> main = startMain()) {
            MainActivity activity = main.get();
            signInThroughMemberTab(activity, phone);
            Order order = placePaidOrder(ASApi.getApi(activity), phone);
            // The order is placed after sign-in, so the main activity goes through pause and
            // resume before the fields are expected to reflect it.
            main.pause().resume();
            String token = UDeskUtil.getSdkToken(Prefs.get(activity).getJLUser());
            waitFor("the chat fields of the order and its points", () -> {
                Map<String, String> f = UdeskSDKManager.getInstance().getConversation(token).getFields();
                // The wait ends only when the order's trade number is in the first slot, "Recent
                // points" holds more than one character and "Points" is no longer "0".
                return order.getTradeNo().equals(f.get("Recent order 1")) && f.get("Recent points").length() > 1
                        && !"0".equals(f.get("Points"));
            });

            User user = Prefs.get(activity).getJLUser();
            Map<String, String> fields = UdeskSDKManager.getInstance().getConversation(token).getFields();
            assertEquals(UDeskUtil.getOrderLink(order.getId()), fields.get("Recent order 1 link"));
            // With a single order, the second slot holds one space rather than being empty.
            assertEquals(" ", fields.get("Recent order 2"));
            assertEquals(phone, fields.get("Username"));
            assertEquals(user.getUserVip().getVipCode(), fields.get("Member no."));
            // %,d groups digits with the default locale's separator; for example, 1234 points read
            // "1,234" under an English locale.
            assertEquals(String.format("%,d", user.getUserVip().getPoints()), fields.get("Points"));
            assertTrue(fields.get("Recent points"), fields.get("Recent points").contains("+ " + user.getUserVip().getPoints()));
        }
    }

    @Test
    public void anAgentsMessageIsStoredAndPoppedUpAndItsButtonOpensTheChat() {
        String phone = newPhone();
        try (ActivityController<MainActivity> main = startMain()) {
            MainActivity activity = main.get();
            JLLoyaltyFragment loyalty = signInThroughMemberTab(activity, phone);
            String token = UDeskUtil.getSdkToken(Prefs.get(activity).getJLUser());
            loyalty.getView().findViewById(R.id.customer_service).performClick();
            // Opening the chat once registers the conversation that the agent message needs; the
            // started intent is taken so that the later read sees the popup's start.
            shadowOf(activity).getNextStartedActivity();

            // Delivery returns true here because a session is open; after logout the same call
            // returns false.
            assertTrue(UdeskSDKManager.getInstance().receiveAgentMessage("agent-7", "Alice", "Your order has shipped"));
            waitFor("the message popup", () -> latestPopup() != null && latestPopup().isShowing());
            LiveChatMessage stored = Prefs.get(activity).getLiveChat();
            assertEquals("agent-7", stored.getServiceId());
            assertEquals("Alice", stored.getServiceName());
            assertEquals("Your order has shipped", stored.getSummary());
            PopupWindow popup = latestPopup();
            View content = popup.getContentView();
            assertEquals(activity.getString(R.string.live_chat_message_title_format, "Alice"),
                    ((TextView) content.findViewById(R.id.popup_title)).getText().toString());
            assertEquals("Your order has shipped", ((TextView) content.findViewById(R.id.popup_content)).getText().toString());
            // The popup draws in its own window, so it is captured with screenshotPopup rather
            // than from the activity.
            screenshotPopup(popup, "chat-popup");

            content.findViewById(R.id.button_view_detail).performClick();
            // The detail button dismisses the popup before it starts the chat.
            assertFalse(popup.isShowing());
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertEquals(token, chat.getStringExtra(UdeskChatActivity.EXTRA_SDK_TOKEN));
            try (ActivityController<UdeskChatActivity> screen = Robolectric.buildActivity(UdeskChatActivity.class, chat).setup()) {
                assertTrue(allText(screen.get()).contains("Alice: Your order has shipped"));
                screenshot(screen.get(), "chat-agent-message");
            }
        }
    }

    @Test
    public void logoutEndsTheChatSession() {
        String phone = newPhone();
        try (ActivityController<MainActivity> main = startMain()) {
            MainActivity activity = main.get();
            JLLoyaltyFragment loyalty = signInThroughMemberTab(activity, phone);
            String token = UDeskUtil.getSdkToken(Prefs.get(activity).getJLUser());
            loyalty.getView().findViewById(R.id.customer_service).performClick();
            Intent chat = shadowOf(activity).getNextStartedActivity();
            // The chat and the settings screen are both live, so the test can see logout finish
            // the chat that is already running.
            try (ActivityController<UdeskChatActivity> chatScreen = Robolectric.buildActivity(UdeskChatActivity.class, chat).setup();
                 ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                         new Intent(activity, SettingActivity.class).putExtra("extra_from", 1)).setup()) {
                settings.get().findViewById(R.id.btn_logout).performClick();
                waitFor("the logout dialog", () -> confirmDialog(settings.get()) != null);
                confirmDialog(settings.get()).getView().findViewById(R.id.positive).performClick();
                // Logout closes the open chat screen asynchronously, hence the wait before the SDK
                // checks.
                waitFor("the open chat to close", () -> chatScreen.get().isFinishing());

                // After logout the SDK holds no conversation for the token and refuses further
                // agent messages.
                assertNull(UdeskSDKManager.getInstance().getConversation(token));
                assertFalse(UdeskSDKManager.getInstance().receiveAgentMessage("agent-7", "Alice", "still there?"));
                assertEquals(MainActivity.class.getName(),
                        shadowOf(settings.get()).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static String newPhone() {
        // Adds the incremented counter as four zero-padded digits to a fixed prefix; the first
        // call ends in "0001".
        return String.format("1391212%04d", ++phones);
    }

    private static ActivityController<MainActivity> startMain() {
        // A launcher intent starts MainActivity as a fresh launch does; btn_agree accepts the
        // opening prompt, which leads to the guest login that the wait names.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.btn_agree).performClick();
        waitFor("the home shell after guest login", () -> home(activity) != null && activity.findViewById(R.id.jl_tabs) != null);
        return controller;
    }

    private static HomeJustLuxeFragment home(FragmentActivity activity) {
        // Before the shell is attached, the pager holds nothing or another fragment; returning
        // null keeps waitFor trying.
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.pager);
        return f instanceof HomeJustLuxeFragment ? (HomeJustLuxeFragment) f : null;
    }

    /**
     * Taps the member tab as a guest, which must send the user to sign-in; signs a new member in
     * there with the code the stand-in sent, and answers the member tab once it shows the user.
     */
    private JLLoyaltyFragment signInThroughMemberTab(MainActivity activity, String phone) {
        ViewGroup tabs = activity.findViewById(R.id.jl_tabs);
        // Child 4 of the tab bar is the member tab; as a guest, tapping it starts sign-in, whose
        // intent registerNewPhone consumes.
        tabs.getChildAt(4).performClick();
        registerNewPhone(activity, shadowOf(activity).getNextStartedActivity(), phone);
        // ViewPager2's fragment adapter tags each page "f" plus its item id, so the member page is
        // found as "f4".
        FragmentManager pages = home(activity).getChildFragmentManager();
        // The wait needs the page to exist, a user to be stored and the no_ field to show text;
        // checked in that order, later lookups are never made on a missing page.
        waitFor("the member tab with the user", () -> pages.findFragmentByTag("f4") != null
                && Prefs.get(activity).getJLUser() != null
                && ((TextView) pages.findFragmentByTag("f4").getView().findViewById(R.id.no_)).getText().length() > 0);
        return (JLLoyaltyFragment) pages.findFragmentByTag("f4");
    }

    /**
     * Consumes the next started intent, so it must run right after the tap that opens the chat and
     * before any other start.
     */
    private static void assertChatAbout(Activity from, String token, String type, String link, String title, String extra) {
        Intent chat = shadowOf(from).getNextStartedActivity();
        assertEquals(UdeskChatActivity.class.getName(), chat.getComponent().getClassName());
        // The source's type, link, title and extra must all match; a null title or extra matches
        // only a null value.
        ConversationSource source = UdeskSDKManager.getInstance().getConversation(token).getSource();
        assertEquals(type, source.getType());
        assertEquals(link, source.getLink());
        assertEquals(title, source.getTitle());
        assertEquals(extra, source.getExtra());
        try (ActivityController<UdeskChatActivity> screen = Robolectric.buildActivity(UdeskChatActivity.class, chat).setup()) {
            assertTrue(allText(screen.get()).contains("About: " + type));
            // The screenshot name carries the type, so the order, product and event captures do
            // not overwrite each other.
            screenshot(screen.get(), "chat-" + type);
        }
    }

    /** Buys one good through the shop API as checkout does; a test's call stands in for the payment notice. */
    private Order placePaidOrder(ASApi api, String phone) {
        // Fills the cart with one item and reads it back, because generateOrder takes the cart
        // items as the server returns them.
        await(api.addCartItem(1, 2, 0, 1));
        CartItem[] items = await(api.getCartItems());
        DeliverInfo deliver = new DeliverInfo();
        deliver.setDeliverName("Chat Tester");
        deliver.setDeliverPhoneNum(phone);
        deliver.setDeliverAddress("1 Test Road");
        await(api.generateOrder("WechatPay", true, items, deliver, null, new DeductionInfo(), true));
        // Payment is confirmed through the backend control, which finds the user by the phone with
        // a "+86" prefix and marks that user's latest trade as paid.
        assertTrue(ShopControl.markPaid(ShopControl.lastTradeNo(ShopControl.userIdOfPhone("+86" + phone))));
        // The first entry of page one is taken as the order just placed, which holds for a fresh
        // phone that has only this order.
        return await(api.getOrders(1)).getData()[0];
    }

    private static ConfirmDialogFragment confirmDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // A dialog fragment that has been added but has no view yet is skipped, so callers
            // wait until its buttons exist.
            if (f instanceof ConfirmDialogFragment && f.getView() != null) return (ConfirmDialogFragment) f;
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A popup is a window of its own: draws it alone, laid out at the window's width. */
    private static void screenshotPopup(PopupWindow popup, String name) {
        View view = popup.getContentView().getRootView();
        // Bitmap.createBitmap rejects a width or height of zero, so a popup not yet laid out still
        // yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is rethrown as an AssertionError, so the test fails rather than going
            // on without its screenshot.
            throw new AssertionError(e);
        }
    }

    private static String allText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // Starts at the decor view, so text in the toolbar and the content alike is collected.
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Buttons and other TextView subclasses count too; each text ends with a newline, in
        // depth-first view order.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}

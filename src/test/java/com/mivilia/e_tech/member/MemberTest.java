/*
 * Drives the member tab and the points and rules screens under Robolectric against a backend
 * steered through ShopControl. Most tests launch the main screen, accept the welcome prompt, and
 * sign a fresh phone in through the member tab. They then add points or tap buttons, and check the
 * views, the confirm dialogs and the recorded activity starts. A pause then resume of the main
 * screen is how the tab is brought back, and the tests then wait, because the tab reloads
 * asynchronously. The static phone counter is shared by every test in the class.
 */
package com.mivilia.e_tech.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.MemberRulesActivity;
import com.mivilia.e_tech.aftersales.activity.OrdersActivity;
import com.mivilia.e_tech.aftersales.activity.PointsHistoryActivity;
import com.mivilia.e_tech.aftersales.activity.PointsRulesActivity;
import com.mivilia.e_tech.aftersales.fragment.CallServiceFragment;
import com.mivilia.e_tech.aftersales.fragment.HomeJustLuxeFragment;
import com.mivilia.e_tech.aftersales.fragment.JLBenefitDialogFragment;
import com.mivilia.e_tech.aftersales.fragment.JLGiftCardRulesFragment;
import com.mivilia.e_tech.aftersales.fragment.JLLoyaltyFragment;
import com.mivilia.e_tech.aftersales.fragment.JLTierRulesFragment;
import com.mivilia.e_tech.app.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import cn.udesk.activity.UdeskChatActivity;
import java.util.concurrent.atomic.AtomicReference;
import stub.backend.ShopControl;

/** The member tab, points history, points and member rules, call service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberTest extends AppTestSupport {
    /**
     * Bumped by newPhone before each use and never reset, so within one JVM it keeps growing
     * across tests.
     */
    private static int phones;

    @Test
    public void memberTabShowsTierPointsUpgradeOnceAndOpensEveryButton() throws InterruptedException {
        String phone = newPhone();
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            // A new account starts at zero points, so the checks below expect the lowest tier,
            // 10000 points still needed, stored grade 0 and no dialog.
            JLLoyaltyFragment loyalty = signInThroughMemberTab(home, phone);
            View v = loyalty.requireView();
            assertEquals("Ordinary member", text(v, R.id.level));
            assertEquals("10000 points to the next tier", text(v, R.id.next_level));
            assertEquals(0, Prefs.get(main).getJlUserGrade());
            assertNull(confirmDialog(main));

            // orders earn 12,000 points: back on the tab the card turns gold, once congratulated
            ShopControl.addPoints(ShopControl.userIdOfPhone("+86" + phone), 12000, "order");
            // After the resume the tab reloads, so the checks wait. With 12,000 points, 48,000
            // remain to the next tier, which puts that tier at 60,000.
            home.pause().resume();
            waitFor("the gold card", () -> text(v, R.id.level).equals("Gold member"));
            assertEquals("12,000", text(v, R.id.num_points));
            assertEquals("¥100", text(v, R.id.gift_card_num));
            assertEquals("48000 points to the next tier", text(v, R.id.next_level));
            assertTrue(text(v, R.id.expire).startsWith("Valid until "));
            // The congratulation comes as the dialog tagged confirm_dialog, which confirmDialog
            // looks up.
            waitFor("the congratulation", () -> confirmDialog(main) != null);
            assertEquals(main.getString(R.string.congrats_gold),
                    text(confirmDialog(main).requireView(), R.id.dialog_message));
            screenshot(main, "member-gold");
            confirmDialog(main).dismiss();
            // A second return to the tab after dismissing must not congratulate again. The wait
            // ensures the stored grade has become 1 first.
            home.pause().resume();
            waitFor("the refresh", () -> Prefs.get(main).getJlUserGrade() == 1);
            // Advancing the main looper clock by 200 ms runs any delayed posts, so the assertNull
            // below also covers a dialog shown late.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            assertNull(confirmDialog(main));

            // a platinum member used this device last: the gold member is told of the lower tier
            Prefs.get(main).setJlUserGrade(2);
            home.pause().resume();
            waitFor("the downgrade warning", () -> confirmDialog(main) != null);
            assertEquals("Your membership tier is now Gold.", text(confirmDialog(main).requireView(), R.id.dialog_message));
            assertEquals(1, Prefs.get(main).getJlUserGrade());
            confirmDialog(main).dismiss();

            // 60,000 points this year make a platinum member: no more progress to show
            ShopControl.addPoints(ShopControl.userIdOfPhone("+86" + phone), 48000, "order");
            home.pause().resume();
            waitFor("the platinum card", () -> text(v, R.id.level).equals("Platinum member") && confirmDialog(main) != null);
            assertEquals(View.INVISIBLE, v.findViewById(R.id.progress_block).getVisibility());
            assertEquals(main.getString(R.string.congrats_platinum),
                    text(confirmDialog(main).requireView(), R.id.dialog_message));
            confirmDialog(main).dismiss();

            // overlays and dialogs of the tab
            FragmentManager parent = loyalty.getParentFragmentManager();
            v.findViewById(R.id.upgrade_rule).performClick();
            waitFor("the tier rules", () -> parent.findFragmentByTag("tier_rules") instanceof JLTierRulesFragment);
            ((DialogFragment) parent.findFragmentByTag("tier_rules")).dismiss();
            v.findViewById(R.id.points_gift_card).performClick();
            waitFor("the gift-card rules", () -> parent.findFragmentByTag("gift_card_rules") instanceof JLGiftCardRulesFragment);
            ((DialogFragment) parent.findFragmentByTag("gift_card_rules")).dismiss();

            // screens the tab opens
            assertStarts(main, v, R.id.vip_terms_rules, MemberRulesActivity.class);
            assertStarts(main, v, R.id.points, PointsHistoryActivity.class);
            assertStarts(main, v, R.id.orders, OrdersActivity.class);
            assertStarts(main, v, R.id.customer_service, UdeskChatActivity.class);

            // a benefit leads to live chat and to the call-service sheet
            FragmentManager child = loyalty.getChildFragmentManager();
            v.findViewById(R.id.info).performClick();
            waitFor("the benefit", () -> child.findFragmentByTag("info") instanceof JLBenefitDialogFragment);
            View benefit = ((DialogFragment) child.findFragmentByTag("info")).requireView();
            assertEquals(main.getString(R.string.benefit_consultation), text(benefit, R.id.title));
            assertEquals(main.getString(R.string.benefit_consultation_detail), text(benefit, R.id.desc));
            // The live-chat button starts the same chat screen as the customer-service button
            // above.
            benefit.findViewById(R.id.btn_livechat).performClick();
            assertEquals(UdeskChatActivity.class.getName(), nextStarted(main));
            benefit.findViewById(R.id.btn_call_service).performClick();
            waitFor("the call-service sheet", () -> child.findFragmentByTag("call_service") instanceof CallServiceFragment);

            // offline, the tab retries after 200 ms; a screen closed before then is left alone
            shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            // Any exception thrown on another thread while the screen is torn down lands in crash
            // instead of ending the run. The test rethrows it as an assertion afterwards.
            AtomicReference<Throwable> crash = new AtomicReference<>();
            Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
            home.pause().resume().pause().stop().destroy();
            // 350 ms outlasts the 200 ms retry delay, so a retry scheduled before destroy has had
            // its chance to run.
            Thread.sleep(350);
            // Restored before the check, so the handler does not leak into later tests even when
            // this one fails.
            Thread.setDefaultUncaughtExceptionHandler(before);
            if (crash.get() != null) throw new AssertionError(crash.get());
        }
    }

    @Test
    public void pointsHistoryListsThisYearWithTotalHintAndRulesMenu() {
        String phone = newPhone();
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            JLLoyaltyFragment loyalty = signInThroughMemberTab(home, phone);
            long userId = ShopControl.userIdOfPhone("+86" + phone);
            ShopControl.addPoints(userId, 1200, "order");
            ShopControl.addPoints(userId, 300, "gift_card_use");
            loyalty.requireView().findViewById(R.id.points).performClick();
            // Robolectric does not launch the started screen, so the history activity is built
            // from the recorded intent.
            Intent intent = shadowOf(main).getNextStartedActivity();
            try (ActivityController<PointsHistoryActivity> c = Robolectric.buildActivity(PointsHistoryActivity.class, intent).setup()) {
                PointsHistoryActivity history = c.get();
                ViewGroup years = history.findViewById(R.id.years);
                // History is grouped by year, and both point changes fall in the current year, so
                // there is one year block.
                waitFor("this year's points", () -> years.getChildCount() == 1);
                // The balance is 1200 earned minus 300 used, which gives 900.
                assertEquals("900", text(history.getWindow().getDecorView(), R.id.points));
                View year = years.getChildAt(0);
                assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), text(year, R.id.year));
                assertEquals("1,200", text(year, R.id.points_get));
                assertEquals("300", text(year, R.id.points_use));
                assertEquals(2, ((ViewGroup) year.findViewById(R.id.history)).getChildCount());
                // isShown and a positive height check that the year's history list is expanded and
                // laid out, not merely present with two rows.
                assertTrue(year.findViewById(R.id.history).isShown() && year.findViewById(R.id.history).getHeight() > 0);
                screenshot(history, "member-points-history");

                history.findViewById(R.id.points_gift_card_hint).performClick();
                waitFor("the gift-card hint", () -> history.getSupportFragmentManager()
                        .findFragmentByTag("gift_card_rules") instanceof JLGiftCardRulesFragment);
                shotDialog((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("gift_card_rules"), "member-gift-card-hint");
                ((DialogFragment) history.getSupportFragmentManager().findFragmentByTag("gift_card_rules")).dismiss();

                shadowOf(history).clickMenuItem(R.id.rules);
                assertEquals(PointsRulesActivity.class.getName(), nextStarted(history));
            }
        }
    }

    @Test
    public void pointsRulesAndMemberRulesShowTheirText() {
        // The bare activity only serves as a context for the two intents.
        Activity context = Robolectric.buildActivity(Activity.class).get();
        try (ActivityController<PointsRulesActivity> c = Robolectric.buildActivity(PointsRulesActivity.class,
                new Intent(context, PointsRulesActivity.class)).setup()) {
            assertTrue(text(c.get().getWindow().getDecorView(), R.id.content).startsWith("Earning points"));
            screenshot(c.get(), "member-points-rules");
        }
        try (ActivityController<MemberRulesActivity> c = Robolectric.buildActivity(MemberRulesActivity.class,
                new Intent(context, MemberRulesActivity.class)).setup()) {
            assertTrue(text(c.get().getWindow().getDecorView(), R.id.content).startsWith("Membership tiers"));
            screenshot(c.get(), "member-member-rules");
        }
    }

    @Test
    public void callServiceOpensTheDialerOnTheServiceNumber() {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            JLLoyaltyFragment loyalty = signInThroughMemberTab(home, newPhone());
            loyalty.requireView().findViewById(R.id.phone_call).performClick();
            FragmentManager child = loyalty.getChildFragmentManager();
            waitFor("the call-service sheet", () -> child.findFragmentByTag("call_service") instanceof CallServiceFragment);
            CallServiceFragment sheet = (CallServiceFragment) child.findFragmentByTag("call_service");
            shotDialog(sheet, "member-call-service");
            sheet.requireView().findViewById(R.id.btn_call_service).performClick();
            Intent dial = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4000-123-456", dial.getDataString());
            // After the dial intent the sheet removes itself, and the tag lookup then returns
            // null.
            waitFor("the sheet to close", () -> child.findFragmentByTag("call_service") == null);
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    static void shotDialog(DialogFragment f, String name) {
        // Both sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a dialog not yet laid out can have. The PNG goes to the folder in the
        // screenshot.dir system property. When that property is unset, the File constructor uses
        // the name alone, relative to the working directory. A write failure becomes an
        // AssertionError so the test fails.
        View root = f.getDialog().getWindow().getDecorView();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(System.getProperty("screenshot.dir"), name + ".png"))) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String newPhone() {
        // The counter plus the clock's remainder mod 5000 gives a four-digit suffix. For example,
        // a count of 1 and a remainder of 42 give 0043, and the phone is 13710100043.
        return String.format("1371010%04d", ++phones + (int) (System.nanoTime() % 5000));
    }

    private static ActivityController<MainActivity> startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity main = controller.get();
        // The agree button is clicked without checking that the welcome block is showing.
        main.findViewById(R.id.btn_agree).performClick();
        // The shell counts as ready once its tab bar exists with five tabs.
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
        return controller;
    }

    /** Taps the member tab as a guest, signs a new phone in where it leads, and answers the tab. */
    private JLLoyaltyFragment signInThroughMemberTab(ActivityController<MainActivity> home, String phone) {
        MainActivity main = home.get();
        ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildAt(4).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The main screen is paused and stopped while sign-in runs, as it would be behind another
        // screen. The restart it is handed, and the resume after, bring it back to the foreground.
        home.pause().stop();
        registerNewPhone(main, request, phone, home::restart);
        home.resume();
        Fragment shell = main.getSupportFragmentManager().findFragmentById(R.id.pager);
        FragmentManager pages = ((HomeJustLuxeFragment) shell).getChildFragmentManager();
        // The member page is tagged f4 in the shell's child manager. It is only taken as loaded
        // once its no_ field has text, which arrives asynchronously.
        waitFor("the member card", () -> pages.findFragmentByTag("f4") != null
                && pages.findFragmentByTag("f4").getView() != null
                && text(pages.findFragmentByTag("f4").getView(), R.id.no_).length() > 0);
        screenshot(main, "member-tab");
        return (JLLoyaltyFragment) pages.findFragmentByTag("f4");
    }

    /**
     * Returns null when no confirm dialog is showing, which the assertNull checks rely on.
     */
    private static DialogFragment confirmDialog(androidx.fragment.app.FragmentActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // A wrong id fails here as an assertion rather than as a NullPointerException on the next
        // line.
        assertNotNull(view);
        return view.getText().toString();
    }

    private static String nextStarted(Activity from) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    private static void assertStarts(Activity main, View root, int button, Class<?> screen) {
        root.findViewById(button).performClick();
        assertEquals(screen.getName(), nextStarted(main));
    }
}

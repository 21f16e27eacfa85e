package com.mivilia.e_tech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.NotificationsActivity;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.activity.SettingActivity;
import com.mivilia.e_tech.activity.UpdateAccountActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.event.CartBadgeUpdate;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Issue 5: the home shell and feed, the notification centre and its badge, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTestSupport {

    @Test
    public void shellTabsSignInForTheBagThenBadgeBirthdayHintAndMenu() {
        try (ActivityController<MainActivity> home = startApp()) {
            MainActivity main = home.get();
            agree(main);
            screenshot(main, "home-shell");

            // a guest's bag asks for sign-in and opens after it
            signIn(home, 2, "13800005101");
            assertEquals(2, pager(main).getCurrentItem());
            assertTrue(tab(main, 2).isSelected());

            // the badge counts the cart, then follows the bag's events
            ASApi.getApi(main).addCartItem(2, 6, 0, 2).blockingFirst();
            home.pause().resume();
            TextView badge = tab(main, 2).findViewById(R.id.badge);
            waitFor("the bag badge", () -> badge.getVisibility() == View.VISIBLE);
            assertEquals("2", badge.getText().toString());
            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.ADD, 3));
            assertEquals("5", badge.getText().toString());
            EventBus.getDefault().post(new CartBadgeUpdate(CartBadgeUpdate.Type.REMOVE, 5));
            assertEquals(View.GONE, badge.getVisibility());

            // a member without a birthday is asked for it
            View hint = main.findViewById(R.id.birthday_hint);
            waitFor("the birthday hint", () -> hint.getVisibility() == View.VISIBLE);
            clickTab(main, 0);
            screenshot(main, "home-member");
            hint.performClick();
            Intent birthday = shadowOf(main).getNextStartedActivity();
            assertEquals(UpdateAccountActivity.class.getName(), birthday.getComponent().getClassName());
            assertEquals(1, birthday.getIntExtra("extra_type", -1));

            // the toolbar's icons
            main.findViewById(R.id.scan).performClick();
            assertEquals(ScanQRActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.notifications).performClick();
            assertEquals(NotificationsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            main.findViewById(R.id.settings).performClick();
            Intent settings = shadowOf(main).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals(1, settings.getIntExtra("extra_from", 0));
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    static ActivityController<MainActivity> startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static void agree(MainActivity main) {
        main.findViewById(R.id.btn_agree).performClick();
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
    }

    static ViewPager2 pager(MainActivity main) {
        return main.findViewById(R.id.jl_pager);
    }

    static View tab(MainActivity main, int index) {
        return ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildAt(index);
    }

    static void clickTab(MainActivity main, int index) {
        tab(main, index).performClick();
    }

    /** Clicks a members' tab (2 or 4) and signs a new phone in with the code the stand-in sent. */
    void signIn(ActivityController<MainActivity> home, int tabIndex, String phone) {
        MainActivity main = home.get();
        clickTab(main, tabIndex);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
        assertTrue(request.getBooleanExtra("from_jl", false));
        home.pause().stop();
        try (ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, request).setup()) {
            LoginActivity login = c.get();
            ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
            login.findViewById(R.id.btn_send_code).performClick();
            waitFor("the code", () -> backend.lastVerifyCode("+86" + phone) != null);
            ((EditText) login.findViewById(R.id.et_code)).setText(backend.lastVerifyCode("+86" + phone));
            ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(true);
            login.findViewById(R.id.btn_get_started).performClick();
            waitFor("the register offer", () -> login.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null);
            ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("confirm_dialog"))
                    .requireView().findViewById(R.id.negative).performClick();
            waitFor("the sign-in", login::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        }
        home.restart();
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        home.resume();
    }
}

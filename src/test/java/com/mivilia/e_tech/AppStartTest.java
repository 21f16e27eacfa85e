/*
 * Drives a first launch from the launcher intent: the consent block must show, agreeing signs a
 * guest in through the local backend, and the home shell must then appear with a stored access
 * token and five tabs. Screenshots record the consent screen and the home shell that follows.
 */
package com.mivilia.e_tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.fragment.HomeJustLuxeFragment;
import com.mivilia.e_tech.app.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestSupport {

    @Test
    public void freshInstallShowsConsentThenGuestLoginOpensTheFiveTabShell() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start and resume, so the consent views exist before findViewById.
        // Try-with-resources closes the controller, which ends the activity when the test ends.
        try (ActivityController<MainActivity> controller =
                     Robolectric.buildActivity(MainActivity.class, launcher).setup()) {
            MainActivity activity = controller.get();
            View welcome = activity.findViewById(R.id.welcome_block);
            assertEquals(View.VISIBLE, welcome.getVisibility());
            screenshot(activity, "start-consent");

            activity.findViewById(R.id.btn_agree).performClick();
            // The guest sign-in reply comes back on another thread, so waitFor keeps idling the
            // main looper until the pager holds the home fragment and its tab strip is inflated.
            waitFor("the home shell after guest login", () ->
                    activity.getSupportFragmentManager().findFragmentById(R.id.pager) instanceof HomeJustLuxeFragment
                            && activity.findViewById(R.id.jl_tabs) != null);

            assertTrue(Prefs.get(activity).getAccessToken() != null);
            ViewGroup tabs = activity.findViewById(R.id.jl_tabs);
            assertEquals(5, tabs.getChildCount());
            screenshot(activity, "start-home");
        }
    }
}

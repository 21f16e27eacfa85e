/*
 * Drives the after-sales self-service flow end to end, starting from a simulated push notification
 * rather than a tap. The push receiver turns a NOTIFICATION_OPENED intent into an
 * AfterSaleActivity launch, and that recorded intent is reused to build a real controller. The
 * test then walks brand list, appliance grid, model page with video and FAQ, answer page and the
 * contact and dial intents, and backs out through the fragments stacked in the container. The grid
 * and faqs helpers read from whatever fragment is on top, so each is only reached after a check
 * that the expected fragment type is showing.
 */
package com.mivilia.e_tech.brand;

import static com.mivilia.e_tech.brand.BrandHubTest.startAsGuest;
import static com.mivilia.e_tech.brand.BrandHubTest.text;
import static com.mivilia.e_tech.brand.BrandHubTest.top;
import static com.mivilia.e_tech.brand.BrandHubTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.AfterSaleActivity;
import com.mivilia.e_tech.aftersales.activity.ContactActivity;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.fragment.ApplianceModelFragment;
import com.mivilia.e_tech.aftersales.fragment.AppliancesFragment;
import com.mivilia.e_tech.aftersales.fragment.SolutionFragment;
import com.mivilia.e_tech.app.JPushReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** After-sales self-service, opened from an "aftersales" push for a house. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AfterSalesServiceTest extends AppTestSupport {

    @Test
    public void pushedHouseBrandsLeadToAppliancesFaqVideoAndSolution() {
        // The main activity stays open for the whole scope so the guest session it set up remains
        // in place.
        try (ActivityController<MainActivity> main = startAsGuest()) {
            Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
            // The payload's type selects the after-sales screen and house_id 1 selects the house
            // whose brands are listed.
            opened.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"aftersales\",\"house_id\":1}");
            new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
            // Robolectric records the receiver's startActivity instead of launching it, and
            // getNextStartedActivity pops that record so its intent can be fed to buildActivity
            // below.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AfterSaleActivity.class.getName(), intent.getComponent().getClassName());

            try (ActivityController<AfterSaleActivity> c =
                         Robolectric.buildActivity(AfterSaleActivity.class, intent).setup()) {
                AfterSaleActivity hub = c.get();
                RecyclerView brands = hub.findViewById(R.id.recyclerView);
                // Brands load asynchronously, so waitFor polls until both rows are attached before
                // their names are read.
                waitFor("the house's brands", () -> brands.getChildCount() == 2);
                assertEquals("Aurelia", text(brands.getChildAt(0), R.id.name));
                assertEquals("Nordhem", text(brands.getChildAt(1), R.id.name));
                screenshot(hub, "aftersales-house-brands");

                // Tapping the first brand's logo pushes the category fragment and hides the brand
                // list instead of removing it, which is why the list can become visible again at
                // the end.
                brands.getChildAt(0).findViewById(R.id.logo).performClick();
                waitFor("the appliance categories", () -> top(hub) instanceof AppliancesFragment
                        && grid(hub).getChildCount() == 2);
                assertEquals(View.GONE, brands.getVisibility());
                assertEquals("烤箱", text(grid(hub).getChildAt(0), R.id.label));
                // A positive intrinsic width shows the category button's icon drawable actually
                // loaded rather than staying empty.
                assertTrue(grid(hub).getChildAt(0).findViewById(R.id.btn).getBackground().getIntrinsicWidth() > 0);
                screenshot(hub, "aftersales-appliances");

                grid(hub).getChildAt(0).findViewById(R.id.btn).performClick();
                waitFor("the model's FAQ", () -> top(hub) instanceof ApplianceModelFragment
                        && faqs(hub).getChildCount() == 2);
                assertEquals("蒸烤箱 SO-60", hub.getTitleView().getText().toString());
                View page = top(hub).requireView();
                assertEquals(View.VISIBLE, page.findViewById(R.id.frame).getVisibility());
                screenshot(hub, "aftersales-model");

                // the video plays through the cache, and goes full screen and back
                page.findViewById(R.id.cover).performClick();
                assertEquals(View.VISIBLE, page.findViewById(R.id.progress).getVisibility());
                page.findViewById(R.id.full_screen_on).performClick();
                // Pressing full screen alone does not rotate under Robolectric, so the landscape
                // change is applied by hand with a copied configuration.
                c.configurationChange(orientation(hub, Configuration.ORIENTATION_LANDSCAPE));
                assertEquals(View.GONE, hub.getToolbar().getVisibility());
                assertEquals(View.GONE, faqs(hub).getVisibility());
                // In full screen, back only leaves full screen: the model fragment stays on top,
                // as the next assertions check.
                hub.getOnBackPressedDispatcher().onBackPressed();
                c.configurationChange(orientation(hub, Configuration.ORIENTATION_PORTRAIT));
                assertTrue(top(hub) instanceof ApplianceModelFragment);
                assertEquals(View.VISIBLE, hub.getToolbar().getVisibility());
                assertEquals(View.VISIBLE, faqs(hub).getVisibility());

                // an answer: "not solved" offers the message form and, in business hours, a call
                ViewGroup questions = ((ViewGroup) faqs(hub).getChildAt(0)).findViewById(R.id.faq2_container);
                questions.getChildAt(0).performClick();
                waitFor("the answer", () -> top(hub) instanceof SolutionFragment);
                View answer = top(hub).requireView();
                assertEquals("烤箱不加热", text(answer, R.id.issue));
                answer.findViewById(R.id.no).performClick();
                // The "no" vote completes asynchronously, so the contact block is polled for
                // rather than asserted at once.
                waitFor("the vote", () -> answer.findViewById(R.id.contact_block).getVisibility() == View.VISIBLE);
                assertEquals(hub.getString(R.string.feel_free_to_contact_us), text(answer, R.id.text));
                screenshot(hub, "aftersales-solution");
                answer.findViewById(R.id.btn_message).performClick();
                // waitForStarted consumes each recorded intent, so the message intent must be
                // taken before the call button is tapped.
                Intent contact = waitForStarted(hub);
                assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
                // extra_brand carries the brand as Gson JSON; id 1 matches the first brand tapped
                // above.
                Brand brand = new Gson().fromJson(contact.getStringExtra("extra_brand"), Brand.class);
                assertEquals(1, brand.getId());
                View call = answer.findViewById(R.id.btn_call);
                // Comparing with the brand's own business-hour check keeps this assertion true
                // whatever the time of day the test runs.
                assertEquals(brand.getInformation().inBusinessHour(), call.isEnabled());
                call.performClick();
                Intent dial = waitForStarted(hub);
                assertEquals(Intent.ACTION_DIAL, dial.getAction());
                assertEquals("tel:400-800-1001", dial.getDataString());

                // a model whose video has no screenshot still plays it from the cover
                hub.getOnBackPressedDispatcher().onBackPressed();
                hub.getOnBackPressedDispatcher().onBackPressed();
                waitFor("the appliance categories", () -> top(hub) instanceof AppliancesFragment
                        && grid(hub).getChildCount() == 2);
                // The second category's model has one FAQ group and a video with no screenshot;
                // tapping its cover must still start playback.
                grid(hub).getChildAt(1).findViewById(R.id.btn).performClick();
                waitFor("the second model's FAQ", () -> top(hub) instanceof ApplianceModelFragment
                        && faqs(hub).getChildCount() == 1);
                View uncovered = top(hub).requireView();
                uncovered.findViewById(R.id.cover).performClick();
                assertEquals(View.VISIBLE, uncovered.findViewById(R.id.progress).getVisibility());

                // back walks back to the house's brands
                hub.getOnBackPressedDispatcher().onBackPressed();
                hub.getOnBackPressedDispatcher().onBackPressed();
                waitFor("the house's brands", () -> top(hub) == null && brands.getVisibility() == View.VISIBLE);
                assertFalse(hub.isFinishing());
            }
        }
    }

    /**
     * Called only after the caller checked the top fragment's type; with no fragment on top, top
     * returns null and this throws.
     */
    private static RecyclerView grid(AfterSaleActivity hub) {
        return top(hub).requireView().findViewById(R.id.recyclerView);
    }

    private static ViewGroup faqs(AfterSaleActivity hub) {
        return top(hub).requireView().findViewById(R.id.faq_container);
    }

    /**
     * Copying the current configuration keeps every other field, so only the orientation differs
     * in the change passed to the controller.
     */
    private static Configuration orientation(AfterSaleActivity hub, int orientation) {
        Configuration config = new Configuration(hub.getResources().getConfiguration());
        config.orientation = orientation;
        return config;
    }
}

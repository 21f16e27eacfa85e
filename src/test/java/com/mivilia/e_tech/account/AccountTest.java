/*
 * Starts the app from its launcher intent in Robolectric against the local backend and walks
 * through consent, legal documents, guest and member sign-in, settings, account editing, update
 * offers, permissions and API error handling. Each test starts MainActivity with startApp and
 * agrees to consent. It reaches the next screen by clicking, taking the started intent from the
 * shadow and building that screen with its own controller. A screen that another screen covers is
 * paused and stopped, then restarted, so results and reloads come in the order a device gives
 * them. Server state is read back with askUser, and waits go through waitFor because replies land
 * on network threads.
 */
package com.mivilia.e_tech.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.AboutActivity;
import com.mivilia.e_tech.activity.AccountActivity;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.DocType;
import com.mivilia.e_tech.activity.LoginActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.PermissionsActivity;
import com.mivilia.e_tech.activity.SettingActivity;
import com.mivilia.e_tech.activity.TosActivity;
import com.mivilia.e_tech.activity.UnregisterAppliedActivity;
import com.mivilia.e_tech.activity.UpdateAccountActivity;
import com.mivilia.e_tech.aftersales.activity.AddressBookActivity;
import com.mivilia.e_tech.aftersales.activity.ReturnPolicyActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.User;
import com.mivilia.e_tech.app.Prefs;
import com.mivilia.e_tech.core.api.ETError;
import com.mivilia.e_tech.fragment.AppUpdateDialogFragment;
import com.mivilia.e_tech.fragment.NewPolicyDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** First start, sign-in, settings and account, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTestSupport {

    @Test
    public void consentLinksDenyAndAgreeSignInAGuest() {
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            screenshot(main, "account-consent");
            // The consent text holds two links, the first to the terms of service and the second
            // to the privacy policy; clickSpan asserts there are exactly two.
            assertDoc(main, clickSpan(main, R.id.tip_read_tos, 0), DocType.TERMS_OF_SERVICE);
            assertDoc(main, clickSpan(main, R.id.tip_read_tos, 1), DocType.PRIVACY_POLICY);

            // Denying does not close the app at once: a dialog asks again, and its positive button
            // only dismisses it, leaving the consent screen up.
            main.findViewById(R.id.btn_deny).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.check_again), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertFalse(ask.isShowing());
            assertFalse(main.isFinishing());

            // After agreeing, the app holds a guest. A guest id and a positive user id exist, but
            // isLoggedIn stays false until a phone signs in.
            agree(main);
            Prefs prefs = Prefs.get(main);
            assertNotNull(prefs.getGuestId());
            assertTrue(prefs.getUserId() > 0);
            assertFalse(prefs.isLoggedIn());
        }
        // Clearing Prefs makes the next start a fresh install again, so consent shows. This time
        // the dialog's negative button is pressed and the activity finishes.
        Prefs.get(RuntimeEnvironment.getApplication()).clear();
        try (ActivityController<MainActivity> c = startApp()) {
            c.get().findViewById(R.id.btn_deny).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog())
                    .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertTrue(c.get().isFinishing());
        }
    }

    @Test
    public void olderAcceptedPolicyAsksAgainAndDecliningClosesTheApp() {
        try (ActivityController<MainActivity> c = startApp()) {
            agree(c.get());
        }
        // An accepted policy version of 1 makes the next start show the new-policy dialog.
        // Accepting stores 2; declining finishes the app and keeps 1.
        Prefs.get(RuntimeEnvironment.getApplication()).setAcceptedPrivacyPolicyVersion(1);
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            NewPolicyDialogFragment dialog = policyDialog(main);
            TextView detail = dialog.requireView().findViewById(R.id.updates_detail);
            ((Spanned) detail.getText()).getSpans(0, detail.length(), ClickableSpan.class)[0].onClick(detail);
            assertDoc(main, shadowOf(main).getNextStartedActivity(), DocType.PRIVACY_POLICY);
            dialog.requireView().findViewById(R.id.positive).performClick();
            // The dialog is removed through a fragment transaction, so the wait lets the main
            // looper commit it before the stored version is read.
            waitFor("the dialog to close", () -> policyDialogOrNull(main) == null);
            assertEquals(2, Prefs.get(main).getAcceptedPrivacyPolicyVersion());
        }
        Prefs.get(RuntimeEnvironment.getApplication()).setAcceptedPrivacyPolicyVersion(1);
        try (ActivityController<MainActivity> c = startApp()) {
            policyDialog(c.get()).requireView().findViewById(R.id.negative).performClick();
            assertTrue(c.get().isFinishing());
            assertEquals(1, Prefs.get(c.get()).getAcceptedPrivacyPolicyVersion());
        }
    }

    @Test
    public void legalDocumentsOpenFromSignInAndSettings() throws Exception {
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            agree(main);
            // Tab index 4 is the member tab. For a guest, clicking it starts LoginActivity, whose
            // intent is taken from the shadow below.
            clickTab(main, 4);
            try (ActivityController<LoginActivity> l = Robolectric.buildActivity(LoginActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup()) {
                assertDoc(l.get(), clickSpan(l.get(), R.id.tip_read_tos, 0), DocType.TERMS_OF_SERVICE);
                assertDoc(l.get(), clickSpan(l.get(), R.id.tip_read_tos, 1), DocType.PRIVACY_POLICY);
            }
            try (ActivityController<SettingActivity> s = openSettings(main)) {
                // The rows are listed in the order of DocType's constants, so row i must open
                // DocType.values()[i]. Reordering either list breaks the check.
                int[] rows = {R.id.btn_tos, R.id.btn_privacy_policy, R.id.btn_personal_data_shared,
                        R.id.btn_personal_data_collected};
                for (int i = 0; i < rows.length; i++) {
                    s.get().findViewById(rows[i]).performClick();
                    assertDoc(s.get(), shadowOf(s.get()).getNextStartedActivity(), DocType.values()[i]);
                }
            }
        }
    }

    @Test
    public void signInFromTheMemberTabRegistersANewPhoneAndOpensTheTab() {
        String phone = "13900000401";
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            agree(main);
            String guestToken = Prefs.get(main).getAccessToken();
            long guestId = Prefs.get(main).getUserId();
            // signIn clicks the member tab and registers the phone as new, so the guest's data
            // moves to a member account.
            signIn(c, phone);

            Prefs prefs = Prefs.get(main);
            assertTrue(prefs.isLoggedIn());
            assertEquals(phone, prefs.getPhoneNumber());
            // the guest became the member, under the token the server gave the member
            assertEquals(guestId, prefs.getUserId());
            assertNotEquals(guestToken, prefs.getAccessToken());
            // The sign-in result brings the home back on the member tab, which is page 4 of the
            // pager.
            waitFor("the member tab", () -> pager(main).getCurrentItem() == 4);
            screenshot(main, "account-member-tab");
            // askUser reads the user from the server with the stored session, confirming that the
            // member's username is the phone.
            assertEquals(phone, askUser(main).getUsername());
        }
    }

    @Test
    public void signInChecksNumberAndCodeAndAKnownPhoneSignsStraightIn() {
        String phone = "13900000402";
        try (ActivityController<MainActivity> c = startApp()) {
            // The first start registers the phone so the backend knows it. After Prefs is cleared,
            // the second start signs the same phone in without the register offer.
            agree(c.get());
            signIn(c, phone);
        }
        Prefs.get(RuntimeEnvironment.getApplication()).clear();
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            agree(main);
            clickTab(main, 4);
            Intent request = shadowOf(main).getNextStartedActivity();
            try (ActivityController<LoginActivity> l = Robolectric.buildActivity(LoginActivity.class, request).setup()) {
                LoginActivity login = l.get();
                // A ten-digit number starting with 2 is refused: an invalid-number toast shows and
                // the send button stays enabled, so no code is requested.
                type(login, R.id.et_phone, "2390000040");
                login.findViewById(R.id.btn_send_code).performClick();
                assertTrue(login.findViewById(R.id.btn_send_code).isEnabled());
                assertEquals(login.getString(R.string.msg_invalid_phone_number), toastText());

                // Clears the backend's record of when a code last went to this phone; the
                // registration earlier in this test set that record.
                backend.forgetVerifyCodeTime("+86" + phone);
                type(login, R.id.et_phone, phone);
                login.findViewById(R.id.btn_send_code).performClick();
                // A valid number disables the send button as the code request goes out.
                assertFalse(login.findViewById(R.id.btn_send_code).isEnabled());
                waitFor("the code", () -> backend.lastVerifyCode("+86" + phone) != null);
                screenshot(login, "account-login");
                // 12345 is not the code the backend sent, so the sign-in is refused with the
                // invalid-code toast and the screen stays open.
                type(login, R.id.et_code, "12345");
                ((CheckBox) login.findViewById(R.id.check_agree)).setChecked(true);
                login.findViewById(R.id.btn_get_started).performClick();
                assertEquals(login.getString(R.string.msg_invalid_verify_code), toastText());

                type(login, R.id.et_code, backend.lastVerifyCode("+86" + phone));
                login.findViewById(R.id.btn_get_started).performClick();
                waitFor("the sign-in", login::isFinishing);
                assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
                // A known phone signs straight in, so no confirm_dialog register offer was added.
                assertNull(login.getSupportFragmentManager().findFragmentByTag("confirm_dialog"));
            }
            assertTrue(Prefs.get(main).isLoggedIn());
            assertEquals(phone, askUser(main).getUsername());
        }
    }

    @Test
    public void settingsRowsOpenTheirScreensAndLogoutRestartsAtConsent() {
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            agree(main);
            signIn(c, "13900000403");
            try (ActivityController<SettingActivity> s = openSettings(main)) {
                SettingActivity settings = s.get();
                screenshot(settings, "account-settings");
                // The language row is expected to be hidden. assertOpens only checks the target
                // class of each row and builds none of those screens.
                assertEquals(View.GONE, settings.findViewById(R.id.btn_language).getVisibility());
                assertOpens(settings, R.id.btn_address_book, AddressBookActivity.class);
                assertOpens(settings, R.id.btn_about_us, AboutActivity.class);
                assertOpens(settings, R.id.btn_account_safety, AccountActivity.class);
                assertOpens(settings, R.id.btn_privacy_settings, PermissionsActivity.class);
                assertOpens(settings, R.id.btn_return_policy, ReturnPolicyActivity.class);

                // Logging out asks first. Confirming clears the login state and the token,
                // finishes settings and starts MainActivity.
                settings.findViewById(R.id.btn_logout).performClick();
                DialogFragment ask = confirmDialog(settings);
                ask.requireView().findViewById(R.id.positive).performClick();
                assertTrue(settings.isFinishing());
                assertFalse(Prefs.get(settings).isLoggedIn());
                assertNull(Prefs.get(settings).getAccessToken());
                Intent restart = shadowOf(settings).getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
                // The restart intent is built into a fresh MainActivity to check that it lands on
                // the consent block again.
                try (ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, restart).setup()) {
                    assertEquals(View.VISIBLE, again.get().findViewById(R.id.welcome_block).getVisibility());
                }
            }
        }
    }

    @Test
    public void accountShowsTheMemberAndTheNicknameEditedOnTheServer() {
        String phone = "13900000404";
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            agree(main);
            signIn(c, phone);
            try (ActivityController<SettingActivity> s = openSettings(main);
                 ActivityController<AccountActivity> a = open(s.get(), R.id.btn_account_safety, AccountActivity.class)) {
                AccountActivity account = a.get();
                // The account screen loads the member from the server, and Prefs holds the JL user
                // only once that reply is handled.
                waitFor("the account", () -> Prefs.get(account).getJLUser() != null);
                // The phone is shown masked, keeping its first three and last four digits:
                // 13900000404 becomes 139****0404.
                assertEquals("139****0404", text(account, R.id.phone));
                assertEquals(phone, text(account, R.id.nickname));
                screenshot(account, "account-account");
                // The phone row and the unregister row both start UpdateAccountActivity, with
                // EXTRA_TYPE 2 and 3. startedType returns -1 when the extra is missing.
                assertEquals(2, startedType(account, R.id.btn_phone));
                assertEquals(3, startedType(account, R.id.btn_unregister));

                account.findViewById(R.id.btn_nickname).performClick();
                Intent edit = shadowOf(account).getNextStartedActivity();
                // The account screen is stopped while the edit screen runs and is restarted
                // afterwards, as on a device. On resume it reloads and shows the name saved on the
                // server.
                a.pause().stop();
                try (ActivityController<UpdateAccountActivity> u = Robolectric.buildActivity(UpdateAccountActivity.class, edit).setup()) {
                    assertEquals(phone, text(u.get(), R.id.et_name));
                    type(u.get(), R.id.et_name, "Mei");
                    screenshot(u.get(), "account-nickname");
                    u.get().findViewById(R.id.btn_confirm).performClick();
                    waitFor("the nickname saved", u.get()::isFinishing);
                }
                a.restart().resume();
                // The reload reply comes from another thread, so the new name is waited for rather
                // than read at once.
                waitFor("the new nickname", () -> "Mei".equals(text(account, R.id.nickname)));
                assertEquals("Mei", askUser(main).getDisplayName());
            }
        }
    }

    @Test
    public void birthdayOnceChangePhoneInTwoStepsAndUnregister() {
        String phone = "13900000405", newPhone = "13900000415";
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            agree(main);
            signIn(c, phone);
            // Tab 0 shows a birthday hint for a member whose birthday is not set yet.
            clickTab(main, 0);
            waitFor("the birthday hint", () -> main.findViewById(R.id.birthday_hint).getVisibility() == View.VISIBLE);
            main.findViewById(R.id.birthday_hint).performClick();
            Intent birthday = shadowOf(main).getNextStartedActivity();
            try (ActivityController<UpdateAccountActivity> u = Robolectric.buildActivity(UpdateAccountActivity.class, birthday).setup()) {
                u.get().findViewById(R.id.birthday_option).performClick();
                idle();
                // The picker is a DialogFragment tagged birthday. Pressing OK without changing it
                // keeps its initial value, shown as 1-1.
                DialogFragment picker = (DialogFragment) u.get().getSupportFragmentManager().findFragmentByTag("birthday");
                picker.requireView().findViewById(R.id.btn_ok).performClick();
                assertEquals("1-1", text(u.get(), R.id.birthday));
                u.get().findViewById(R.id.btn_confirm).performClick();
                waitFor("the birthday saved", u.get()::isFinishing);
            }
            waitFor("the hint gone", () -> main.findViewById(R.id.birthday_hint).getVisibility() == View.GONE);
            User user = askUser(main);
            assertEquals("1-1", user.getUserVip().getBirthday());
            // Storing the server's user, which now has a birthday, makes the screen opened again
            // with the same intent hide its confirm button, so the birthday is set only once.
            Prefs.get(main).setJLUser(user);
            try (ActivityController<UpdateAccountActivity> u = Robolectric.buildActivity(UpdateAccountActivity.class, birthday).setup()) {
                assertEquals(View.GONE, u.get().findViewById(R.id.btn_confirm).getVisibility());
            }

            // These two controllers stay open across the phone change and unregister steps, so
            // they are not in try-with-resources; they are closed by hand at the end.
            ActivityController<SettingActivity> s = openSettings(main);
            ActivityController<AccountActivity> a = open(s.get(), R.id.btn_account_safety, AccountActivity.class);
            waitFor("the account", () -> Prefs.get(main).getJLUser() != null);
            // change phone: the code goes to the current phone as the screen opens
            backend.forgetVerifyCodeTime("+86" + phone);
            a.get().findViewById(R.id.btn_phone).performClick();
            Intent change = shadowOf(a.get()).getNextStartedActivity();
            a.pause().stop();
            try (ActivityController<UpdateAccountActivity> u = Robolectric.buildActivity(UpdateAccountActivity.class, change).setup()) {
                UpdateAccountActivity update = u.get();
                // The code to the current phone is requested as the screen opens, without a click.
                waitFor("the code to the current phone", () -> backend.lastVerifyCode("+86" + phone) != null);
                screenshot(update, "account-change-phone");
                type(update, R.id.et_code, backend.lastVerifyCode("+86" + phone));
                update.findViewById(R.id.btn_confirm).performClick();
                // Confirming the current phone's code shows the number block for the new phone.
                waitFor("the new-number step", () -> update.findViewById(R.id.number_block).getVisibility() == View.VISIBLE);
                // A seven-digit number fails validation with a toast, even with a code typed, and
                // the screen stays open.
                type(update, R.id.et_phone, "1390000");
                type(update, R.id.et_code, "123456");
                update.findViewById(R.id.btn_confirm).performClick();
                assertEquals(update.getString(R.string.msg_invalid_phone_number), toastText());
                assertFalse(update.isFinishing());

                type(update, R.id.et_phone, newPhone);
                update.findViewById(R.id.btn_send_code).performClick();
                waitFor("the code to the new phone", () -> backend.lastVerifyCode("+86" + newPhone) != null);
                type(update, R.id.et_code, backend.lastVerifyCode("+86" + newPhone));
                update.findViewById(R.id.btn_confirm).performClick();
                waitFor("the phone changed", update::isFinishing);
            }
            // On resume the account screen shows the new phone masked, 13900000415 becoming
            // 139****0415.
            a.restart().resume();
            assertEquals("139****0415", text(a.get(), R.id.phone));
            assertEquals(newPhone, askUser(main).getUsername());

            a.get().findViewById(R.id.btn_unregister).performClick();
            Intent unregister = shadowOf(a.get()).getNextStartedActivity();
            try (ActivityController<UpdateAccountActivity> u = Robolectric.buildActivity(UpdateAccountActivity.class, unregister).setup()) {
                UpdateAccountActivity update = u.get();
                // The unregister screen shows its notice from a bundled asset page in its WebView.
                assertEquals("file:///android_asset/unregister_notice.html",
                        shadowOf((WebView) update.findViewById(R.id.webview)).getLastLoadedUrl());
                screenshot(update, "account-unregister");
                update.findViewById(R.id.btn_confirm).performClick();
                confirmDialog(update).requireView().findViewById(R.id.positive).performClick();
                // The applied screen starts only after the server accepts the request. peek waits
                // for it without taking the intent, which the next line takes.
                waitFor("the applied screen", () -> shadowOf(update).peekNextStartedActivity() != null);
                Intent applied = shadowOf(update).getNextStartedActivity();
                assertEquals(UnregisterAppliedActivity.class.getName(), applied.getComponent().getClassName());
                try (ActivityController<UnregisterAppliedActivity> d = Robolectric.buildActivity(UnregisterAppliedActivity.class, applied).setup()) {
                    screenshot(d.get(), "account-unregister-applied");
                    d.get().findViewById(R.id.btn_back).performClick();
                    Intent home = shadowOf(d.get()).getNextStartedActivity();
                    assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
                    // Back from the applied screen goes to MainActivity with CLEAR_TOP, which
                    // drops the screens above it in the task.
                    assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
                }
            }
            // The server records when the deletion was applied.
            assertNotNull(askUser(main).getDeletionAppliedAt());
            a.close();
            s.close();
        }
    }

    @Test
    public void aboutShowsTheAppAndAnswersCancelled() {
        try (ActivityController<MainActivity> c = startApp()) {
            agree(c.get());
            try (ActivityController<SettingActivity> s = openSettings(c.get());
                 ActivityController<AboutActivity> a = open(s.get(), R.id.btn_about_us, AboutActivity.class)) {
                AboutActivity about = a.get();
                screenshot(about, "account-about");
                assertEquals(about.getString(R.string.app_name), text(about, R.id.app_name_text));
                // The version line is the screens_version format filled with 1.3.0. The download
                // block stays hidden when About opens without a download URL.
                assertEquals(about.getString(R.string.screens_version, "1.3.0"), text(about, R.id.version));
                assertEquals(View.GONE, about.findViewById(R.id.download_block).getVisibility());
                // Finishing without setting a result gives RESULT_CANCELED, the result the update
                // tests pass back as the upgrade being left.
                about.finish();
                assertEquals(Activity.RESULT_CANCELED, shadowOf(about).getResultCode());
            }
        }
    }

    @Test
    public void aNewerReleaseOffersTheUpdateAndAboutDownloadsIt() throws Exception {
        // Done before the app starts, so the install URI built later uses this test's files
        // directory.
        forgetFileProviderRoots();
        try (ActivityController<MainActivity> c = startApp()) {
            MainActivity main = c.get();
            agree(main);
            // The backend offers release 1.4.0, newer than the 1.3.0 that About shows, so the
            // update dialog appears after agreeing.
            waitFor("the update dialog", () -> main.getSupportFragmentManager().findFragmentByTag("update_dialog") != null);
            AppUpdateDialogFragment dialog = (AppUpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("update_dialog");
            waitFor("the dialog's view", () -> dialog.getView() != null);
            screenshot(main, "account-update-dialog");
            dialog.requireView().findViewById(R.id.positive).performClick();
            Intent upgrade = shadowOf(main).getNextStartedActivity();
            assertEquals(AboutActivity.class.getName(), upgrade.getComponent().getClassName());
            String url = upgrade.getStringExtra(AboutActivity.EXTRA_DOWNLOAD_URL);
            assertTrue(url, url.endsWith("/downloads/etech-1.4.0.apk"));
            // The default of true makes a missing extra fail the check, so only an explicit false
            // passes.
            assertFalse(upgrade.getBooleanExtra(AboutActivity.EXTRA_FORCE_UPGRADE, true));

            try (ActivityController<AboutActivity> a = Robolectric.buildActivity(AboutActivity.class, upgrade).setup()) {
                AboutActivity about = a.get();
                assertEquals(View.VISIBLE, about.findViewById(R.id.download_block).getVisibility());
                // The download starts when About opens with a URL. The install intent is started
                // once the file is saved, so its appearance marks the end of the download.
                waitFor("the download", () -> shadowOf(about).peekNextStartedActivity() != null);
                screenshot(about, "account-about-downloaded");
                assertEquals("100%", text(about, R.id.progress_text));
                Intent install = shadowOf(about).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, install.getAction());
                assertEquals("application/vnd.android.package-archive", install.getType());
                File apk = new File(about.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "etech-1.4.0.apk");
                // The check expects the saved file's bytes to contain the file name, which is what
                // the backend serves for this download.
                assertTrue(new String(Files.readAllBytes(apk.toPath())).contains("etech-1.4.0.apk"));
            }
            // not forced: the home screen stays when the upgrade is left
            shadowOf(main).receiveResult(upgrade, Activity.RESULT_CANCELED, null);
            assertFalse(main.isFinishing());
        }
    }

    /** Any screen checks on resume (the Application's callbacks); a forced upgrade left closes it. */
    @Test
    public void aForcedReleaseFoundOnResumeClosesTheScreenWhenTheUpgradeIsLeft() {
        // publishAppRelease returns an id. The finally block withdraws that release, so later
        // tests do not see a forced 1.5.0.
        long release = backend.publishAppRelease("1.5.0", true);
        try (ActivityController<MainActivity> c = startApp()) {
            agree(c.get());
            try (ActivityController<SettingActivity> s = openSettings(c.get())) {
                SettingActivity settings = s.get();
                waitFor("the forced update dialog", () -> settings.getSupportFragmentManager().findFragmentByTag("update_dialog") != null);
                AppUpdateDialogFragment dialog = (AppUpdateDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("update_dialog");
                waitFor("the dialog's view", () -> dialog.getView() != null);
                // A forced release gets the force_upgrade_title_1 title, and its positive button
                // starts About with EXTRA_FORCE_UPGRADE set to true.
                assertEquals(settings.getString(R.string.force_upgrade_title_1), text(dialog.requireView(), R.id.dialog_title));
                dialog.requireView().findViewById(R.id.positive).performClick();
                Intent upgrade = shadowOf(settings).getNextStartedActivity();
                assertTrue(upgrade.getBooleanExtra(AboutActivity.EXTRA_FORCE_UPGRADE, false));
                assertTrue(upgrade.getStringExtra(AboutActivity.EXTRA_DOWNLOAD_URL).endsWith("/etech-1.5.0.apk"));
                try (ActivityController<AboutActivity> a = Robolectric.buildActivity(AboutActivity.class, upgrade).setup()) {
                    a.get().finish();
                    // Separate controllers do not pass results, so About's cancelled result is
                    // handed to settings by hand. A forced upgrade that is left this way finishes
                    // settings.
                    shadowOf(settings).receiveResult(upgrade, shadowOf(a.get()).getResultCode(), null);
                }
                assertTrue(settings.isFinishing());
            }
        } finally {
            backend.withdrawAppRelease(release);
        }
    }

    @Test
    public void permissionsShowWhatIsGrantedAndLeadToGrantingIt() {
        try (ActivityController<MainActivity> c = startApp()) {
            agree(c.get());
            try (ActivityController<SettingActivity> s = openSettings(c.get());
                 ActivityController<PermissionsActivity> p = open(s.get(), R.id.btn_privacy_settings, PermissionsActivity.class)) {
                PermissionsActivity perms = p.get();
                ViewGroup list = perms.findViewById(R.id.permission_list);
                // The list has three permission rows, and the camera row comes first.
                assertEquals(3, list.getChildCount());
                View camera = list.getChildAt(0);
                assertEquals(perms.getString(R.string.screens_not_granted), text(camera, R.id.status));
                camera.findViewById(R.id.btn_action).performClick();
                idle();
                // Tapping the action of a row that is not granted requests that permission.
                assertEquals(Manifest.permission.CAMERA, shadowOf(perms).getLastRequestedPermission().requestedPermissions[0]);

                // Granting through the shadow and then pausing and resuming makes the screen read
                // the state again. The row is fetched again from the list rather than reused.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                p.pause().resume();
                idle();
                camera = list.getChildAt(0);
                screenshot(perms, "account-permissions");
                assertEquals(perms.getString(R.string.screens_granted), text(camera, R.id.status));
                assertEquals(perms.getString(R.string.screens_not_granted), text(list.getChildAt(2), R.id.status));
                camera.findViewById(R.id.btn_action).performClick();
                Intent settings = shadowOf(perms).getNextStartedActivity();
                // On a granted row the action opens this package's application-details settings
                // instead of asking again.
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                assertEquals("package:" + perms.getPackageName(), settings.getData().toString());
            }
        }
    }

    /** A time-out reaches the screens as an ETError without a code; a known code still shows. */
    @Test
    public void apiErrorsWithoutACodeAreIgnored() {
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws, so an error event
        // with a null code must leave this list empty.
        List<Throwable> thrown = new ArrayList<>();
        Object watcher = new Object() {
            @Subscribe
            public void on(SubscriberExceptionEvent e) {
                thrown.add(e.throwable);
            }
        };
        EventBus.getDefault().register(watcher);
        try (ActivityController<MainActivity> c = startApp()) {
            agree(c.get());
            // A sticky event stays for subscribers that register later. The @Before step removes
            // sticky events, so this one does not reach the next test.
            EventBus.getDefault().postSticky(error(null));
            idle();
            assertTrue(thrown.toString(), thrown.isEmpty());
            EventBus.getDefault().postSticky(error("SERVER_BUSY"));
            // A known code maps to a string resource, shown as a toast.
            assertEquals(c.get().getString(R.string.server_busy), ShadowToast.getTextOfLatestToast());
        } finally {
            // Unregistering in finally keeps the watcher off the shared default bus for later
            // tests.
            EventBus.getDefault().unregister(watcher);
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static void idle() {
        // Runs only the tasks already queued on the main looper. Unlike waitFor, it does not wait
        // for replies that other threads post later.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MainActivity> startApp() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    private static void agree(MainActivity main) {
        main.findViewById(R.id.btn_agree).performClick();
        // The shell is ready when the tab strip exists with all five tabs; the tests click tabs 0
        // and 4.
        waitFor("the home shell", () -> main.findViewById(R.id.jl_tabs) != null
                && ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildCount() == 5);
    }

    private static ViewPager2 pager(MainActivity main) {
        return main.findViewById(R.id.jl_pager);
    }

    private static void clickTab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.jl_tabs)).getChildAt(index).performClick();
    }

    /** Signs in a new phone from the member tab with the code the stand-in sent, registering it. */
    private void signIn(ActivityController<MainActivity> home, String phone) {
        MainActivity main = home.get();
        clickTab(main, 4);
        Intent request = shadowOf(main).getNextStartedActivity();
        // The home is stopped while LoginActivity takes over, and restart is passed to run before
        // the result. This gives the device order: restart, result, then resume.
        home.pause().stop();
        registerNewPhone(main, request, phone, home::restart);
        home.resume();
    }

    private static ActivityController<SettingActivity> openSettings(MainActivity main) {
        // Pending main-thread tasks run first, so the click reaches the screen as it is now.
        idle();
        main.findViewById(R.id.settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup();
    }

    /**
     * Clicks the row, asserts the started intent targets cls and builds that screen through
     * resume. The caller owns the returned controller and must close it.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, int row, Class<T> cls) {
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static void assertOpens(Activity from, int row, Class<?> cls) {
        from.findViewById(row).performClick();
        assertEquals(cls.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static int startedType(Activity from, int row) {
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(UpdateAccountActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra(UpdateAccountActivity.EXTRA_TYPE, -1);
    }

    /** Clicks the n-th link of a text as a tap would and returns the screen it started. */
    private static Intent clickSpan(Activity activity, int textId, int n) {
        TextView text = activity.findViewById(textId);
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Both the consent and the sign-in text must hold exactly two links, or n would point at
        // the wrong document.
        assertEquals(2, spans.length);
        spans[n].onClick(text);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The started screen is TosActivity with that document: its title and its bundled page. */
    private static void assertDoc(Activity from, Intent intent, DocType doc) {
        assertEquals(TosActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(doc.name(), intent.getStringExtra(TosActivity.EXTRA_DOC_TYPE));
        try (ActivityController<TosActivity> c = Robolectric.buildActivity(TosActivity.class, intent).setup()) {
            TosActivity tos = c.get();
            String url = shadowOf((WebView) tos.findViewById(R.id.webview)).getLastLoadedUrl();
            String asset = url.substring("file:///android_asset/".length());
            try (java.io.InputStream in = tos.getAssets().open(asset)) {
                assertTrue(new String(in.readAllBytes()).contains("<body>"));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            assertFalse(tos.getTitleView().getText().toString().isEmpty());
            screenshot(tos, "account-doc-" + doc.name().toLowerCase());
        }
    }

    /**
     * Robolectric gives each test its own files directory, while FileProvider keeps the roots it
     * met first in a static cache that outlives the test.
     */
    private static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static field, so reflection is needed to reach it; after clearing
        // it, the next lookup builds its roots from this test's directory.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static NewPolicyDialogFragment policyDialogOrNull(FragmentActivity a) {
        return (NewPolicyDialogFragment) a.getSupportFragmentManager().findFragmentByTag("privacy_policy_update_dialog");
    }

    private static NewPolicyDialogFragment policyDialog(FragmentActivity a) {
        // The fragment and its view are both awaited: the dialog is added by a transaction, and
        // its view is created later.
        waitFor("the policy dialog", () -> policyDialogOrNull(a) != null && policyDialogOrNull(a).getView() != null);
        return policyDialogOrNull(a);
    }

    private static DialogFragment confirmDialog(FragmentActivity a) {
        // Idling commits the transaction that adds the dialog before the lookup; assertNotNull
        // fails if the click showed no dialog.
        idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("confirm_dialog");
        assertNotNull(f);
        return f;
    }

    /** The shop's user as the server holds it now, asked with the stored session. */
    private static User askUser(Activity activity) {
        AtomicReference<User> user = new AtomicReference<>();
        // Errors are only printed, so a failing call ends in waitFor's 15-second time-out rather
        // than the error itself.
        ASApi.getApi(activity).getUser().subscribe(user::set, Throwable::printStackTrace);
        waitFor("the user", () -> user.get() != null);
        return user.get();
    }

    /**
     * Builds an ETError whose inner error carries only the given code; the test passes null for
     * the time-out case.
     */
    private static ETError error(String code) {
        ETError e = new ETError();
        ETError.Error er = new ETError.Error();
        er.setCode(code);
        e.setError(er);
        return e;
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        // The toast uses a custom view, so its text is read from that view's message TextView.
        View view = ShadowToast.getLatestToast().getView();
        return ((TextView) view.findViewById(R.id.message)).getText().toString();
    }
}

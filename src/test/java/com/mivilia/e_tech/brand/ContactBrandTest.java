/*
 * Drives the brand-contact flow end to end under Robolectric. A phone number is registered through
 * the home shell, and a contact form is opened for a brand passed as JSON. The form is filled,
 * photos are picked from a stubbed media store, and the message is sent. The test then checks what
 * the backend holds through ASApi. The second test has the shop reply through ShopControl and
 * follows the thread and the further-contact form. `DeviceImages` and `pick` share the static
 * `png` file, so `pick` must write it before the provider is registered and queried.
 */
package com.mivilia.e_tech.brand;

import static com.mivilia.e_tech.brand.BrandHubTest.startAsGuest;
import static com.mivilia.e_tech.brand.BrandHubTest.text;
import static com.mivilia.e_tech.brand.BrandHubTest.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.activity.CameraRollActivity;
import com.mivilia.e_tech.aftersales.activity.ContactActivity;
import com.mivilia.e_tech.aftersales.activity.MessageActivity;
import com.mivilia.e_tech.aftersales.activity.MessageSentActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.BrandService;
import com.mivilia.e_tech.aftersales.widget.ChatRecordView;
import com.mivilia.e_tech.aftersales.widget.RequestDetailView;
import com.mivilia.e_tech.app.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stub.backend.ShopControl;

/** A message to a brand with photos, and the brand's service thread. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactBrandTest extends AppTestSupport {

    @Test
    public void messageWithPhotosFromTheCameraRollIsSentAndTheFormIsRemembered() throws Exception {
        // Each test registers its own phone number, so the records read back through
        // getBrandServices belong only to that sign-up.
        try (ActivityController<MainActivity> main = signedIn("13900001101")) {
            Intent intent = contactIntent(main.get(), 1);
            ArrayList<String> picked;
            try (ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class, intent).setup()) {
                ContactActivity contact = c.get();
                // A first form starts with an empty name; the reopened form below checks that the
                // sent values were saved.
                assertEquals("", text(contact, R.id.et_name));
                fill(contact, "热水器漏水", Prefs.get(contact).getUsername(), "上海市长宁路 1 号", "13900001101");

                // The camera roll is opened only after the media permission is granted; the shadow
                // application grants it without a prompt.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
                contact.findViewById(R.id.img1).performClick();
                Intent roll = waitForStarted(contact);
                assertEquals(CameraRollActivity.class.getName(), roll.getComponent().getClassName());
                // The roll is started with the form's current selection, which is still empty
                // here.
                assertEquals(0, roll.getStringArrayListExtra("extra_selected_photos").size());
                // Five taps, but the assertion below expects four photos, so the roll stops adding
                // after the fourth.
                picked = pick(roll, 5);
                assertEquals(4, picked.size());
                // The roll activity's result is fed back by hand; each picked photo fills a slot,
                // and the fourth slot's delete button becomes visible.
                shadowOf(contact).receiveResult(roll, Activity.RESULT_OK,
                        new Intent().putStringArrayListExtra("extra_selected_photos", picked));
                assertEquals(View.VISIBLE, contact.findViewById(R.id.delete4).getVisibility());
                screenshot(contact, "contact-form");

                contact.findViewById(R.id.btn_send_message).performClick();
                Intent sent = waitForStarted(contact);
                // Sending finishes the form and starts the confirmation screen in its place.
                assertTrue(contact.isFinishing());
                assertEquals(MessageSentActivity.class.getName(), sent.getComponent().getClassName());
                // Brand 1 now holds exactly this one request, with its content and all four
                // images.
                BrandService[] held = await(ASApi.getApi(contact).getBrandServices(1));
                assertEquals(1, held.length);
                assertEquals("热水器漏水", held[0].getContent());
                assertEquals(4, held[0].getImages().length);
                // The confirmation screen receives the case id the backend assigned, and shows it
                // in its message.
                assertEquals(held[0].getCaseId(), sent.getStringExtra("extra_reference_id"));
                try (ActivityController<MessageSentActivity> s = Robolectric.buildActivity(MessageSentActivity.class, sent).setup()) {
                    assertTrue(text(s.get(), R.id.message).contains(held[0].getCaseId()));
                    screenshot(s.get(), "contact-sent");
                }
            }

            // the next form starts from the saved contact; leaving it asks first (no house here)
            try (ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class, intent).setup()) {
                ContactActivity contact = c.get();
                assertEquals("上海市长宁路 1 号", text(contact, R.id.et_address));
                assertEquals(Prefs.get(contact).getUsername(), text(contact, R.id.et_name));
                // Back press on a reopened form shows a dialog fragment instead of finishing the
                // activity.
                contact.getOnBackPressedDispatcher().onBackPressed();
                // The dialog is committed asynchronously, so the main looper must idle before the
                // fragment list is read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                assertTrue(contact.getSupportFragmentManager().getFragments().get(0) instanceof DialogFragment);
                assertTrue(!contact.isFinishing());
            }
        }
    }

    @Test
    public void serviceThreadShowsCasesAndFurtherContactRepliesToTheCase() {
        try (ActivityController<MainActivity> main = signedIn("13900001102")) {
            Intent intent = contactIntent(main.get(), 3);
            Intent sent;
            try (ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class, intent).setup()) {
                // The name typed here is saved, and the further-contact form below must show it
                // again.
                fill(c.get(), "门把手松了", "王芳", "北京市东城区 2 号", "13900001102");
                c.get().findViewById(R.id.btn_send_message).performClick();
                sent = waitForStarted(c.get());
            }
            // The request's server id is needed to attach the shop's reply to it.
            BrandService request = await(ASApi.getApi(main.get()).getBrandServices(3))[0];
            ShopControl.replyToService(request.getId(), "师傅明天上门");

            Intent thread;
            try (ActivityController<MessageSentActivity> s = Robolectric.buildActivity(MessageSentActivity.class, sent).setup()) {
                // The confirmation screen's detail button opens the message thread for the case.
                s.get().findViewById(R.id.btn_detail).performClick();
                thread = waitForStarted(s.get());
            }
            assertEquals(MessageActivity.class.getName(), thread.getComponent().getClassName());
            try (ActivityController<MessageActivity> m = Robolectric.buildActivity(MessageActivity.class, thread).setup()) {
                ViewGroup records = m.get().findViewById(R.id.records);
                // The thread shows two rows: the request detail, then the shop's reply.
                assertEquals(2, records.getChildCount());
                RequestDetailView detail = (RequestDetailView) records.getChildAt(0);
                assertEquals(request.getCaseId(), text(detail, R.id.tv_servicing_case_id));
                assertEquals("门把手松了", text(detail, R.id.tv_detail));
                ChatRecordView answer = (ChatRecordView) records.getChildAt(1);
                assertEquals("师傅明天上门", text(answer, R.id.tv_detail));
                // The reply's title is the brand_customer_service string formatted with the name
                // of brand 3.
                assertEquals(m.get().getString(R.string.brand_customer_service, "Veloce Audio"), text(answer, R.id.tv_title));
                screenshot(m.get(), "contact-thread");

                answer.findViewById(R.id.btn_further_contact).performClick();
                Intent again = waitForStarted(m.get());
                assertEquals(ContactActivity.class.getName(), again.getComponent().getClassName());
                // Further contact carries the previous message, which ties the new form to the
                // existing case.
                assertNotNull(again.getStringExtra("extra_previous_msg"));
                try (ActivityController<ContactActivity> c = Robolectric.buildActivity(ContactActivity.class, again).setup()) {
                    // The form is prefilled from the saved contact, so only the message needs
                    // typing.
                    assertEquals("王芳", text(c.get(), R.id.et_name));
                    ((EditText) c.get().findViewById(R.id.et_message)).setText("几点到？");
                    c.get().findViewById(R.id.btn_send_message).performClick();
                    waitForStarted(c.get());
                }
            }
            BrandService[] held = await(ASApi.getApi(main.get()).getBrandServices(3));
            // Three records follow, and the third is the follow-up, filed under the first
            // request's case id.
            assertEquals(3, held.length);
            assertEquals(request.getCaseId(), held[2].getCaseId());
            assertEquals("几点到？", held[2].getMessage());
        }
    }

    // ------------------------------------------------------------------------------ helpers

    private ActivityController<MainActivity> signedIn(String phone) {
        // startAsGuest gives a home shell; the fifth tab's click starts the activity handed to
        // registerNewPhone.
        ActivityController<MainActivity> home = startAsGuest();
        MainActivity main = home.get();
        ViewGroup tabs = main.findViewById(R.id.jl_tabs);
        tabs.getChildAt(4).performClick();
        // The tab click starts its activity through the looper, so it is idled before the started
        // intent is taken.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        registerNewPhone(main, shadowOf(main).getNextStartedActivity(), phone);
        return home;
    }

    /** The form as SolutionFragment opens it: the brand as JSON in extra_brand. */
    private static Intent contactIntent(MainActivity main, long brandId) {
        // The brand is fetched from the API, so the extra holds the same JSON shape the app
        // serializes.
        Brand brand = await(ASApi.getApi(main).getBrand(brandId));
        return new Intent(main, ContactActivity.class).putExtra("extra_brand", new Gson().toJson(brand));
    }

    private static void fill(ContactActivity contact, String message, String name, String address, String phone) {
        ((EditText) contact.findViewById(R.id.et_message)).setText(message);
        ((EditText) contact.findViewById(R.id.et_name)).setText(name);
        ((EditText) contact.findViewById(R.id.et_address)).setText(address);
        ((EditText) contact.findViewById(R.id.et_phone_number)).setText(phone);
    }

    /** Taps the first photos of the camera roll (the device holds six) and confirms. */
    private static ArrayList<String> pick(Intent roll, int taps) throws Exception {
        // A 40×30 red PNG on disk backs every image the provider serves; it is rewritten on each
        // call.
        DeviceImages.png = File.createTempFile("photo", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(DeviceImages.png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registering under the MediaStore authority routes the camera roll's queries and file
        // opens to DeviceImages.
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        try (ActivityController<CameraRollActivity> c = Robolectric.buildActivity(CameraRollActivity.class, roll).setup()) {
            CameraRollActivity activity = c.get();
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            // The grid loads its cursor asynchronously, so the test waits until all six rows are
            // laid out.
            waitFor("the device's photos", () -> grid.getChildCount() == 6);
            for (int i = 0; i < taps; i++) {
                grid.getChildAt(i).performClick();
                // Each tap is idled so the selection count is updated before the next tap.
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            // The confirm label is formatted with the selected count and the maximum, both four
            // after five taps.
            assertEquals(activity.getString(R.string.camera_roll_confirm, 4, 4), text(activity, R.id.btn_confirm));
            screenshot(activity, "contact-camera-roll");
            activity.findViewById(R.id.btn_confirm).performClick();
            // Confirm sets RESULT_OK and the selected paths, which are returned for the form.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            return shadowOf(activity).getResultIntent().getStringArrayListExtra("extra_selected_photos");
        }
    }

    /** The device's media store: six images, each the same small PNG. */
    public static class DeviceImages extends ContentProvider {
        /**
         * Set by pick before the provider is registered; openFile reads it for every uri.
         */
        static File png;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the _ID column is served, with ids 6 down to 1, so the grid's first row is id
            // 6.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            for (long id = 6; id >= 1; id--) cursor.addRow(new Object[]{id});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Every uri opens the same file read-only, whatever id it names.
            return ParcelFileDescriptor.open(png, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

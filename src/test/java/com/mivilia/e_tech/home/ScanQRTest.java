/*
 * Drives ScanQRActivity on top of a started shell. One test refuses the camera and feeds images
 * through the photo picker; the other grants the camera and hands a decoded string straight to the
 * activity's read listener. Images are QR codes made with ZXing's QRCodeWriter and compressed to
 * PNG, then served through the shadow content resolver under a fresh content URI. A code for a
 * known good opens ProductActivity with that good as JSON. Withdrawn or unknown goods, non-QR
 * text, blank images and bytes that are not an image each end in a toast, read by assertToast.
 */
package com.mivilia.e_tech.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivilia.e_tech.AppTestSupport;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.activity.ScanQRActivity;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.domain.Good;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Scanning a product's code with the camera, and from a picked image without camera permission. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanQRTest extends AppTestSupport {

    @Test
    public void codeInAPickedImageOpensItsProductAndExpiredOrUnknownCodesSaySo() throws WriterException {
        // The shell is started and the agreement accepted first. The scan screen is then built
        // directly from an explicit intent.
        try (ActivityController<MainActivity> home = HomeTest.startApp()) {
            MainActivity main = home.get();
            HomeTest.agree(main);
            Intent intent = new Intent(main, ScanQRActivity.class);
            try (ActivityController<ScanQRActivity> c = Robolectric.buildActivity(ScanQRActivity.class, intent).setup()) {
                ScanQRActivity scan = c.get();
                screenshot(scan, "home-scan");

                // the camera is refused: a dialog leads to the app's settings
                scan.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                        new int[]{PackageManager.PERMISSION_DENIED});
                // The refusal is delivered straight to the permission callback without a real
                // prompt. Idling lets the confirm dialog attach before it is looked up.
                shadowOf(Looper.getMainLooper()).idle();
                ((DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("confirm_dialog"))
                        .requireView().findViewById(R.id.positive).performClick();
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());

                // The first code is for good 11, which exists, so it opens the product page.
                pick(scan, qrPng("https://shop.example/qr?brand_id=4&good_id=11"));
                assertEquals(11, HomeTest.fromJson(HomeTest.opened(scan, ProductActivity.class), "extra_good", Good.class).getId());

                pick(scan, qrPng("https://shop.example/qr?good_id=4&brand_id=1")); // withdrawn
                assertToast(scan, R.string.qrcode_product_expired);
                // Good 999 is not in the server data and gives the same message as a withdrawn
                // good.
                pick(scan, qrPng("https://shop.example/qr?brand_id=4&good_id=999"));
                assertToast(scan, R.string.qrcode_product_expired);
                // Text that is not a shop address, a blank 60 by 60 image and bytes that do not
                // decode as an image all give the "not recognized" message.
                pick(scan, qrPng("hello"));
                assertToast(scan, R.string.msg_qrcode_not_recognized);
                pick(scan, png(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
                assertToast(scan, R.string.msg_qrcode_not_recognized);
                pick(scan, "not an image".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                assertToast(scan, R.string.msg_qrcode_not_recognized);
            }
        }
    }

    @Test
    public void liveScanWithTheCameraOpensTheProductOfACode() {
        try (ActivityController<MainActivity> home = HomeTest.startApp()) {
            MainActivity main = home.get();
            HomeTest.agree(main);
            // Granting CAMERA, declaring the camera features and adding a back-facing camera lets
            // the screen put a QRCodeReaderView into its frame, which is checked below.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // a phone with a back camera
            shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
            shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // ShadowCamera reports this info for camera id 0, the only camera added.
            ShadowCamera.addCameraInfo(0, back);
            Intent intent = new Intent(main, ScanQRActivity.class);
            try (ActivityController<ScanQRActivity> c = Robolectric.buildActivity(ScanQRActivity.class, intent).setup()) {
                ScanQRActivity scan = c.get();
                ViewGroup frame = scan.findViewById(R.id.qr_code_reader_frame);
                assertTrue(frame.getChildAt(0) instanceof QRCodeReaderView);
                // the camera's reader hands a decoded code to its listener
                ((QRCodeReaderView.OnQRCodeReadListener) scan).onQRCodeRead(
                        "https://shop.example/qr?brand_id=4&good_id=11", new PointF[0]);
                // The activity is its own OnQRCodeReadListener, so the read above is passed with
                // an empty points array and takes the same path as a picked image.
                assertEquals(11, HomeTest.fromJson(HomeTest.opened(scan, ProductActivity.class), "extra_good", Good.class).getId());
            }
        }
    }

    /** Taps "from a photo" and hands the chooser's result back, as the gallery would. */
    private static void pick(ScanQRActivity scan, byte[] image) {
        scan.findViewById(R.id.btn_scan_from_photo).performClick();
        // The picker is started for a result as an ACTION_CHOOSER. Its intent is kept so the
        // result below can be matched to it.
        Intent chooser = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        while (shadowOf(scan).getNextStartedActivity() != null) ; // the chooser, the permission prompt
        // nanoTime makes each URI distinct, so every pick registers and reads its own stream.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        // The shadow content resolver returns this stream when the activity opens the URI.
        shadowOf(scan.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        // receiveResult calls onActivityResult with RESULT_OK and the URI as data, as a gallery
        // would.
        shadowOf(scan).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static void assertToast(Activity a, int message) {
        // The toast comes only after decoding and any server lookup, hence the wait. Its text is
        // read from the message view inside the toast's own layout.
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(message),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        // Clearing the shown toasts makes the next assertToast wait for a new one instead of
        // matching this one.
        ShadowToast.reset();
    }

    private static byte[] qrPng(String text) throws WriterException {
        // Encodes the text as a 240 by 240 matrix. Each set module becomes a black pixel on a
        // white background, so the decoder sees an ordinary printed code.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        return png(b);
    }

    private static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality argument has no effect for PNG, which is lossless, so the image decodes back
        // pixel for pixel.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}

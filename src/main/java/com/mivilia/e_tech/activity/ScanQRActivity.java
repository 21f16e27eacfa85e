/*
 * Runs a live camera QR scanner and a pick-from-gallery decoder, and both hand the decoded text to
 * onQRCodeRead, which routes it by pattern. Brand and good ids lead to a product lookup that opens
 * ProductActivity, while token and gateway codes build a link request through ETApi. Camera
 * permission is checked on every resume unless the permission dialog is up, and setupCamera then
 * builds a fresh reader view and starts the sweeping red-line animation. onPause stops the camera.
 * The preparing flag keeps one product lookup in flight at a time, with the camera stopped while
 * it runs.
 */
package com.mivilia.e_tech.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.activity.ProductActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.core.api.ETApi;
import com.mivilia.e_tech.core.api.ETError;
import com.mivilia.e_tech.core.domain.House;
import com.mivilia.e_tech.core.utils.SystemUtils;
import com.mivilia.e_tech.databinding.ActivityScanQrBinding;
import com.mivilia.e_tech.event.ConfigurationUpdateMsg;
import com.mivilia.e_tech.event.HouseEvent4Settings;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

public class ScanQRActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener {
    /**
     * Request code for the gallery chooser; onActivityResult decodes a picked image only when the
     * result carries this code.
     */
    private static final int CHOOSE_FROM_GALLERY = 1;
    private ActivityScanQrBinding binding;
    /**
     * Created only in setupCamera, so it stays null until camera permission is granted; onPause
     * and showProduct check for null before using it.
     */
    private QRCodeReaderView mReader;
    private boolean verifying = false;
    private Long houseId;
    /**
     * Holds the latest error toast; it is cancelled before a new one is shown, so repeated reads
     * of a bad code replace the message instead of queuing more toasts.
     */
    private Toast errToast;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the camera
     * request.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 0;
    public static final String FROM_SETTINGS = "from_settings";
    /**
     * True while the permission-denied dialog is pending; onResume skips the permission check
     * then, so the request is not raised again behind the dialog.
     */
    private boolean showingDialog = false;
    /**
     * Set while a product lookup is running; showProduct drops any read that arrives before the
     * lookup finishes.
     */
    private boolean preparing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scan_qr);
        enableNavBack();
        // ORs in the underline flag so the paint flags the button already has are kept.
        binding.btnScanFromPhoto.setPaintFlags(binding.btnScanFromPhoto.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.btnScanFromPhoto.setOnClickListener(v -> scanFromPhoto());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityScanQrBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a denial, showingDialog is true until the user confirms the dialog.
        if (!showingDialog) {
            checkPermissionsForCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from stopping the camera is only logged, so onPause still completes.
        try {
            if (mReader != null)
                mReader.stopCamera();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Either starts the camera at once or asks for the permission; the answer arrives in
     * onRequestPermissionsResult, which calls setupCamera if the permission is granted.
     */
    private void checkPermissionsForCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    CAMERA_PERMISSION_REQUEST);
        } else {
            setupCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a one-entry answer to the camera request is handled; an empty result array, as for
        // an interrupted request, does nothing.
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupCamera();
            } else {
                // Set before the dialog is added so the resume that follows the system permission
                // prompt does not ask again.
                showingDialog = true;
                ConfirmDialogFragment dialogFragment = DialogUtils.get(getString(R.string.need_camera_permission), null
                        , getString(R.string.ok), null, new ConfirmDialogFragment.Listener() {
                            @Override
                            public void onPositive(ConfirmDialogFragment confirmDialogFragment) {
                                confirmDialogFragment.dismiss();
                                Intent localIntent = new Intent();
                                localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // On MIUI this opens the vendor permission editor for this
                                // package; elsewhere it opens the standard app-details settings
                                // page, addressed by a package URI.
                                if (SystemUtils.isMIUI()) {
                                    localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                    localIntent.putExtra("extra_pkgname", getPackageName());
                                } else {
                                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                }
                                startActivity(localIntent);
                                // Cleared after leaving for settings so the next onResume checks
                                // again and picks up a permission granted there.
                                showingDialog = false;
                            }

                            @Override
                            public void onNegative(ConfirmDialogFragment confirmDialogFragment) {

                            }
                        });
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // has been saved, where a plain commit would throw.
                getSupportFragmentManager().beginTransaction().add(dialogFragment, "confirm_dialog").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Builds a new reader each time and empties the frame first, so repeated resumes replace the
     * reader instead of stacking several camera views.
     */
    public void setupCamera() {
        mReader = new QRCodeReaderView(this);
        binding.qrCodeReaderFrame.removeAllViews();
        binding.qrCodeReaderFrame.addView(mReader);
        mReader.setOnQRCodeReadListener(this);

        // Use this function to enable/disable decoding
        mReader.setQRDecodingEnabled(true);

        // Use this function to change the autofocus interval
        mReader.setAutofocusInterval(2000L);

        // Use this function to set the back camera
        mReader.setBackCamera();

        // Start camera preview
        mReader.startCamera();

        // Moves the red line from the top (0) to the bottom (1 × parent height) of its parent with
        // no sideways movement; REVERSE with INFINITE repeats makes it sweep down for 1 s, then up
        // for 1 s, without end.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        animation.setInterpolator(new LinearInterpolator());
        binding.redLine.startAnimation(animation);
    }

    @Override
    public void onQRCodeRead(String content, PointF[] points) {
        Log.d("SCAN", "onQRCodeRead: " + content);
        final Observable[] rxObs = new Observable[1];
        // Patterns are tried in order with matches(), so each one has to cover the whole text, and
        // the lazy prefix lets the ids follow any leading URL text. For example
        // "...?brand_id=12&good_id=34" gives brandId 12 and goodId 34, and any text after the last
        // digit makes the match fail.
        final Matcher m1 = Pattern.compile(".*?brand_id=(\\d+)&good_id=(\\d+)").matcher(content);
        if (m1.matches()) {
            // A digit run larger than the long range makes parseLong throw NumberFormatException,
            // and nothing in this method catches it.
            long brandId = Long.parseLong(m1.group(1));
            long goodId = Long.parseLong(m1.group(2));
            showProduct(brandId, goodId);
        } else {
            // Same ids in the swapped order; showProduct still receives them as brand then good.
            final Matcher m2 = Pattern.compile(".*?good_id=(\\d+)&brand_id=(\\d+)").matcher(content);
            if (m2.matches()) {
                long goodId = Long.parseLong(m2.group(1));
                long brandId = Long.parseLong(m2.group(2));
                showProduct(brandId, goodId);
            } else {
                // The greedy prefix picks the last "&token=" that is followed by digits and a
                // slash. For example "...&token=42/abc" sets houseId 42 and passes "abc" as the
                // second argument to linkHome.
                final Matcher m3 = Pattern.compile(".*&token=(\\d+)/(.+)").matcher(content);
                if (m3.matches()) {
                    houseId = Long.parseLong(m3.group(1));
                    rxObs[0] = ETApi.getApi(ScanQRActivity.this).linkHome(houseId, m3.group(2));
                } else {
                    // Everything after the last "&gwid=" is passed on as it is, including an empty
                    // string.
                    final Matcher m4 = Pattern.compile(".*&gwid=(.*)").matcher(content);
                    if (m4.matches()) {
                        rxObs[0] = ETApi.getApi(ScanQRActivity.this).linkHomeViaGateway(m4.group(1));
                    } else {
                        // No pattern matched, so the not-recognised toast replaces any current
                        // one.
                        if (errToast != null)
                            errToast.cancel();
                        errToast = showCustomToast(R.string.msg_qrcode_not_recognized);
                    }
                }
            }
        }

        // A request is present only after a token or gateway match; those cases end by replacing
        // any current toast with msg_invalid_qrcode.
        if (rxObs[0] != null) {
            if (errToast != null) {
                errToast.cancel();
            }
            errToast = showCustomToast(R.string.msg_invalid_qrcode);
        }
    }

    private ObservableSource fetchHousesFromLink(JsonObject joLink) throws Exception {
        if (joLink.has("houseId"))
            houseId = joLink.get("houseId").getAsLong();
        return ETApi.getApi(ScanQRActivity.this).getUserHouses();
    }

    private void onLinkFinished() throws Exception {
        verifying = false;
        mReader.startCamera();
    }

    private void onHousesLoaded(House[] houses) throws Exception {
        mPrefs.setHouses(houses);
        ETApi.getApi(ScanQRActivity.this).updateCurHouseId(houseId);
        ASApi.getApi(ScanQRActivity.this).updateCurHouseId(houseId);

        com.mivilia.e_tech.core.domain.Configuration.newInstance(this);
        House curHouse = null;
        for (House h : houses) {
            if (h.getId() == houseId)
                curHouse = h;
        }
        if (curHouse != null) {
            EventBus.getDefault().postSticky(new HouseEvent4Settings(curHouse));
            EventBus.getDefault().postSticky(new ConfigurationUpdateMsg(curHouse.getId(), true));
        }

        try {
            Class clz = Class.forName(getPackageName() + ".activity.LinkHomeDownloadActivity");
            Intent i = new Intent(ScanQRActivity.this, clz);
            Field field = clz.getDeclaredField("EXTRA_HOUSES");
            field.setAccessible(true);
            i.putExtra(((String) field.get(clz)), new Gson().toJson(houses));
            startActivity(i);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        finish();
    }

    private void onLinkError(Throwable throwable) throws Exception {
        verifying = false;
        throwable.printStackTrace();
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            try {
                String errorStr = httpException.response().errorBody().string();
                ETError error = new Gson().fromJson(errorStr, ETError.class);
                if (errToast != null) {
                    errToast.cancel();
                }
                if (error.getError().getMessage().equals("ALREADY_IN_HOUSE")) {
                    errToast = showCustomToast(R.string.msg_invalid_qrcode);
                } else if (error.getError().getCode().equals("QRCODE_NOT_EXISTS")) {
                    errToast = showCustomToast(R.string.msg_invalid_qrcode);
                } else if (error.getError().getCode().equals("ALREADY_HAVE_NORMAL_HOUSE")) {
                    errToast = showCustomToast(getString(R.string.already_homeflex_user));
                } else {
                    throwable.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                errToast = showCustomToast(R.string.msg_invalid_qrcode);
            }
        } else {
            throwable.printStackTrace();
        }
        mReader.startCamera();
    }

    /**
     * Opens a chooser limited to image content; the picked item comes back in onActivityResult
     * under CHOOSE_FROM_GALLERY.
     */
    private void scanFromPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // 设置标题
        intent = intent.createChooser(intent, "Choose a photo");
        startActivityForResult(intent, CHOOSE_FROM_GALLERY); // 打开系统的图片列表
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request code is ignored.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_FROM_GALLERY) {
            Uri uri = data.getData();
            MultiFormatReader multiFormatReader = new MultiFormatReader();
            ContentResolver cr = getContentResolver();
            try {
                // openInputStream throws FileNotFoundException when the URI cannot be opened, and
                // decodeStream returns null for data it cannot decode as an image.
                Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                if (bitmap == null) {
                    showCustomToast(R.string.msg_qrcode_not_recognized);
                    return;
                }
                int scanBitMapHeight = bitmap.getHeight();
                int scanBitMapWidth = bitmap.getWidth();
                // One ARGB int per pixel, row by row with a stride equal to the width. For
                // example, a 1000×800 image needs 800,000 ints.
                int pixels[] = new int[scanBitMapWidth * scanBitMapHeight];
                bitmap.getPixels(pixels, 0, scanBitMapWidth, 0, 0,
                        scanBitMapWidth, scanBitMapHeight);
                RGBLuminanceSource source = new RGBLuminanceSource(
                        bitmap.getWidth(), bitmap.getHeight(), pixels);
                // HybridBinarizer turns the luminance data into black and white, and decode tries
                // every format MultiFormatReader supports, throwing NotFoundException when no code
                // is found.
                BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(
                        source));
                Result result = multiFormatReader.decode(bitmap1);
                String qrCode = result.getText();
                // The decoded text takes the same route as a camera read; points is null because
                // there are no preview coordinates, and onQRCodeRead does not use them.
                if (qrCode != null)
                    onQRCodeRead(qrCode, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (NotFoundException e) {
                e.printStackTrace();
                showCustomToast(R.string.msg_qrcode_not_recognized);
            }
        }
    }

    /**
     * Looks up the good, then its brand, and opens ProductActivity with both as JSON extras.
     * preparing is set before the first request and cleared on each of the four ways the chain
     * ends, so reads that arrive meanwhile are dropped.
     */
    private void showProduct(final long brandId, final long goodId) {
        if (preparing)
            return;

        preparing = true;
        // Without camera permission (a code read from a picked image) there is no reader.
        if (mReader != null)
            mReader.stopCamera();

        ASApi.getApi(this).getGood(brandId, goodId).subscribe(good -> {
            // Status 0 is treated as an expired product: the camera restarts and the expired toast
            // is shown.
            if (good.getStatus() == 0) {
                preparing = false;
                if (mReader != null)
                    mReader.startCamera();
                showCustomToast(R.string.qrcode_product_expired);
            } else {
                ASApi.getApi(this).getBrand(brandId).subscribe(brand -> {
                    // On success the camera stays stopped; when the user comes back from
                    // ProductActivity, onResume runs setupCamera again if permission is still
                    // granted.
                    preparing = false;
                    Intent intent = new Intent(ScanQRActivity.this, ProductActivity.class);
                    intent.putExtra("extra_brand", new Gson().toJson(brand));
                    intent.putExtra("extra_good", new Gson().toJson(good));
                    startActivity(intent);
                }, e -> {
                    preparing = false;
                    if (mReader != null)
                        mReader.startCamera();
                    e.printStackTrace();
                });
            }
        }, e -> {
            preparing = false;
            if (mReader != null)
                mReader.startCamera();
            if (e instanceof HttpException) {
                HttpException he = ((HttpException) e);
                // Only an HTTP 404 shows the expired-product toast; other HTTP errors pass
                // silently, and non-HTTP errors are logged.
                if (he.code() == 404) {
                    showCustomToast(R.string.qrcode_product_expired);
                }
            } else {
                e.printStackTrace();
            }
        });
    }
}

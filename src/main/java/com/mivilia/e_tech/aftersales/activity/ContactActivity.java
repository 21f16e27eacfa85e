/*
 * Collects a message, contact details and optional photos, and sends them to a brand or to a
 * general or after-sales service, possibly as a reply to an earlier message. Intent extras choose
 * the recipient and the title. Outside demo mode, the form is prefilled from the previous message
 * or, failing that, from the contact saved after the last successful send. Photos are chosen in
 * CameraRollActivity and held by the photo picker until sendMessage uploads them. On success the
 * contact is stored, this screen finishes and MessageSentActivity opens; leaving earlier asks for
 * confirmation when the form differs from the account defaults.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.Brand;
import com.mivilia.e_tech.aftersales.domain.BrandService;
import com.mivilia.e_tech.aftersales.domain.Contact;
import com.mivilia.e_tech.aftersales.widget.PhotoPicker;
import com.mivilia.e_tech.core.utils.PermissionUtils;
import com.mivilia.e_tech.core.utils.SystemUtils;
import com.mivilia.e_tech.databinding.ActivityAsContactBinding;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;

import java.util.ArrayList;

import retrofit2.HttpException;

public class ContactActivity extends BaseActivity {
    /**
     * Brand as JSON. When it is absent, the message goes to the id from EXTRA_BRAND_ID, and the
     * title and sent screen name the after-sales or general service.
     */
    public static final String EXTRA_BRAND = "extra_brand";
    /**
     * An earlier BrandService message as JSON. Its id becomes the reference id of the new message,
     * and its contact fields prefill the form.
     */
    public static final String EXTRA_PREVIOUS_MSG = "extra_previous_msg";
    public static final String EXTRA_BRAND_ID = "extra_brand_id";
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    public static final String EXTRA_IS_AFTERSALES = "extra_is_aftersales";

    /**
     * Request code for CameraRollActivity, matched in onActivityResult.
     */
    private static final int CHOOSE_FROM_GALLERY = 1;

    private static final int STORAGE_PERMISSION_REQUEST = 2;

    private ActivityAsContactBinding binding;

    private Brand mBrand;
    private BrandService prevMsg;
    private long mBrandId;
    private long orderId;
    /**
     * Blocks a second send while one is in flight. It is set on subscribe and cleared on
     * completion or on error.
     */
    private boolean sending = false;
    /**
     * Chooses the after-sales wording over the general one in the title and sent screen, and is
     * passed on to MessageSentActivity.
     */
    private boolean isAftersales = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String brandStr = getIntent().getStringExtra(EXTRA_BRAND);
        if (brandStr != null) {
            mBrand = new Gson().fromJson(brandStr, Brand.class);
        }

        String msgStr = getIntent().getStringExtra(EXTRA_PREVIOUS_MSG);
        if (msgStr != null) {
            prevMsg = new Gson().fromJson(msgStr, BrandService.class);
        }
        // A missing brand id or order id defaults to 0.
        mBrandId = getIntent().getLongExtra(EXTRA_BRAND_ID, 0);
        isAftersales = getIntent().getBooleanExtra(EXTRA_IS_AFTERSALES, false);
        orderId = getIntent().getLongExtra(EXTRA_ORDER_ID, 0);

        setTitle(mBrand == null
                ? getString(isAftersales ? R.string.contact_aftersales : R.string.contact_justluxe)
                : getString(R.string.contact_brand, mBrand.getName()));
        setCustomNavBack();

        if (mBrand != null) {
            // The business-hours notice is visible only outside the brand's business hours. The
            // schedule hint shows the brand's work comment, or is hidden when that comment is
            // empty.
            binding.businessHours.setVisibility(
                    mBrand.getInformation().inBusinessHour() ? View.GONE : View.VISIBLE);

            if (!TextUtils.isEmpty(mBrand.getInformation().getWorkComment())) {
                binding.scheduleHint.setText(mBrand.getInformation().getWorkComment());
            }
            else {
                binding.scheduleHint.setVisibility(View.GONE);
            }
        }
        else {
            binding.businessHours.setVisibility(View.GONE);
            binding.scheduleHint.setVisibility(View.GONE);
        }

        // Demo mode leaves the fields empty. A previous message takes priority over the saved
        // contact, and a null saved contact fills nothing.
        if (!mPrefs.isDemoMode()) {
            if (prevMsg != null) {
                binding.etName.setText(prevMsg.getUserName());
                binding.etAddress.setText(prevMsg.getAddress());
                binding.etPhoneNumber.setText(prevMsg.getPhoneNum());
                binding.etOptionalName.setText(prevMsg.getContactName());
                binding.etOptionalPhoneNumber.setText(prevMsg.getContactNum());
            }
            else {
                Contact contact = mPrefs.getContactAddress();
                if (contact != null) {
                    binding.etName.setText(contact.getName());
                    binding.etAddress.setText(contact.getAddress());
                    binding.etPhoneNumber.setText(contact.getPhone());
                    binding.etOptionalName.setText(contact.getOptName());
                    binding.etOptionalPhoneNumber.setText(contact.getOptPhone());
                }
            }
        }

        binding.photoPicker.setListener(new PhotoPicker.Listener() {
            @Override
            public void onAdd() {
                // Hides the keyboard before the gallery opens.
                SystemUtils.closeKeyboard(ContactActivity.this, binding.photoPicker.getWindowToken());

                pickPicture();
            }

            @Override public void onSelect(Uri uri) {
                Intent intent = new Intent(ContactActivity.this, ViewImageActivity.class);
                intent.putExtra("extra_title", getString(R.string.attachment));
                intent.putExtra("extra_uri", uri.toString());
                startActivity(intent);
            }
        });

        binding.btnSendMessage.setOnClickListener(view -> sendMessage());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAsContactBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private void sendMessage() {
        // Ignores taps while a send is running.
        if (sending) return;

        // Required fields are checked in the order message, name, address, phone; the first empty
        // one shows a toast and stops the send. The two optional fields and the photos may be
        // empty.
        String text = binding.etMessage.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this,
                    getString(R.string.field_required, getString(R.string.message)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String name = binding.etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this,
                    getString(R.string.field_required, getString(R.string.name)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String address = binding.etAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this,
                    getString(R.string.field_required, getString(R.string.address)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String phoneNumber = binding.etPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this,
                    getString(R.string.field_required, getString(R.string.phone_number)),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        String optName = binding.etOptionalName.getText().toString();
        String optPhone = binding.etOptionalPhoneNumber.getText().toString();
        ArrayList<Uri> photos = binding.photoPicker.getPhotos();

        // A reference id of 0 starts a new thread instead of replying. The brand object's id takes
        // priority over the id extra.
        long referenceId = prevMsg != null ? prevMsg.getId() : 0;
        long brandId = mBrand == null ? mBrandId : mBrand.getId();

        ASApi.getApi(this).sendMessage(referenceId, brandId, text,
                    name, address, phoneNumber, optName, optPhone, photos, orderId)
                .doOnSubscribe(disposable -> {
                    sending = true;
                    DialogUtils.showSendingDialog(this);
                })
                .doOnComplete(() -> {
                    sending = false;
                    DialogUtils.dismissSendingDialog();
                })
                .subscribe(resp -> {
                    // Stores the details just sent, so the next form without a previous message is
                    // prefilled with them.
                    Contact contact = new Contact();
                    contact.setName(name);
                    contact.setPhone(phoneNumber);
                    contact.setAddress(address);
                    contact.setOptName(optName);
                    contact.setOptPhone(optPhone);
                    mPrefs.setContactAddress(contact);

                    // Finishing first takes the form off the back stack, so going back from the
                    // sent screen does not return to it.
                    finish();

                    Intent intent = new Intent(ContactActivity.this, MessageSentActivity.class);
                    // The sent screen receives the recipient name, the case and service ids from
                    // the response, and the brand id the message was sent to.
                    intent.putExtra("extra_brand_name",
                            mBrand == null
                                    ? getString(isAftersales ? R.string.aftersales : R.string.justluxe)
                                    : mBrand.getName());
                    intent.putExtra("extra_is_aftersales", isAftersales);
                    intent.putExtra("extra_reference_id", resp.getCaseId());
                    intent.putExtra("extra_service_id", resp.getServiceId());
                    intent.putExtra("extra_brand_id", brandId);
                    startActivity(intent);
                }, e -> {
                    sending = false;
                    DialogUtils.dismissSendingDialog();

                    // An EXCEED_SIZE_LIMIT message shows the photo-limit dialog, and an HTTP 504
                    // shows the send-failed dialog. Any other error only closes the sending
                    // dialog.
                    if (e instanceof Exception) {
                        if ("EXCEED_SIZE_LIMIT".equals(e.getMessage())) {
                            showMessageDialog(getString(R.string.exceed_photo_limit));
                        }

                        else if (e instanceof HttpException) {
                            if (((HttpException) e).code() == 504) {
                                showMessageDialog(getString(R.string.send_message_failed));
                            }

                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen is paused.
        SystemUtils.closeKeyboard(ContactActivity.this, binding.photoPicker.getWindowToken());
    }

    private void showMessageDialog(String message) {
        // A message-only dialog with a single OK button and no listener.
        ConfirmDialogFragment dialog =
                DialogUtils.getJL(null, message, getString(R.string.ok), null, false,  null);
        dialog.show(getSupportFragmentManager(), "confirm_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery returns the whole selection as path strings, parsed to Uris, and it replaces
        // the picker's photos. A cancelled pick or a missing list keeps the current photos.
        if (resultCode == RESULT_OK && requestCode == CHOOSE_FROM_GALLERY) {
            ArrayList<String> list = data.getStringArrayListExtra("extra_selected_photos");
            if (list != null) {
                ArrayList<Uri> photos = new ArrayList<>();
                for (String path : list) {
                    photos.add(Uri.parse(path));
                }

                binding.photoPicker.setPhotos(photos);
            }
        }
    }

    private void pickPicture() {
        // Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE.
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // When permission is granted, the method runs again and this time opens the gallery.
            // When it is refused, a toast says album access is needed.
            PermissionUtils.requestPermissions(
                    this, new PermissionUtils.OnPermissionRequestListener() {
                        @Override public void onGrant() {
                            pickPicture();
                        }

                        @Override public void onRefuse() {
                            Toast.makeText(ContactActivity.this, R.string.warn_permission_album_required, Toast.LENGTH_SHORT).show();
                        }
                    }, permission);
        } else {
            Intent intent = new Intent(this, CameraRollActivity.class);
            // Sends the current photos under the same key that onActivityResult reads the
            // selection back from.
            ArrayList<String> list = new ArrayList<>();
            for (Uri uri : binding.photoPicker.getPhotos()) {
                list.add(uri.toString());
            }
            intent.putStringArrayListExtra("extra_selected_photos", list);
            startActivityForResult(intent, CHOOSE_FROM_GALLERY);
        }
    }

    /**
     * Skips the confirmation only when the form still matches the account defaults: empty message,
     * name/address/phone equal to the stored ones (no current house: an empty address), empty
     * optional fields and no photos. A form
     * prefilled from a previous message or saved contact that differs from these will ask.
     */
    private boolean needConfirm() {
        // The stored address is compared in the current language, mLanguage.
        return !(binding.etMessage.getText().length() <= 0
                && binding.etName.getText().toString().equals(mPrefs.getUsername())
                && binding.etAddress.getText().toString().equals(
                        mPrefs.getCurHouse() == null ? "" : mPrefs.getCurHouse().getAddress(mLanguage))
                && binding.etPhoneNumber.getText().toString().equals(mPrefs.getPhoneNumber())
                && binding.etOptionalName.getText().length() <= 0
                && binding.etOptionalPhoneNumber.getText().length() <= 0
                && binding.photoPicker.getPhotos().size() <= 0);
    }

    public void setCustomNavBack() {
        // Both the toolbar icon and system back go through checkLeavePage. The callback is enabled
        // from the start, so back never closes the screen without that check.
        enableCustomNav(R.mipmap.back, view -> checkLeavePage());
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                checkLeavePage();
            }
        });
    }

    private void checkLeavePage() {
        // The positive button leaves the page; the negative one does nothing, so the user stays on
        // the form.
        if (needConfirm()) {
            DialogUtils.showJL(this,
                    getString(R.string.confirm_leave_page),
                    getString(R.string.describe_leave_page),
                    getString(R.string.leave_page),
                    getString(R.string.stay),
                    true,
                    new ConfirmDialogFragment.Listener() {
                        @Override
                        public void onPositive(ConfirmDialogFragment dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegative(ConfirmDialogFragment dialog) {
                        }
                    });
        } else {
            finish();
        }
    }
}

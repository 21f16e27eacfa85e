/*
 * Edits one shipping address, or creates one when no EXTRA_ADDRESS JSON is passed, and reports
 * success with RESULT_OK. The fields start from the passed address. The area comes from
 * AddressAreaSelectFragment, whose picked province, city and district are stored on mAddress, and
 * the picker's area data loads through an AreaDataHelper callback. Saving validates the inputs,
 * builds a new AddressBook and calls ASApi update or add. Delete, offered only in edit mode, and
 * leaving the screen both ask for confirmation first.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.aftersales.domain.AddressBook;
import com.mivilia.e_tech.aftersales.domain.AreaData;
import com.mivilia.e_tech.aftersales.fragment.AddressAreaSelectFragment;
import com.mivilia.e_tech.aftersales.utils.AreaDataHelper;
import com.mivilia.e_tech.databinding.ActivityAddressEditBinding;
import com.mivilia.e_tech.fragment.ConfirmDialogFragment;
import com.mivilia.e_tech.utils.DialogUtils;

public class AddressEditActivity extends BaseActivity {
    public static final String EXTRA_ADDRESS = "extra_address";

    private ActivityAddressEditBinding binding;

    /**
     * Holds the address being edited plus the picked area; for a new address it stays null until
     * the area picker creates it.
     */
    private AddressBook mAddress;
    /**
     * True only when an address was passed in. mAddress alone cannot tell edit from add, because
     * the picker may create it for a new address.
     */
    private boolean     isEditing;
    /**
     * Stays null until AreaDataHelper delivers data, and stays null if it reports an error
     * instead.
     */
    private AreaData    mAreaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The nav icon and system back both go through checkLeavePage, so every exit by either
        // path shows the confirmation.
        enableCustomNav(R.mipmap.back, v -> checkLeavePage());

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                checkLeavePage();
            }
        });

        String jsonAddress = getIntent().getStringExtra(EXTRA_ADDRESS);
        if (jsonAddress != null) {
            mAddress = new Gson().fromJson(jsonAddress, AddressBook.class);
            isEditing = true;
        }

        if (mAddress != null) {
            setTitle(R.string.edit_shipping_address);
            binding.evName.setText(mAddress.getUserName());
            binding.evPhone.setText(mAddress.getPhoneNum());
            binding.evArea.setText(mAddress.getArea());
            binding.evAddress.setText(mAddress.getAddress());
            binding.defaultToggle.setChecked(mAddress.isDefault());
        } else {
            setTitle(R.string.add_shipping_address);
        }

        // onAreaClick passes on whatever mAreaData holds at click time, which may still be null.
        AreaDataHelper.getInstance(this).get(new AreaDataHelper.Callback() {
            @Override
            public void onDataReady(AreaData data) {
                mAreaData = data;
            }

            @Override
            public void onError(String error) {
                Log.e("ADDRESS", "onError: " + error);
            }
        });

        binding.btnSave.setOnClickListener(v -> onSave());
        binding.evArea.setOnClickListener(v -> onAreaClick());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityAddressEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete entry exists only when editing, since a new address has no stored id to
        // delete.
        if (isEditing) {
            getMenuInflater().inflate(R.menu.address_edit, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            deleteAddress();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void checkLeavePage() {

        // Positive dismisses and finishes without calling setResult; negative only closes the
        // dialog and keeps the entered data.
        DialogUtils.showJL(this,
                           getString(R.string.confirm_cancel_edit_address),
                           null,
                           getString(R.string.ok),
                           getString(R.string.cancel),
                           true,
                           new ConfirmDialogFragment.Listener() {
                               @Override
                               public void onPositive(ConfirmDialogFragment fragment) {
                                   fragment.dismiss();
                                   finish();
                               }

                               @Override
                               public void onNegative(ConfirmDialogFragment fragment) {
                                   fragment.dismiss();
                               }
                           });
    }

    private void deleteAddress() {
        DialogUtils.showJL(this,
                           getString(R.string.confirm_delete_address),
                           null,
                           getString(R.string.ok),
                           getString(R.string.cancel),
                           true,
                           new ConfirmDialogFragment.Listener() {
                               @Override
                               public void onPositive(ConfirmDialogFragment fragment) {
                                   fragment.dismiss();

                                   // mAddress is non-null here because the menu is inflated only
                                   // when isEditing. On success RESULT_OK lets the list reload; on
                                   // failure the error is printed and the screen stays open.
                                   ASApi.getApi(AddressEditActivity.this)
                                        .deleteAddressBooks(mAddress.getId())
                                        .subscribe(result -> {
                                            setResult(RESULT_OK);
                                            finish();
                                        }, throwable -> {
                                            throwable.printStackTrace();
                                        });
                               }

                               @Override
                               public void onNegative(ConfirmDialogFragment fragment) {

                               }
                           });
    }

    private void onAreaClick() {
        AddressAreaSelectFragment fragment = AddressAreaSelectFragment.newInstance();

        // mAddress may be null here when adding a new address.
        fragment.setAreaData(mAreaData);
        fragment.setSelectedArea(mAddress);
        // Creates mAddress on the first pick and overwrites only province, city and district, then
        // shows the combined area text.
        fragment.setListener(data -> {
            if (mAddress == null) {
                mAddress = new AddressBook();
            }

            mAddress.setProvince(data.getProvince());
            mAddress.setCity(data.getCity());
            mAddress.setDistrict(data.getDistrict());
            binding.evArea.setText(mAddress.getArea());
        });
        fragment.show(getSupportFragmentManager(), "area_select");
    }

    private void onSave() {
        if (!checkInputValid()) {
            return;
        }

        // Sends a fresh object rather than mutating mAddress. Only the area comes from mAddress,
        // and the id is copied only in edit mode.
        AddressBook data = new AddressBook();
        data.setIsDefault(binding.defaultToggle.isChecked());
        data.setUserName(binding.evName.getText());
        data.setPhoneNum(binding.evPhone.getText());
        // mAddress is non-null here: checkInputValid requires non-empty evArea text, and the shown
        // code fills evArea only from mAddress, in onCreate or the picker listener.
        data.setProvince(mAddress.getProvince());
        data.setCity(mAddress.getCity());
        data.setDistrict(mAddress.getDistrict());
        data.setAddress(binding.evAddress.getText());

        if (isEditing) {
            data.setId(mAddress.getId());
            // Failures in either branch only print the stack trace and leave the screen open with
            // the entered data.
            ASApi.getApi(AddressEditActivity.this)
                 .updateAddressBook(data)
                 .subscribe(result -> {
                     setResult(RESULT_OK);
                     finish();
                 }, throwable -> {
                     throwable.printStackTrace();
                 });
        } else {
            ASApi.getApi(AddressEditActivity.this)
                 .addAddressBook(data)
                 .subscribe(result -> {
                     setResult(RESULT_OK);
                     finish();
                 }, throwable -> {
                     throwable.printStackTrace();
                 });
        }
    }

    /**
     * Checks run in field order and stop at the first failure, so at most one toast appears.
     */
    private boolean checkInputValid() {
        String name = binding.evName.getText();
        if (name.isEmpty()) {
            showCustomToast(R.string.toast_empty_name);
            return false;
        }

        // String.matches must match the whole string: 2 to 25 characters, each a Latin letter, a
        // CJK unified ideograph or a space. A one-letter name, or one with digits, fails.
        if (!name.matches("^[A-Za-z\\p{InCJK_UNIFIED_IDEOGRAPHS} ]{2,25}")) {
            showCustomToast(R.string.toast_requirement_name);
            return false;
        }

        String phone = binding.evPhone.getText();
        if (phone.isEmpty()) {
            showCustomToast(R.string.toast_empty_mobile);
            return false;
        }

        // Requires exactly 11 digits, a leading 1 and a second digit from 3 to 9. A number
        // starting 12, or one with only 10 digits, fails.
        if (!phone.matches("^1[3456789]\\d{9}")) {
            showCustomToast(R.string.toast_requirement_mobile);
            return false;
        }

        String area = binding.evArea.getText();
        if (area.isEmpty()) {
            showCustomToast(R.string.toast_requirement_district);
            return false;
        }

        String address = binding.evAddress.getText();
        if (address.isEmpty()) {
            showCustomToast(R.string.toast_empty_address);
            return false;
        }

        // Both bounds are inclusive: 5 and 120 characters pass, while 4 or 121 fail.
        if (address.length() < 5 || address.length() > 120) {
            showCustomToast(R.string.toast_requirement_address);
            return false;
        }

        return true;
    }
}

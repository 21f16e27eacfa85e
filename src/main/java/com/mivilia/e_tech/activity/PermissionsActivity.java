package com.mivilia.e_tech.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.core.utils.PermissionUtils;
import com.mivilia.e_tech.core.utils.SystemUtils;
import com.mivilia.e_tech.databinding.ActivityPermissionsBinding;
import com.mivilia.e_tech.databinding.ItemPermissionBinding;

/**
 * Privacy settings: the permissions the app asks for (camera for the QR scan, photos for picking
 * images, phone state for statistics), whether each is granted, and a way to grant it: the system
 * prompt while Android still shows one, the app's system settings page otherwise.
 */
public class PermissionsActivity extends BaseActivity {

    private ActivityPermissionsBinding binding;

    @Override
    protected void initViewBinding() {
        binding = ActivityPermissionsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.screens_permissions);
        binding.btnOpenSettings.setOnClickListener(v -> openAppSettings());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built again on every resume, so a change made in the system settings shows at once.
        showPermissions();
    }

    private static String photosPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        }
        return Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void showPermissions() {
        binding.permissionList.removeAllViews();
        addRow(Manifest.permission.CAMERA, R.string.screens_permission_camera,
                R.string.screens_permission_camera_desc);
        addRow(photosPermission(), R.string.screens_permission_photos,
                R.string.screens_permission_photos_desc);
        addRow(Manifest.permission.READ_PHONE_STATE, R.string.screens_permission_phone,
                R.string.screens_permission_phone_desc);
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void addRow(String permission, @StringRes int name, @StringRes int desc) {
        ItemPermissionBinding row = ItemPermissionBinding.inflate(getLayoutInflater(),
                binding.permissionList, true);
        row.name.setText(name);
        row.desc.setText(desc);
        boolean granted = isGranted(permission);
        row.status.setText(granted ? R.string.screens_granted : R.string.screens_not_granted);
        row.status.setTextColor(ContextCompat.getColor(this,
                granted ? R.color.screens_green : R.color.screens_red));
        row.btnAction.setText(granted ? R.string.screens_open_settings : R.string.screens_allow);
        row.btnAction.setBackgroundResource(granted ? R.drawable.btn_white_border_jl : R.drawable.btn_black_rounded);
        row.btnAction.setTextColor(ContextCompat.getColor(this,
                granted ? R.color.screens_text_dark : R.color.white));
        row.btnAction.setOnClickListener(v -> {
            if (isGranted(permission)) {
                // A granted permission is withdrawn in the system settings only.
                openAppSettings();
            } else {
                requestPermission(permission);
            }
        });
    }

    private void requestPermission(String permission) {
        PermissionUtils.requestPermissions(this, new PermissionUtils.OnPermissionRequestListener() {
            // The rows show the answer when the prompt closes and onResume builds them again.
            @Override
            public void onGrant() {
            }

            @Override
            public void onRefuse() {
                // Once refused for good, Android shows no prompt any more: only the settings page
                // can grant it.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(PermissionsActivity.this, permission)) {
                    openAppSettings();
                }
            }
        }, permission);
    }

    private void openAppSettings() {
        try {
            startActivity(SystemUtils.appSettingsIntent(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the software-update screen; because updateAvailable starts false, the update button is
 * disabled and dimmed to 30% opacity.
 */
package com.mivilia.e_tech.activity;

import android.os.Bundle;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.ActivitySoftwareUpdateBinding;

public class SoftwareUpdateActivity extends BaseActivity {
    private boolean updateAvailable = false;

    private ActivitySoftwareUpdateBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableNavBack();
        setTitle(R.string.software_update);

        if (!updateAvailable) {
            binding.btnUpdate.setEnabled(false);
            binding.btnUpdate.setAlpha(0.3f);
        }
    }

    @Override
    protected void initViewBinding() {
        binding = ActivitySoftwareUpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}

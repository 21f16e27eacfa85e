/*
 * Shows a screen whose only action, the back button, closes it and returns to MainActivity.
 */
package com.mivilia.e_tech.activity;

import android.content.Intent;
import android.os.Bundle;

import com.mivilia.e_tech.databinding.ActivityUnregisterAppliedBinding;

public class UnregisterAppliedActivity extends BaseActivity {
    private ActivityUnregisterAppliedBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleJustLuxe();

        binding.btnBack.setOnClickListener(v -> back());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityUnregisterAppliedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    private void back() {
        finish();
        Intent newIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task and removes
        // the activities above it, instead of stacking a new copy.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
    }
}

/*
 * Confirmation screen shown after a message is sent. It reads brand, reference and id data from
 * intent extras, titles itself with the brand name when one is given, and shows the reference in
 * one of two wordings chosen by the aftersales flag. The back button clears the stack back to
 * MainActivity. The detail button fetches the brand's services through ASApi and hands them to
 * MessageActivity as a JSON string.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.activity.MainActivity;
import com.mivilia.e_tech.aftersales.api.ASApi;
import com.mivilia.e_tech.databinding.ActivityMessageSentBinding;

public class MessageSentActivity extends BaseActivity {

    public static final String EXTRA_BRAND_NAME = "extra_brand_name";
    public static final String EXTRA_REFERENCE_ID = "extra_reference_id";
    public static final String EXTRA_SERVICE_ID = "extra_service_id";
    public static final String EXTRA_BRAND_ID = "extra_brand_id";
    public static final String EXTRA_IS_AFTERSALES = "extra_is_aftersales";

    private ActivityMessageSentBinding binding;

    private String brandName;
    private String referenceId;
    private long serviceId;
    private long brandId;
    private boolean isAftersales;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        brandName = getIntent().getStringExtra(EXTRA_BRAND_NAME);
        referenceId = getIntent().getStringExtra(EXTRA_REFERENCE_ID);
        // Absent numeric extras fall back to 0, and the flag falls back to false, which selects
        // the brand-named wording below.
        serviceId = getIntent().getLongExtra(EXTRA_SERVICE_ID, 0);
        brandId = getIntent().getLongExtra(EXTRA_BRAND_ID, 0);
        isAftersales = getIntent().getBooleanExtra(EXTRA_IS_AFTERSALES, false);

        if (brandName != null) {
            setTitle(getString(R.string.contact_brand, brandName));
        } else {
            setTitle(R.string.contact);
        }
        enableNavBack();

        // The aftersales wording formats only the reference id, while the other wording also
        // includes the brand name.
        if (isAftersales) {
            binding.message.setText(getString(R.string.message_reference_2, referenceId));
        } else {
            binding.message.setText(getString(R.string.message_reference, brandName, referenceId));
        }

        binding.btnBack.setOnClickListener(v -> back());
        binding.btnDetail.setOnClickListener(v -> detail());
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityMessageSentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    /**
     * Finishes first and then brings MainActivity forward. CLEAR_TOP with SINGLE_TOP removes any
     * activities above an existing MainActivity and reuses that instance instead of creating a new
     * one.
     */
    private void back() {
        finish();
        Intent i = new Intent(this, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    private void detail() {
        // This screen is finished only inside the success callback, so if the request fails the
        // user stays here and the error is only printed.
        ASApi.getApi(this).getBrandServices(brandId)
                .subscribe(services -> {
                    finish();
                    Intent intent = new Intent(this, MessageActivity.class);
                    intent.putExtra("extra_messages", new Gson().toJson(services));
                    intent.putExtra("extra_brand_id", brandId);
                    // The next screen always receives a brand name: the one passed in, or a
                    // fallback string picked by the aftersales flag.
                    intent.putExtra("extra_brand_name", brandName != null ? brandName : getString(isAftersales ? R.string.aftersales : R.string.justluxe));
                    startActivity(intent);
                }, Throwable::printStackTrace);
    }
}

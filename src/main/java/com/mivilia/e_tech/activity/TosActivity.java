/*
 * Shows one of four bundled HTML documents in a WebView, chosen by a DocType name passed in
 * EXTRA_DOC_TYPE, and sets a matching title. A missing or unknown name falls back to the terms of
 * service. A link inside a document to the shared-personal-data page opens that page in a new
 * TosActivity with its own title instead of loading it in place.
 */
package com.mivilia.e_tech.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.databinding.ActivityTosBinding;

public class TosActivity extends BaseActivity {
    /**
     * Carries DocType.name(), for example "PRIVACY_POLICY", since it is read back with
     * DocType.valueOf.
     */
    public final static String EXTRA_DOC_TYPE = "extra_doc_Type";

    private ActivityTosBinding binding;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int titleId = R.string.tos;
        String url = "";

        DocType docType = DocType.TERMS_OF_SERVICE;

        // valueOf throws NullPointerException for an absent extra and IllegalArgumentException for
        // an unknown name; both are caught, which leaves TERMS_OF_SERVICE.
        try {
            String docTypeValue = getIntent().getStringExtra(EXTRA_DOC_TYPE);
            Log.d("TOS", "onCreate: docTypeValue: " + docTypeValue);
            docType = DocType.valueOf(docTypeValue);
            Log.d("TOS", "onCreate: docType: " + docType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The terms of service keep the default R.string.tos title.
        switch (docType) {
            case TERMS_OF_SERVICE:
                url = "file:///android_asset/tos.html";
                break;
            case PRIVACY_POLICY:
                titleId = R.string.pp_title;
                url = "file:///android_asset/pp_all.html";
                break;
            case PERSONAL_DATA_SHARED:
                titleId = R.string.personal_data_shared;
                url = "file:///android_asset/personal_data_shared.html";
                break;
            case PERSONAL_DATA_COLLECTED:
                titleId = R.string.personal_data_collected;
                url = "file:///android_asset/personal_data_collected.html";
                break;
        }

        setTitle(titleId);

        binding.webview.setWebChromeClient(new WebChromeClient());

        binding.webview.getSettings().setJavaScriptEnabled(true);
        binding.webview.getSettings().setDomStorageEnabled(true);

        binding.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the shared-personal-data asset is intercepted; returning true stops this
                // WebView from loading it, and every other URL returns false and loads in place.
                if (url != null) {
                    switch (url) {
                        case "file:///android_asset/personal_data_shared.html":
                            Intent intent = new Intent(TosActivity.this, TosActivity.class);
                            intent.putExtra(EXTRA_DOC_TYPE, DocType.PERSONAL_DATA_SHARED.name());
                            startActivity(intent);
                            return true;
                    }
                }

                return false;
            }
        });
        binding.webview.loadUrl(url);

        enableNavBack();
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityTosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}

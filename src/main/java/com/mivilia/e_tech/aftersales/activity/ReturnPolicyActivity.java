/*
 * Shows the return and exchange policy as a web page in a WebView, with JavaScript enabled and
 * UTF-8 as the default text encoding.
 */
package com.mivilia.e_tech.aftersales.activity;

import com.mivilia.e_tech.BuildConfig;
import android.os.Bundle;
import android.webkit.WebView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.databinding.ActivityTosBinding;

public class ReturnPolicyActivity extends BaseActivity {
    private static final String RETURN_POLICY_PATH = "api/v2/return-and-exchange-policy";
    private ActivityTosBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.return_policy);
        // The WebView is looked up by id in the content view set in initViewBinding.
        WebView webview = findViewById(R.id.webview);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptEnabled(true);
        // The path is appended directly to the base URL, so that base must end with a slash.
        webview.loadUrl(BuildConfig.SERVICE_WEB_URL + RETURN_POLICY_PATH);
        enableNavBack();
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityTosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}

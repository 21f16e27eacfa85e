package com.mivilia.e_tech.aftersales.activity;

import android.os.Bundle;
import android.text.Html;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.databinding.ActivityPointsRulesBinding;

/**
 * The member rules, a static page laid out like the points rules.
 */
public class MemberRulesActivity extends BaseActivity {
    private ActivityPointsRulesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableCustomNav(R.mipmap.jl_x, v -> finish());
        setTitle(R.string.member_rules);
        // The string resource holds HTML markup, rendered as styled text.
        binding.content.setText(Html.fromHtml(getString(R.string.member_rules_detail)));
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityPointsRulesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}

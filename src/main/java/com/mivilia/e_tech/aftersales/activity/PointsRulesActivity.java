/*
 * Shows a screen with a title and a detail text rendered from HTML, both taken from string
 * resources. titleRes and detailRes choose those strings, so a subclass can override them to reuse
 * this screen.
 */
package com.mivilia.e_tech.aftersales.activity;

import android.os.Bundle;
import android.text.Html;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.activity.BaseActivity;
import com.mivilia.e_tech.databinding.ActivityPointsRulesBinding;

public class PointsRulesActivity extends BaseActivity {
    private ActivityPointsRulesBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom nav icon closes the screen.
        enableCustomNav(R.mipmap.jl_x, v -> finish());
        setTitle(titleRes());
        // HTML markup in the resource string is rendered as styled text and not shown as raw tags.
        binding.content.setText(Html.fromHtml(getString(detailRes())));
    }

    protected int titleRes() {
        return R.string.points_rule;
    }

    protected int detailRes() {
        return R.string.points_rules_detail;
    }

    @Override
    protected void initViewBinding() {
        binding = ActivityPointsRulesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }
}

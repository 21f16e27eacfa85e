package com.mivilia.e_tech.aftersales.activity;

import com.mivilia.e_tech.R;

/**
 * The member rules, a static page laid out like the points rules.
 */
public class MemberRulesActivity extends PointsRulesActivity {

    @Override
    protected int titleRes() {
        return R.string.member_rules;
    }

    @Override
    protected int detailRes() {
        return R.string.member_rules_detail;
    }
}

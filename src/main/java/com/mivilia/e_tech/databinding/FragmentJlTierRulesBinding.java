/*
 * Holds typed references to every view in the fragment_jl_tier_rules layout, so callers reach each
 * view through a field rather than searching by id. Both inflate overloads build the view tree and
 * pass it to bind. A caller can also call bind directly on a tree it inflated itself. bind finds
 * each required child by id and hands them all to the private constructor. If any child is absent
 * it throws instead of returning a partly filled object, so every public field is non-null once an
 * instance exists.
 */
package com.mivilia.e_tech.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mivilia.e_tech.R;

@SuppressWarnings("Unused")
public final class FragmentJlTierRulesBinding implements ViewBinding {
    /**
     * The layout's top view, returned by getRoot. bind casts this same rootView for the public
     * root field, so the two always refer to one RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final View dotGold;

    @NonNull
    public final View dotOrdinary;

    @NonNull
    public final View dotPlatinum;

    @NonNull
    public final LinearLayout goldTip;

    @NonNull
    public final View goldTriangle;

    @NonNull
    public final LinearLayout platinumTip;

    @NonNull
    public final View platinumTriangle;

    /**
     * Held as a plain View because bind looks it up with that type, so any widget-specific method
     * needs a cast by the caller.
     */
    @NonNull
    public final View progressBar;

    /**
     * Not found by searching children: bind assigns the root view itself here, so root and
     * getRoot() are the same object.
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView textGold;

    @NonNull
    public final TextView textOrdinary;

    @NonNull
    public final TextView textPlatinum;

    @NonNull
    public final TextView tvRuleGold;

    @NonNull
    public final TextView tvRulePlatinum;

    private FragmentJlTierRulesBinding(@NonNull RelativeLayout rootView, @NonNull View dotGold,
            @NonNull View dotOrdinary, @NonNull View dotPlatinum, @NonNull LinearLayout goldTip,
            @NonNull View goldTriangle, @NonNull LinearLayout platinumTip, @NonNull View platinumTriangle,
            @NonNull View progressBar, @NonNull RelativeLayout root, @NonNull TextView textGold,
            @NonNull TextView textOrdinary, @NonNull TextView textPlatinum, @NonNull TextView tvRuleGold,
            @NonNull TextView tvRulePlatinum) {
        this.rootView = rootView;
        this.dotGold = dotGold;
        this.dotOrdinary = dotOrdinary;
        this.dotPlatinum = dotPlatinum;
        this.goldTip = goldTip;
        this.goldTriangle = goldTriangle;
        this.platinumTip = platinumTip;
        this.platinumTriangle = platinumTriangle;
        this.progressBar = progressBar;
        this.root = root;
        this.textGold = textGold;
        this.textOrdinary = textOrdinary;
        this.textPlatinum = textPlatinum;
        this.tvRuleGold = tvRuleGold;
        this.tvRulePlatinum = tvRulePlatinum;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no LayoutParams from a container. The caller must
     * attach or set the returned root itself.
     */
    @NonNull
    public static FragmentJlTierRulesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentJlTierRulesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build LayoutParams suited to parent without
        // attaching. Attaching happens only in the step below. When attachToParent is true, parent
        // must be non-null or addView throws a NullPointerException.
        View root = inflater.inflate(R.layout.fragment_jl_tier_rules, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the children in a fixed order, and the first one not found stops the search by
     * jumping past the return to the throw at the end. Searching goes through
     * ViewBindings.findChildViewById on rootView, so the views must belong to that tree. A tree
     * from a different layout fails on its first missing id, or on the cast if its root type
     * differs.
     */
    @NonNull
    public static FragmentJlTierRulesBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so the first missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.dot_gold;
            View dotGold = ViewBindings.findChildViewById(rootView, id);
            if (dotGold == null) {
                break missingId;
            }

            id = R.id.dot_ordinary;
            View dotOrdinary = ViewBindings.findChildViewById(rootView, id);
            if (dotOrdinary == null) {
                break missingId;
            }

            id = R.id.dot_platinum;
            View dotPlatinum = ViewBindings.findChildViewById(rootView, id);
            if (dotPlatinum == null) {
                break missingId;
            }

            id = R.id.gold_tip;
            LinearLayout goldTip = ViewBindings.findChildViewById(rootView, id);
            if (goldTip == null) {
                break missingId;
            }

            id = R.id.gold_triangle;
            View goldTriangle = ViewBindings.findChildViewById(rootView, id);
            if (goldTriangle == null) {
                break missingId;
            }

            id = R.id.platinum_tip;
            LinearLayout platinumTip = ViewBindings.findChildViewById(rootView, id);
            if (platinumTip == null) {
                break missingId;
            }

            id = R.id.platinum_triangle;
            View platinumTriangle = ViewBindings.findChildViewById(rootView, id);
            if (platinumTriangle == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            View progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // This cast runs after the eight lookups above. A root that is not a RelativeLayout
            // therefore throws ClassCastException only once those views were found, and before
            // text_gold is searched.
            RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.text_gold;
            TextView textGold = ViewBindings.findChildViewById(rootView, id);
            if (textGold == null) {
                break missingId;
            }

            id = R.id.text_ordinary;
            TextView textOrdinary = ViewBindings.findChildViewById(rootView, id);
            if (textOrdinary == null) {
                break missingId;
            }

            id = R.id.text_platinum;
            TextView textPlatinum = ViewBindings.findChildViewById(rootView, id);
            if (textPlatinum == null) {
                break missingId;
            }

            id = R.id.tv_rule_gold;
            TextView tvRuleGold = ViewBindings.findChildViewById(rootView, id);
            if (tvRuleGold == null) {
                break missingId;
            }

            id = R.id.tv_rule_platinum;
            TextView tvRulePlatinum = ViewBindings.findChildViewById(rootView, id);
            if (tvRulePlatinum == null) {
                break missingId;
            }

            return new FragmentJlTierRulesBinding((RelativeLayout) rootView, dotGold, dotOrdinary,
                    dotPlatinum, goldTip, goldTriangle, platinumTip, platinumTriangle, progressBar,
                    root, textGold, textOrdinary, textPlatinum, tvRuleGold, tvRulePlatinum);
        }
        // Reached only through break missingId, when id still holds the first id that was not
        // found. getResourceName turns it into a full name such as
        // "com.mivilia.e_tech:id/tv_rule_gold" for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

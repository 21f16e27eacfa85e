/*
 * An expandable FAQ entry: a header row with title, topics and arrow, above a collapsible
 * container of second-level questions. Tapping the header toggles the ExpandableLayout based on
 * its current or in-progress state, and swaps the text colour and arrow icon to match. setFAQ
 * fills in the title and adds one clickable row per FAQ2. Each row reports its question to the
 * Listener, which is read at click time.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.FAQ;

import net.cachapa.expandablelayout.ExpandableLayout;

public class FAQItem extends LinearLayout {
    private ExpandableLayout expandLayout;
    private LinearLayout faq2Container;
    private TextView tvTitle;
    private TextView tvTopics;
    private ImageView ivArrow;
    private Listener mListener;

    public FAQItem(Context context) {
        this(context, null);
    }

    public FAQItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FAQItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_faq_item, this);
        // Set after inflation so the header and the expandable section stack vertically.
        setOrientation(VERTICAL);

        tvTitle = findViewById(R.id.title);
        tvTopics = findViewById(R.id.topics);
        ivArrow = findViewById(R.id.arrow);
        faq2Container = findViewById(R.id.faq2_container);
        expandLayout = findViewById(R.id.expandLayout);

        findViewById(R.id.faq).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int state = expandLayout.getState();
                // A collapsing layout counts as collapsed, so a tap mid-animation reverses it; in
                // the same way, expanding counts as expanded in the branch below.
                if (state == ExpandableLayout.State.COLLAPSED || state == ExpandableLayout.State.COLLAPSING) {
                    expandLayout.expand();
                    int color = getResources().getColor(R.color.textBlack);
                    tvTitle.setTextColor(color);
                    tvTopics.setTextColor(color);
                    ivArrow.setImageResource(R.mipmap.down);
                } else if (state == ExpandableLayout.State.EXPANDED || state == ExpandableLayout.State.EXPANDING) {
                    expandLayout.collapse();
                    int color = getResources().getColor(R.color.textBrown2);
                    tvTitle.setTextColor(color);
                    tvTopics.setTextColor(color);
                    ivArrow.setImageResource(R.mipmap.up);
                }
            }
        });
    }

    public void setFAQ(FAQ.FAQ1 faq) {
        tvTitle.setText(faq.getName());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 1dp bottom margin converted with the display density, for example 3px at density 3.
        params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        // A null list leaves the container empty.
        if (faq.getFaq2s() != null) {
            for (FAQ.FAQ2 faq2 : faq.getFaq2s()) {
                newFAQ2Item(faq2);
                faq2Container.addView(newFAQ2Item(faq2), params);
            }
            faq2Container.invalidate();
        }
    }

    private View newFAQ2Item(FAQ.FAQ2 faq2) {
        // Inflated without a parent, so the row's size comes from the params passed to addView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_faq2, null);
        view.setOnClickListener(v -> {
            if (mListener != null) mListener.faq2OnClick(faq2);
        });
        TextView title = view.findViewById(R.id.title);
        title.setText(faq2.getName());
        return view;
    }

    /**
     * collapse the expandable part
     */
    public void close() {
        // Unlike the header tap, this leaves the title colour and arrow icon unchanged.
        expandLayout.collapse();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void faq2OnClick(FAQ.FAQ2 faq2);
    }
}

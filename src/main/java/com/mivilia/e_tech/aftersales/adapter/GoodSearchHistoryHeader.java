/*
 * Header row that lists past search terms as tappable chips in a FlowLayout. During bindViewHolder
 * the terms are copied from the GoodSearchAdapter into the history field, then read by VH.bind.
 * Tapping a chip reports its text through Listener.onClick, and the delete icon calls
 * Listener.onClear. If the adapter is of any other type, nothing is bound.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.utils.ViewUtils;
import com.nex3z.flowlayout.FlowLayout;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodSearchHistoryHeader extends AbstractFlexibleItem<GoodSearchHistoryHeader.VH> {
    /**
     * May be null, in which case taps do nothing.
     */
    private Listener listener;
    private String[] history;

    public GoodSearchHistoryHeader(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        // The history is fetched on each bind, so after updateHistory the header shows the new
        // terms once it is rebound.
        if (adapter instanceof GoodSearchAdapter) {
            history = ((GoodSearchAdapter) adapter).getHistory();
            holder.bind();
        }
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    /**
     * Identity equality keeps this header distinct from any other instance.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_search_history;
    }

    /**
     * Callbacks for choosing one term or clearing all of them.
     */
    public interface Listener {
        void onClick(String history);

        void onClear();
    }

    public class VH extends FlexibleViewHolder {

        ImageView delete;
        FlowLayout flowLayout;
        TextView tvHistory;

        public VH(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            delete = itemView.findViewById(R.id.ic_delete);
            flowLayout = itemView.findViewById(R.id.histories_flow);
            tvHistory = itemView.findViewById(R.id.tv_history);
        }

        public void bind() {
            delete.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClear();
                }
            });
            tvHistory.getPaint().setStrokeWidth(0.5f);
            tvHistory.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);

            // Chips are rebuilt from scratch on each bind so old terms don't pile up; a null or
            // empty history leaves the flow empty.
            flowLayout.removeAllViews();
            if (history != null && history.length > 0) {
                // One shared set of params gives every chip wrap-content width and a height of 34
                // dp.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtils.dp2px(itemView.getContext(), 34.0f));
                for (String s : history) {
                    TextView textView = new TextView(itemView.getContext());
                    textView.setBackgroundResource(R.drawable.search_history_bg);
                    // Long terms stay on one line and are cut with an ellipsis at the end.
                    textView.setLines(1);
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                    textView.setText(s);
                    textView.getPaint().setStrokeWidth(0.5f);
                    textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    textView.setTextColor(0xFF4D4D4D);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    // Each lambda captures its own term s, so a tap reports the chip's own text.
                    textView.setOnClickListener(v -> {
                        if (listener != null) {
                            listener.onClick(s);
                        }
                    });
                    flowLayout.addView(textView, layoutParams);
                }
            }
        }
    }
}

/*
 * A FlexibleAdapter header item showing the goods count with the number in bold, plus filter and
 * sort buttons whose taps go to a Listener. showFilter decides whether the filter button and its
 * divider appear. The count is read from the adapter at bind time, so rebinding the header
 * refreshes it.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.utils.ViewUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class GoodFilterHeader extends AbstractFlexibleItem<GoodFilterHeader.VH> implements
    IHeader<GoodFilterHeader.VH> {

    private boolean showFilter;
    private Listener mListener;

    public GoodFilterHeader(boolean showFilter, Listener listener) {
        this.showFilter = showFilter;
        this.mListener = listener;
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        // With endless scrolling on, the adapter's endless target count is shown; otherwise it
        // shows the number of main items.
        holder.bind(adapter.isEndlessScrollEnabled() ? adapter.getEndlessTargetCount()
            : adapter.getMainItemCount());
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_header_filter;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public class VH extends FlexibleViewHolder {

        View item;
        TextView numGoods;
        TextView filter;
        TextView sort;
        View divider;

        public VH(View item, FlexibleAdapter adapter) {
            // The third argument marks this holder as a sticky header for FlexibleAdapter.
            super(item, adapter, true);
            this.item = item;
            numGoods = item.findViewById(R.id.num_goods);
            filter = item.findViewById(R.id.tv_filter);
            sort = item.findViewById(R.id.tv_sort);
            divider = item.findViewById(R.id.divider);
        }

        public void bind(int num) {
            Log.d("GoodAdapter", "FilterHeader.bind: ");
            // The number is found at its first occurrence in the formatted text, and only those
            // characters get the bold typeface span; for 42, the span covers the two characters
            // "42".
            String goodsNum = item.getContext().getString(R.string.num_goods, num);
            String numStr = String.valueOf(num);
            int start = goodsNum.indexOf(numStr);
            SpannableString span = new SpannableString(goodsNum);
            span.setSpan(ViewUtils.getTypefaceSpan(ViewUtils.getBoldFont(item.getContext())),
                start, start + numStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            numGoods.setText(span);
            item.setClickable(true);
            // Filter and divider visibility both follow showFilter, so the divider is shown only
            // when the filter button is.
            filter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
            divider.setVisibility(!showFilter ? View.GONE : View.VISIBLE);
            // The listener is checked at click time, so with no listener a tap only logs.
            filter.setOnClickListener(v -> {
                Log.d("GoodFilterHeader", "bind: filter onClick");
                if (mListener != null) {
                    mListener.onFilter();
                }
            });
            sort.setOnClickListener(v -> {
                Log.d("GoodFilterHeader", "bind: sort onClick");
                if (mListener != null) {
                    mListener.onSort();
                }
            });

        }
    }

    public interface Listener {

        void onFilter();

        void onSort();
    }
}

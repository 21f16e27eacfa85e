/*
 * A FlexibleAdapter footer for endless scrolling that shows a spinner or a status text and asks
 * its Listener for the next page. The status is kept on the item. bindViewHolder first adjusts it
 * from the adapter and the payloads, then displays it. The one-shot states fall back to
 * MORE_TO_LOAD, so the next bind loads again.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.Payload;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class LoadMoreItem extends AbstractFlexibleItem<LoadMoreItem.VH> {
    private StatusEnum status = StatusEnum.MORE_TO_LOAD;
    private int totalHeight;
    private int margin;
    private Listener mListener;

    public LoadMoreItem() {
    }

    public LoadMoreItem(int margin, Listener listener) {
        this.margin = margin;
        this.mListener = listener;
    }

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        // Margins are written into the existing layout params on the left, top and right sides
        // only. A margin of zero leaves them untouched.
        if (margin != 0) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            params.leftMargin = margin;
            params.topMargin = margin;
            params.rightMargin = margin;
        }
        // Measured height plus margin, read at bind time and returned by getItemHeight.
        totalHeight = holder.itemView.getMeasuredHeight() + margin;
        // Disabled endless scrolling takes priority over any payload. A NO_MORE_LOAD payload
        // applies only while endless scrolling is enabled.
        if (!adapter.isEndlessScrollEnabled()) {
            setStatus(StatusEnum.DISABLE_ENDLESS);
        } else if (payloads.contains(Payload.NO_MORE_LOAD)) {
            setStatus(StatusEnum.NO_MORE_LOAD);
        }
        switch (status) {
            // default sits above MORE_TO_LOAD and falls through to it. Every bind in this state
            // calls load(), so each rebind requests another page.
            default:
            case MORE_TO_LOAD:
                holder.progress.setVisibility(View.VISIBLE);
                holder.text.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.load();
                }
                break;
            // Example: a bind with the NO_MORE_LOAD payload shows "No more" and resets the status,
            // so the following bind shows the spinner and loads again.
            case NO_MORE_LOAD:
                holder.text.setText("No more");
                setStatus(StatusEnum.MORE_TO_LOAD);
                break;
            case ON_CANCEL:
                holder.text.setText("cancel");
                setStatus(StatusEnum.MORE_TO_LOAD);
                break;
            case ON_ERROR:
                holder.text.setText("error");
                setStatus(StatusEnum.MORE_TO_LOAD);
                break;
            // This state is not reset here. Afterwards only setStatus or a NO_MORE_LOAD payload
            // changes it.
            case DISABLE_ENDLESS:
                holder.text.setText("disabled");
                break;
        }
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    public int getItemHeight() {
        return totalHeight;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_load_more;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    public class VH extends FlexibleViewHolder {

        ProgressBar progress;
        TextView text;

        public VH(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            progress = view.findViewById(R.id.progress);
            text = view.findViewById(R.id.text);
        }
    }

    public enum StatusEnum {
        MORE_TO_LOAD,
        DISABLE_ENDLESS,
        NO_MORE_LOAD,
        ON_CANCEL,
        ON_ERROR
    }

    public interface Listener {
        void load();
    }
}

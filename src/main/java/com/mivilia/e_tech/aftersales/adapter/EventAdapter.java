/*
 * Feeds a RecyclerView with Event rows, each showing a square cover image, the title and a start
 * to end date range. Callers push data through setArticles, either replacing or appending, and the
 * matching notify call tells the RecyclerView which rows to redraw. Each bound row's click is
 * forwarded to the Listener given to setListener. The listener is read at click time, so it can be
 * set or swapped after rows are bound.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Event;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.mivilia.e_tech.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import dev.b3nedikt.app_locale.AppLocale;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list in display order; setArticles is the only method that changes it.
     */
    private ArrayList<Event> items = new ArrayList<>();
    private Listener listener;
    private Context mContext = AppLocale.wrap(Application.getContext());

    public EventAdapter() {
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Single row type, so every holder is built from item_event.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * With replace, the list is cleared and fully redrawn; otherwise the new events are appended
     * and only that range is announced, e.g. 10 existing plus 5 new gives
     * notifyItemRangeInserted(10, 5). start is read after the optional clear, so it is 0 when
     * replacing.
     */
    public void setArticles(Event[] events, boolean replace) {
        if (replace) {
            items.clear();
        }
        int start = items.size();
        items.addAll(Arrays.asList(events));
        if (replace) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(start, events.length);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class VH extends RecyclerView.ViewHolder {

        View item;
        ImageView image;
        TextView title;
        TextView desc;

        public VH(View item) {
            super(item);
            this.item = item.findViewById(R.id.root);
            image = item.findViewById(R.id.image);
            title = item.findViewById(R.id.title);
            desc = item.findViewById(R.id.desc);
        }

        void bind(Event event) {
            // Posted so it runs after layout, when the root's measured width is known; the image
            // is then sized width by width, making it square.
            image.post(() -> {
                int width = this.item.getMeasuredWidth();
                image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            });
            title.setText(event.getTitle());
            if (!TextUtils.isEmpty(event.getCoverImage())) {
                Picasso.get().load(event.getCoverImage())
                    .stableKey(Util.stableUrl(event.getCoverImage())).into(image);
            } else {
                // Cancelling matters for recycled holders: an earlier load into this ImageView
                // could otherwise finish later and cover the placeholder.
                Picasso.get().cancelRequest(image);
                image.setImageResource(R.mipmap.as_holder_2);
            }
            String time =
                preparedDate(event.getStartTime()) + " - " + preparedDate(event.getEndTime());
            desc.setText(time);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(event);
                }
            });
        }
    }

    /**
     * Values with no space are shown unchanged; values with a space are parsed by TimeUtils and
     * reformatted as year.month.day with dots, which drops any time part.
     */
    private String preparedDate(String dateStr) {
        if (dateStr.indexOf(" ") == -1) {
            return dateStr;
        }
        Date date = TimeUtils.fromDateString(dateStr);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date);
    }

    public interface Listener {
        void onClick(Event event);
    }

}

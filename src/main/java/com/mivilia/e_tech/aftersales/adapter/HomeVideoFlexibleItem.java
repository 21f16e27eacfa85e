/*
 * Supplies one video card as a FlexibleAdapter item, laid out in item_video with a cover, a title
 * and a line of date plus categories. The width given to the constructor fixes both the row width
 * and a 16:9 frame inside it. Equality is by identity, so the adapter treats every instance as
 * distinct even when two wrap the same Video.
 */
package com.mivilia.e_tech.aftersales.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class HomeVideoFlexibleItem extends AbstractFlexibleItem<HomeVideoFlexibleItem.VH> {
    private Video video;
    /**
     * Used as a pixel width for the whole row; the constructor takes it as screenSize.
     */
    private int width;

    public HomeVideoFlexibleItem(Video video, int screenSize) {
        this.video = video;
        this.width = screenSize;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, VH holder, int position, List payloads) {
        holder.bind(video);
    }

    @Override
    public VH createViewHolder(View view, FlexibleAdapter adapter) {
        return new VH(view, adapter);
    }

    public class VH extends FlexibleViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        FrameLayout frame;

        public VH(@NonNull View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            frame = itemView.findViewById(R.id.frame);
        }

        public void bind(Video video) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(width, RecyclerView.LayoutParams.WRAP_CONTENT));
            // The frame height is derived as width / 16 * 9 in floats and then truncated. For
            // example, 1080 gives 607.5, which becomes 607.
            frame.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / 16f * 9f)));

            title.setText(video.getTitle());

            String dateStr = TimeUtils.getTimeAgoString2(itemView.getContext(), TimeUtils.fromDateString(video.getCreatedAt()));
            // Each category adds " #name", so the line reads as the date followed by, for example,
            // " #News #Tech", with no extra separator.
            String tagsStr = "";
            for (Video.VideoCategory category : video.getVideoCategories()) {
                tagsStr = tagsStr.concat(" #").concat(category.getName());
            }
            desc.setText(dateStr + tagsStr);
            // The cache key comes from Util.stableUrl of the cover rather than the raw URL. fit()
            // makes Picasso wait until the ImageView has a size before loading.
            Picasso.get().load(video.getCover()).stableKey(Util.stableUrl(video.getCover())).placeholder(R.mipmap.as_holder_2).fit().centerCrop().into(image);
        }
    }

    public Video getVideo() {
        return video;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_video;
    }
}

package com.mivilia.e_tech.aftersales.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.utils.TimeUtils;
import com.squareup.picasso.Picasso;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * FlexibleAdapter item showing one video card across the full width of the list: a 16:9 cover,
 * the title, and the time since creation followed by the video's category tags.
 */
public class VideoFlexibleItem extends AbstractFlexibleItem<VideoFlexibleItem.VH> {
    private Video video;

    public VideoFlexibleItem(Video video) {
        this.video = video;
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
            // The frame spans the screen width and keeps a 16:9 ratio.
            int width = itemView.getResources().getDisplayMetrics().widthPixels;
            frame.setLayoutParams(new LinearLayout.LayoutParams(width, (int) (width / 16f * 9f)));

            title.setText(video.getTitle());

            String dateStr = TimeUtils.getTimeAgoString2(itemView.getContext(), TimeUtils.fromDateString(video.getCreatedAt()));
            String tagsStr = "";
            if (video.getVideoCategories() != null) {
                for (Video.VideoCategory category : video.getVideoCategories()) {
                    tagsStr = tagsStr.concat(" #").concat(category.getName());
                }
            }
            desc.setText(dateStr + tagsStr);

            if (!TextUtils.isEmpty(video.getCover())) {
                Picasso.get().load(video.getCover()).stableKey(Util.stableUrl(video.getCover())).placeholder(R.mipmap.as_holder_2).fit().centerCrop().into(image);
            } else {
                image.setImageResource(R.mipmap.as_holder_2);
            }
        }
    }

    public Video getVideo() {
        return video;
    }

    /**
     * Identity equality: two items wrapping the same video are still distinct to FlexibleAdapter.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_video;
    }
}

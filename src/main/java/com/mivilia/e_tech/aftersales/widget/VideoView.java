/*
 * A video list item: a 16:9 cover frame, the title, and a line with the creation date followed by
 * category hashtags. The (Context, Video, width) constructor does all the setup, and a tap on the
 * item reports the video to the listener.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Video;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

public class VideoView extends LinearLayout {

    private Listener mListener;
    private int width;

    public VideoView(Context context) {
        this(context, null, 0);
    }

    public VideoView(Context context, Video video, int width) {
        super(context);

        View root = LayoutInflater.from(context).inflate(R.layout.item_video, this);
        root.setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(video);
        });

        FrameLayout frame = root.findViewById(R.id.frame);
        ImageView ivImage = root.findViewById(R.id.image);
        TextView tvTitle = root.findViewById(R.id.title);
        TextView tvDesc = root.findViewById(R.id.desc);

        // The frame height keeps a 16:9 ratio for the given width, e.g. width 1080 gives 1080 / 16
        // * 9 = 607.5, truncated to 607.
        frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width / 16f * 9)));

        Picasso.get().load(video.getCover())
                .stableKey(Util.stableUrl(video.getCover()))
                .placeholder(R.mipmap.as_holder_2)
                .fit()
                .centerCrop()
                .into(ivImage);

        tvTitle.setText(video.getTitle());

        // Each category adds " #name", e.g. " #Repair #Tips", appended after the date.
        String keywords = "";
        for (Video.VideoCategory category : video.getVideoCategories()) {
            keywords += " #" + category.getName();
        }

        // Keeps the part of createdAt before its first space. The string must contain a space,
        // because indexOf returns -1 otherwise and substring(0, -1) throws.
        int index = video.getCreatedAt().indexOf(" ");
        tvDesc.setText(video.getCreatedAt().substring(0, index) + keywords);
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void onClick(Video video);
    }
}

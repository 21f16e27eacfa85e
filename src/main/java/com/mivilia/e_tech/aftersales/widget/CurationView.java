/*
 * Builds a clickable curation card with three parts: a cover image, the curation title, and a row
 * of up to three product thumbnails. The card height follows its width in a 300:375 ratio. Sizing
 * and image loading run in a runnable posted to the root, so a width of 0 can be replaced by the
 * measured width once layout has run. A card click reports the curation and a thumbnail click
 * reports its Good, both through the one Listener, which is read at click time, so setListener may
 * be called after construction.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.Curation;
import com.mivilia.e_tech.aftersales.domain.Good;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;

public class CurationView extends RelativeLayout {
    /**
     * Card width in pixels; a caller-supplied 0 means use the root's measured width instead.
     */
    private int width;
    private Listener mListener;

    public CurationView(Context context, Curation curation, int width) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_curation, this);

        RelativeLayout root = findViewById(R.id.root);
        root.setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(curation);
        });
        ImageView ivImage = findViewById(R.id.image);
        TextView tvTitle = findViewById(R.id.title);
        LinearLayout productsPics = findViewById(R.id.products_pics);
        tvTitle.setText(curation.getTitle());

        this.width = width;

        // Posted so getMeasuredWidth returns the laid-out width; before the first layout pass it
        // would still be 0.
        root.post(() -> {
            if (this.width == 0) this.width = root.getMeasuredWidth();
            // Keeps a 300:375 aspect ratio; for example a width of 600 gives 600 / 300 * 375 =
            // 750.
            int height = (int) ((float) this.width / 300f * 375f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.width, height);
            root.setLayoutParams(params);

            Picasso.get().load(curation.getCover()).stableKey(Util.stableUrl(curation.getCover()))
                    .placeholder(R.mipmap.as_holder_2).fit().centerCrop().into(ivImage);

            int margin = ViewUtils.dp2px(getContext(), 5f);
            // Three thumbnails share the width minus six margins; at density 2 the 5dp margin is
            // 10px, so a width of 600 gives (600 - 60) / 3 = 180.
            int picSize = (this.width - margin * 6) / 3;

            LinearLayout.LayoutParams picParams = new LinearLayout.LayoutParams(picSize, picSize);
            // Each thumbnail gets half a margin on each side, so neighbours are one full margin
            // apart.
            picParams.leftMargin = picParams.rightMargin = margin / 2;
            for (int i = 0; i < Math.min(3, curation.getGoods().length); i++) {
                String cover = curation.getGoods()[i].getCover();
                ImageView ivPics = new ImageView(getContext());
                // The tag carries the loop index so the click listener can find the matching Good
                // without capturing the loop variable.
                ivPics.setTag(i);
                ivPics.setOnClickListener(v -> {
                    int index = (int) v.getTag();
                    if (mListener != null) mListener.onGood(curation.getGoods()[index]);
                });
                Picasso.get().load(cover).stableKey(Util.stableUrl(cover))
                        .placeholder(R.mipmap.as_holder_2)
                        .resize(picSize, picSize).onlyScaleDown().into(ivPics);
                productsPics.addView(ivPics, picParams);
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClick(Curation curation);

        void onGood(Good good);
    }
}

/*
 * Builds the whole tile in the constructor as a vertical stack: a square image view, then a name
 * label. The thumbnail is loaded through Picasso under the URL's stable key, or replaced by the
 * placeholder when there is none. Taps are forwarded through a listener that can be attached after
 * the tile is built.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.domain.CategoryV2;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.utils.ViewUtils;
import com.squareup.picasso.Picasso;

/**
 * One tile of the home feed's top categories: the category's square thumbnail over its name. The
 * host gives the tile's width (the thumbnail is as wide) and the tile's layout params; a tap hands
 * the category to the listener.
 */
public class CategoryView extends LinearLayout {
    private CategoryV2 category;
    private Listener listener;

    public CategoryView(@NonNull Context context, CategoryV2 category, int width) {
        super(context);
        this.category = category;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Giving the image width by width makes the thumbnail square and as wide as the tile.
        addView(image, new LayoutParams(width, width));

        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        name.setTextColor(ContextCompat.getColor(context, R.color.textBlack));
        name.setGravity(Gravity.CENTER);
        // Capping the name at two lines, with an ellipsis at the end, keeps long names from making
        // the tile taller.
        name.setMaxLines(2);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = ViewUtils.dp2px(context, 6);
        addView(name, nameParams);

        name.setText(category.getName());
        if (!TextUtils.isEmpty(category.getThumbnails())) {
            // The stable key lets a re-signed URL hit the same cache entry; the resize and crop
            // match the square view.
            Picasso.get().load(category.getThumbnails())
                    .stableKey(Util.stableUrl(category.getThumbnails()))
                    .placeholder(R.mipmap.as_holder_2)
                    .resize(width, width).centerCrop()
                    .into(image);
        } else {
            // With no thumbnail URL, only the placeholder is shown, since Picasso refuses an empty
            // path.
            image.setImageResource(R.mipmap.as_holder_2);
        }

        setOnClickListener(v -> {
            // The listener is read at tap time, so setListener may come after construction; with
            // none set, a tap does nothing.
            if (listener != null) {
                listener.onClick(this.category);
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClick(CategoryV2 category);
    }
}

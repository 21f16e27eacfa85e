/*
 * Supplies a ViewPager with an endless run of image pages: getCount reports Integer.MAX_VALUE, and
 * instantiateItem maps each position onto the URL array by modulo, builds a Picasso-loaded
 * ImageView and adds it to the container. Each page keeps its URL as its view tag, and its click
 * handler passes that tag to the Listener from setListener. destroyItem removes the same view
 * object that instantiateItem returned, which isViewFromObject matches by identity.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.squareup.picasso.Picasso;

public class ImageSliderAdapter extends PagerAdapter {
    private Context context;
    private String[] images;
    private Listener listener;

    public ImageSliderAdapter(Context context, String[] images) {
        this.context = context;
        this.images = images;
    }

    public void setImagePaths(String[] images) {
        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // url stays null when the array is null or empty.
        String url = null;
        if (images != null && images.length > 0) {
            // Modulo wraps the unbounded page index onto the array, e.g. position 7 with 3 images
            // shows images[1].
            url = images[position % images.length];
        }
        // preload image
        Picasso.get().load(url).stableKey(Util.stableUrl(url)).fetch();
        ImageView v = createImageView(url);
        v.setOnClickListener((view)->{
            if (listener != null) listener.onClick((String)view.getTag());
        });
        container.addView(v);
        return v;
    }
    /**
     * create image view of url
     * @param url show image url
     * @return image view
     */
    private ImageView createImageView(String url) {
        ImageView iv = new ImageView(context);
        iv.setTag(url);
        Picasso.get().load(url).stableKey(Util.stableUrl(url))
            .placeholder(R.mipmap.as_holder_2).fit().centerInside().into(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Reports effectively unlimited pages so the user can keep swiping forward; content
        // repeats through the modulo in instantiateItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface Listener {
        void onClick(String url);
    }
}

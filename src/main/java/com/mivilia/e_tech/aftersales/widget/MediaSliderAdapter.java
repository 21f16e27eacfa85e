/*
 * Pager adapter for banner entries of type image, video or gif, one page per JLBanner.Data passed
 * to setBanner. instantiateItem builds the matching view, adds it to the container, tags it with
 * its data and caches it in pages by position. destroyItem removes that view and clears its slot,
 * and getPages exposes the array so callers can reach the live views. Clicks pass the entry's data
 * to the Listener.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.GifLoader;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class MediaSliderAdapter extends PagerAdapter {
    private ArrayList<JLBanner.Data> datas;
    private Context context;
    private Listener listener;
    private View[] pages;
    public MediaSliderAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Replaces all entries and allocates a fresh cache of the same size, dropping earlier cached
     * views, then asks the pager to refresh.
     */
    public void setBanner(JLBanner banner) {
        datas.clear();
        datas.addAll(Arrays.asList(banner.getData()));
        pages = new View[datas.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An empty list yields no page.
        if (datas.isEmpty()) return null;
        JLBanner.Data data = datas.get(position);
        View cached = pages[position];
        // A page still cached is returned as is, without adding it to the container again.
        if (cached != null) return cached;
        View v = null;
        // Any type other than the three handled strings returns null and caches nothing.
        switch (data.getType()) {
            case "image":
                String url = data.getMediaUrl();
                // Image entries fall back to the cover image when the media URL is null or empty.
                v = createImageView(TextUtils.isEmpty(url) ? data.getCoverImage() : url);
                container.addView(v);
                attachOnClickListener(v, data);
                pages[position] = v;
                return v;
            case "video":
                v = createVideoView(data.getMediaUrl());
                container.addView(v);
                attachOnClickListener(v, data);
                pages[position] = v;
                return v;
            case "gif":
                v = createGifView(data.getMediaUrl());
                container.addView(v);
                attachOnClickListener(v, data);
                pages[position] = v;
                return v;
        }
        return null;
    }

    private void attachOnClickListener(View v, JLBanner.Data data) {
        v.setTag(data);
        v.setOnClickListener((view)->{
            if (listener != null) listener.onClick(data);
        });
    }

    private View createVideoView(String url) {
        VideoView videoView = new VideoView(context);
        // Plays from the URL produced by the app's proxy rather than the raw media URL.
        videoView.setVideoPath(Application.getProxy().getProxyUrl(url));
        videoView.setOnPreparedListener((MediaPlayer mp)->{
            // Mutes and rewinds once prepared; nothing in this adapter starts playback.
            mp.setVolume(0, 0);
            mp.seekTo(0);
        });
        // The wrapper, not the VideoView, is what gets added, tagged and cached, so getPages holds
        // the wrapper for video entries.
        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pinning to all four parent edges stretches the VideoView to fill the wrapper.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(videoView, params);
        return layout;
    }

    private ImageView createGifView(String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        GifLoader.get().load(url, imageView, false);
        return imageView;
    }

    private ImageView createImageView(String url) {
        ImageView iv = new ImageView(context);
        // centerCrop fills the whole page, cropping any overflow.
        Picasso.get().load(url).stableKey(Util.stableUrl(url))
            .placeholder(R.mipmap.as_holder_2).fit().centerCrop().into(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes the next instantiateItem for this position build a new view.
        pages[position] = null;
    }

    public View[] getPages() {
        return pages;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface Listener {
        void onClick(JLBanner.Data data);
    }
}

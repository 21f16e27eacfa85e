package com.mivilia.e_tech.aftersales.adapter;

import android.content.res.Resources;

import com.mivilia.e_tech.aftersales.domain.Video;

/**
 * FlexibleAdapter item showing one video card across the full width of the list: the home feed's
 * card (a 16:9 cover, the title, the time since creation and the video's category tags) at the
 * screen's width.
 */
public class VideoFlexibleItem extends HomeVideoFlexibleItem {

    public VideoFlexibleItem(Video video) {
        super(video, Resources.getSystem().getDisplayMetrics().widthPixels);
    }
}

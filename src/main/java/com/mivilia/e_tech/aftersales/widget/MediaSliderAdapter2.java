/*
 * Supplies a paging RecyclerView with banner pages, repeating the banner list LOOPS times so it
 * can be swiped through many times. Each adapter position maps to one data item by modulo. That
 * item's page is built once, as an image, GIF or video view, and cached in pages. Binding moves
 * the cached view into the holder's FrameLayout. setBanner must run before binding. The same pages
 * array is read through getPages by the slider view, which starts and pauses GIF and video
 * playback.
 */
package com.mivilia.e_tech.aftersales.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivilia.e_tech.R;
import com.mivilia.e_tech.aftersales.api.GifLoader;
import com.mivilia.e_tech.aftersales.domain.JLBanner;
import com.mivilia.e_tech.aftersales.utils.Util;
import com.mivilia.e_tech.app.Application;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class MediaSliderAdapter2 extends RecyclerView.Adapter<MediaSliderAdapter2.VH> {

	private Context context;

	private View[] pages;
	private Listener listener;

	private ArrayList<JLBanner.Data> datas;
	/**
	 * Multiplies the item count. With 3 items the pager gets 30 positions, and MediaSliderView2
	 * starts at 3 * 10 / 2 = 15, which is item 0.
	 */
	public static int LOOPS = 10;
	public MediaSliderAdapter2(Context context) {
		this.context = context;
		datas = new ArrayList<>();
	}

	public void setBanner(JLBanner banner) {
		datas.clear();
		datas.addAll(Arrays.asList(banner.getData()));
		// A fresh array drops every page cached for the previous banner, so getItemView rebuilds
		// pages from the new data.
		pages = new View[datas.size()];
		notifyDataSetChanged();

	}

	public View getItemView(int position) {
		if (datas.isEmpty()) {
			return null;
		}
		// Positions from all loops share one cached page per item. With 3 items, positions 1, 4
		// and 7 all give item 1.
		int itemPosition = (position % datas.size());
		JLBanner.Data data = datas.get(itemPosition);
		View view = pages[itemPosition];
		if (view == null) {
			// A type other than the three cases builds nothing, so null is returned and nothing is
			// cached.
			switch (data.getType()) {
			case "gif":
				ImageView gifView = createGifView(data.getMediaUrl());
				attachOnClickListener(gifView, data);
				pages[itemPosition] = gifView;
				return gifView;
			case "image":
				String url = data.getMediaUrl();
				// An image entry with no media URL falls back to its cover image.
				if (TextUtils.isEmpty(url)) {
					url = data.getCoverImage();
				}
				ImageView imageView = createImageView(url);
				attachOnClickListener(imageView, data);
				pages[itemPosition] = imageView;
				return imageView;
			case "video":
				View videoView = createVideoView(data.getMediaUrl());
				attachOnClickListener(videoView, data);
				pages[itemPosition] = videoView;
				return videoView;
			}
		}
		return view;
	}

	private void attachOnClickListener(View view, JLBanner.Data data) {
		// The tag carries the data item so that MediaSliderView2 can read its type and pass it to
		// the slide listener.
		view.setTag(data);
		view.setOnClickListener(v -> {
			if (listener != null) {
				listener.onClick(data);
			}
		});
	}

	private View createVideoView(String url) {
		VideoView videoView = new VideoView(context);
		// Playback goes through the URL returned by the application's proxy. Once prepared, the
		// player is muted and rewound to the start.
		videoView.setVideoPath(Application.getProxy().getProxyUrl(url));

		videoView.setOnPreparedListener(mp -> {
			mp.setVolume(0, 0);
			mp.seekTo(0);
		});

		RelativeLayout layout = new RelativeLayout(context);
		// -1 is MATCH_PARENT. Together with the four parent-edge rules, this pins the video to
		// fill the wrapper. The slider looks up the wrapper's first child as the VideoView.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(videoView, layoutParams);
		return layout;
	}

	private ImageView createGifView(String url) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		GifLoader.get().load(url, imageView, false);
		return imageView;
	}

	private ImageView createImageView(String url) {
		ImageView imageView = new ImageView(context);
		// The cache key comes from Util.stableUrl(url) rather than the raw URL. The placeholder
		// shows until loading ends, and fit with centerCrop fills the view's bounds.
		Picasso.get()
				.load(url)
				.stableKey(Util.stableUrl(url))
				.placeholder(R.mipmap.as_holder_2)
				.fit()
				.centerCrop()
				.into(imageView);
		return imageView;
	}

	public View[] getPages() {
		return pages;
	}

	@NonNull
	@Override
	public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The holder is an empty full-size frame. Its content is swapped in on every bind.
		FrameLayout layout = new FrameLayout(parent.getContext());
		layout.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
		return new VH(layout);
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {
		Log.d("Slider", "onBindViewHolder: " + position);
		// Binding happens only while getItemCount is above zero, which requires data. The modulo
		// therefore never divides by zero.
		position = position % datas.size();
		Log.d("Slider", "onBindViewHolder view child: " + holder.view.getChildCount());
		holder.view.removeAllViews();
		View view = getItemView(position);
		Log.d("Slider", "onBindViewHolder: " + position + " " + ((JLBanner.Data) view.getTag()).getRedirectEntity());
		// One cached View can back several positions, for example 1 and 4 with 3 items. It may
		// still sit in another holder's frame, and addView would throw for a view that already has
		// a parent.
		if(view.getParent()!=null){
			((ViewGroup) view.getParent()).removeView(view);
			Log.d("Slider", "onBindViewHolder: parent remove" + position);
		}
		holder.view.addView(view, new FrameLayout.LayoutParams(-1, -1));
		holder.view.invalidate();
		Log.d("Slider", "onBindViewHolder: add " + position);
	}

	@Override
	public int getItemCount() {
		// The count is data size times LOOPS, or 0 when there is no data.
		if (!datas.isEmpty()) {
			return datas.size() * LOOPS;
		}
		return 0;
	}

	public class VH extends RecyclerView.ViewHolder {
		/**
		 * The frame into which the shared page view is placed on each bind.
		 */
		FrameLayout view;

		VH(@NonNull FrameLayout itemView) {
			super(itemView);
			this.view = itemView;
		}
	}

	/**
	 * Page clicks are forwarded here with their data item. Nothing is sent while this is null.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		void onClick(JLBanner.Data data);
	}
}

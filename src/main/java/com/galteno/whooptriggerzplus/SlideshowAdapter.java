/*
 * Binds each slide of a Slideshow to a RecyclerView item, loading its image with Glide and opening
 * its link through LinkLauncher on tap. Every bind also refreshes the activity's page indicator.
 * Items are sized from the parent's width at a fixed aspect ratio, as in the collection list.
 */
package com.galteno.whooptriggerzplus;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.kingfisher.easyviewindicator.RecyclerViewIndicator;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Adapter for the slideshow, which shows each slide's image and
 * opens the slide's link when it is tapped
 */
class SlideshowAdapter extends RecyclerView.Adapter<SlideshowAdapter.SlideViewHolder> {
	private int layoutId;
	private Slideshow slideshow;

	MainActivity activity;

	public SlideshowAdapter(MainActivity activity, int layoutId, Slideshow slideshow) {
		this.layoutId = layoutId;
		this.slideshow = slideshow;
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		// A null slideshow shows no items.
		return (slideshow == null) ? 0 : slideshow.size();
	}

	@Override
	public void onBindViewHolder(final SlideViewHolder holder, final int pos) {
		// Activate circle indicator
		if (activity.circlePagesIndicator != null) {
			// The indicator is recounted and shown on every bind, not only the first, and only
			// when the activity has already set its field.
			activity.circlePagesIndicator.forceUpdateItemCount();
			RecyclerViewIndicator circlePagesIndicator = activity.findViewById(R.id.circlePagesIndicator);
			circlePagesIndicator.setVisibility(View.VISIBLE);
		}

		// Populate and bind viewholder
		final Slide slide = slideshow.getSlide(pos);
		Log.d("AdapterSlideshow", "Populating slideshow: item[" + pos + "]: " + slide);

		// Populate slide
		URL imgURL = null;
		try {
			imgURL = new URL(slide.getImageUrl());
			Glide.with(activity).load(imgURL).into(holder.slideImage);
		}catch(MalformedURLException e){
			assert false;
			e.printStackTrace();
		}

		// Any exception while building or launching the link, such as a missing or malformed URL,
		// is logged, and the tap does nothing else.
		holder.slideImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				assert activity != null;

				// Launch slide link
				try {
					LinkLauncher.launchLink(new URL(slide.link), activity);
				} catch (Exception e) {
					Log.e("AdapterSlideshow", "Slideshow: \"" + e.getLocalizedMessage() + "\" error launching link: " + slide.link  );
				}
			}
		});
	}

	@Override
	public SlideshowAdapter.SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);

		// Calculate slide item height based on width (ratio)
		final double ASPECT_RATIO = 2.67;
		// For example, a parent 720 px wide gives a height of (int)(720 / 2.67) = 269 px.
		double viewWidth = parent.getMeasuredWidth();
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.width = (int)viewWidth;
		layoutParams.height = (int)(viewWidth / ASPECT_RATIO);
		v.setLayoutParams(layoutParams);

		return new SlideViewHolder(v);
	}


	/**
	 * ViewHolder for slides
	 */
	static class SlideViewHolder extends RecyclerView.ViewHolder {
		public ImageView slideImage;

		public SlideViewHolder(View itemView) {
			super(itemView);

			slideImage = itemView.findViewById(R.id.imgSlide);
		}
	}

}

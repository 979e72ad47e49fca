/*
 * Binds a list of presets to RecyclerView rows, each showing a Glide-loaded thumbnail and an
 * action button. The button's icon depends on whether all of the preset's files exist. Its click
 * depends on the isFree flag and the stored "isPurchased" preference, and leads to the purchase
 * dialog, a download, or starting the collection through the activity. Rows are sized from the
 * parent's width at a fixed aspect ratio.
 */
package com.galteno.whooptriggerzplus;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Adapter for the collection list, which shows each collection's image
 * with a download/play button
 */
class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {
	private int layoutId;
	private ArrayList<Preset> collections;

	MainActivity activity;

	public CollectionAdapter(MainActivity activity, int layoutId, ArrayList<Preset> collections) {
		this.layoutId = layoutId;
		this.collections = collections;
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return (collections == null) ? 0 : collections.size();
	}

	@Override
	public void onBindViewHolder(CollectionViewHolder holder, final int pos) {
		final ImageView imgAction = holder.actionImage;
		final Preset preset = collections.get(pos);
		// Each bind overwrites the preset's listPosition with its current list position.
		preset.listPosition = pos;

		Log.d("AdapterCollection", "Populating collection list: item[" + pos + "]: " + preset);

		// Check if preset has been downloaded to set the action button icon
		boolean isDownloaded = preset.allFilesExist();
		// The icon reflects file state at bind time only, so the row must be rebound to show a
		// finished download.
		imgAction.setImageResource(isDownloaded ? R.drawable.collection_play_btn : R.drawable.collection_download_btn);

		// Populate thumbnail
		URL imgURL = null;
		try {
			imgURL = new URL(preset.thumb);
			// On success, both the thumbnail and the action button become visible. Returning false
			// from either callback lets Glide continue its normal handling, so the drawable is
			// still set into the target.
			Glide.with(activity).load(imgURL).listener(new RequestListener<Drawable>() {
				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
								 DataSource dataSource, boolean isFirstResource) {
					holder.collectionImage.setVisibility(View.VISIBLE);
					imgAction.setVisibility(View.VISIBLE);
					return false;
				}

				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
					return false;
				}
			}).into(holder.collectionImage);
		}catch(MalformedURLException e){
			assert false;
			e.printStackTrace();
		}


		/**
		 * Collection Image (and image click logic)
		 */
		holder.collectionImage.setOnClickListener(new View.OnClickListener() {
			final int position = pos;

			@Override
			public void onClick(View v) {
				Log.d("AdapterCollection", "collection.onClick: " + position);
				// NOTE: We don't do anything special on image click
			}
		});


		/**
		 * Action Button: starts, downloads or offers to purchase the collection
		 */
		holder.actionImage.setOnClickListener(new View.OnClickListener() {
			// Copies pos at bind time. Recycled holders receive new listeners on every bind.
			final int position = pos;

			@Override
			public void onClick(View v) {
				assert activity != null;

				// There are three branches. A paid collection without the purchase flag opens the
				// purchase dialog. A free collection, or a paid one with the flag, starts if its
				// files exist and downloads otherwise. An isFree value other than yes or no,
				// compared ignoring case, does nothing.
				if ((collections.get(position).isFree.equalsIgnoreCase("no")
						&& !PrefsManager.getBoolean("isPurchased"))) {
					new PurchaseDialog(activity, activity, preset).show();
				} else if (collections.get(position).isFree.equalsIgnoreCase("yes")) {
					if (preset.allFilesExist()) {
						activity.startCollection(preset);
					} else {
						DownloadManager.downloadCollection(activity, preset);
					}
				} else if (collections.get(position).isFree.equalsIgnoreCase("no")
						&& PrefsManager.getBoolean("isPurchased")) {
					if (preset.allFilesExist()) {
						activity.startCollection(preset);
					} else {
						DownloadManager.downloadCollection(activity, preset);
					}
				}
			}
		});
	}


	@Override
	public CollectionAdapter.CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
				.inflate(layoutId, parent, false);

		// Calculate collection item height based on width (ratio)
		final double ASPECT_RATIO = 2.67;
		// Width comes from the parent's current measurement. For example, a 1080 px parent gives a
		// height of (int)(1080 / 2.67) = 404 px. An unmeasured parent yields 0 for both width and
		// height.
		double viewWidth = parent.getMeasuredWidth();
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
		layoutParams.width = (int)viewWidth;
		layoutParams.height = (int)(viewWidth / ASPECT_RATIO);
		v.setLayoutParams(layoutParams);

		return new CollectionViewHolder(v);
	}


	/**
	 * ViewHolder for collections
	 */
	static class CollectionViewHolder extends RecyclerView.ViewHolder {
		public ImageView collectionImage;
		public ImageView actionImage;

		public CollectionViewHolder(View itemView) {
			super(itemView);

			collectionImage = itemView.findViewById(R.id.imgCollection);
			actionImage = itemView.findViewById(R.id.imgAction);
		}
	}

}

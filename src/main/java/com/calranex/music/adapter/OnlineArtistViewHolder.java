/*
 * Holds one OnlineArtistAdapter row's image and two text views, with a reference back to the
 * adapter that made it.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for OnlineArtistAdapter rows: image, title and subtitle.
 */
final class OnlineArtistViewHolder {
	
	final OnlineArtistAdapter outer;

	OnlineArtistViewHolder(OnlineArtistAdapter adapter) {
		this.outer = adapter;
	}

	/**
	 * Delegates to the one-argument constructor; marker plays no part in the result.
	 */
	OnlineArtistViewHolder(OnlineArtistAdapter adapter, byte marker) {
		this(adapter);
	}

	public ImageView image;
	public TextView title;
	public TextView subtitle;

}

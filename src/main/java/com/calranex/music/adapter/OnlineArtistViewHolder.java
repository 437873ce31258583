package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for OnlineArtistAdapter rows: image, title and subtitle.
 */
final class OnlineArtistViewHolder {
	
	final OnlineArtistAdapter outer;

	OnlineArtistViewHolder(OnlineArtistAdapter artistAdapter) {
		this.outer = artistAdapter;
	}

	/**
	 * The byte argument is unused. It only provides a package-visible constructor.
	 */
	OnlineArtistViewHolder(OnlineArtistAdapter artistAdapter, byte marker) {
		this(artistAdapter);
	}

	public ImageView image;
	public TextView title;
	public TextView subtitle;

}

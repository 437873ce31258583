package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for ArtistAdapter2 rows: image, title and subtitle.
 */
final class CategoryViewHolder {
	
	final ArtistAdapter2 outer;

	CategoryViewHolder(ArtistAdapter2 artistAdapter2) {
		this.outer = artistAdapter2;
	}

	/**
	 * The byte argument is unused. It only provides a package-visible constructor.
	 */
	CategoryViewHolder(ArtistAdapter2 artistAdapter2, byte marker) {
		this(artistAdapter2);
	}

	public ImageView image;
	public TextView title;
	public TextView subtitle;

}

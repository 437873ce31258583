package com.calranex.music.activity;

import android.view.View;

import com.calranex.net.parsers.json.CategoryArtist;

// *****************************************************************************
// category artist list selection callback
// *****************************************************************************

final class ArtistCategoryClickListener implements View.OnClickListener {
	
	final OnlineMusicActivity activity;
	private final String keyword;

	ArtistCategoryClickListener(final OnlineMusicActivity activity, final String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void onClick(final View view) {
		// Loading shows before the request is built, so it appears on both branches.
		activity.showLoading();
		final Object tag = activity.musicList.getTag();
		if (tag instanceof CategoryArtist) {
			final CategoryArtist songs = (CategoryArtist) tag;
			// The next offset is offset plus the artists already in the tagged page. For example,
			// start 0 with 30 items requests 30. Without a CategoryArtist tag the request starts
			// at 0.
			new OnlineMusicTask(activity).execute("getCategoryArtist",
					keyword, songs.offset + songs.artists.size());
		} else {
			new OnlineMusicTask(activity).execute("getCategoryArtist",
					keyword, 0);
		}
	}
}

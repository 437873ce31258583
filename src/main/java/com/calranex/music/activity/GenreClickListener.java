/*
 * Fetches the next page of a genre's items for a fixed keyword, continuing after the
 * ItemInfoByGenre page held in the music list's tag.
 */
package com.calranex.music.activity;

import android.view.View;

import com.calranex.net.parsers.json.ItemInfoByGenre;

// *****************************************************************************
// genre list selection callback
// *****************************************************************************

final class GenreClickListener implements View.OnClickListener {
	
	final OnlineMusicActivity activity;
	private final String keyword;

	GenreClickListener(final OnlineMusicActivity activity, final String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void onClick(final View view) {
		activity.showLoading();
		final Object tag = activity.musicList.getTag();
		if (tag instanceof ItemInfoByGenre) {
			final ItemInfoByGenre songs = (ItemInfoByGenre) tag;
			// Offset is start plus items already held: start 10 with 10 items asks for 20; without
			// such a tag the request starts at 0.
			new OnlineMusicTask(activity).execute("getItemInfoByGenre",
					keyword, songs.start + songs.items.size());
		} else {
			new OnlineMusicTask(activity).execute("getItemInfoByGenre",
					keyword, 0);
		}
	}
}

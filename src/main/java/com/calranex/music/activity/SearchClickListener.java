/*
 * Loads the next page of search results for a fixed keyword, starting after the Search page held
 * in the music list's tag.
 */
package com.calranex.music.activity;

import android.view.View;

import com.calranex.net.parsers.json.Search;

// *****************************************************************************
// search list selection callback
// *****************************************************************************

final class SearchClickListener implements View.OnClickListener {
	
	final OnlineMusicActivity activity;
	private final String keyword;

	SearchClickListener(final OnlineMusicActivity activity, final String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void onClick(final View view) {
		activity.showLoading();
		final Object tag = activity.musicList.getTag();
		if (tag instanceof Search) {
			final Search songs = (Search) tag;
			// Offset is start plus items held: start 0 with 20 items asks for 20; any other tag,
			// or none, starts at 0.
			new OnlineMusicTask(activity).execute("searchItem",
					keyword, songs.start + songs.items.size());
		} else {
			new OnlineMusicTask(activity).execute("searchItem",
					keyword, 0);
		}
	}
}

/*
 * Requests the next page of artists for one sub item type, continuing from the page stored in the
 * music list's tag.
 */
package com.calranex.music.activity;

import android.view.View;

import com.calranex.net.parsers.json.PagedArtistResult;

// *****************************************************************************
// artist pager selection callback
// *****************************************************************************

final class ArtistPageClickListener implements View.OnClickListener {
	final OnlineMusicActivity activity;
	/**
	 * Fixed at construction, so each listener pages a single sub item type.
	 */
	private final int itemType;

	ArtistPageClickListener(final OnlineMusicActivity activity, final int itemType) {
		this.activity = activity;
		this.itemType = itemType;
	}

	@Override
	public final void onClick(final View view) {
		activity.showLoading();
		final Object tag = activity.musicList.getTag();
		if (tag instanceof PagedArtistResult) {
			final PagedArtistResult songs = (PagedArtistResult) tag;
			// Offset is start plus the docs already shown: start 0 with 25 docs asks for 25; any
			// other tag, or none, restarts at 0.
			new OnlineMusicTask(activity).execute("getArtistItemBySubItemTypePaged",
					itemType, songs.start + songs.docs.size());
		} else {
			new OnlineMusicTask(activity).execute("getArtistItemBySubItemTypePaged",
					itemType, 0);
		}
	}
}

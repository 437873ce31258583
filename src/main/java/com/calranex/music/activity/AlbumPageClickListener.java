/*
 * Requests the next page of albums for one sub item type, starting after the page currently stored
 * in the music list's tag.
 */
package com.calranex.music.activity;

import android.view.View;

import com.calranex.net.parsers.json.PagedAlbumResult;

// *****************************************************************************
// album pager selection callback
// *****************************************************************************

final class AlbumPageClickListener implements View.OnClickListener {
	final OnlineMusicActivity activity;
	/**
	 * Fixed at construction, so each listener pages a single sub item type.
	 */
	private final int itemType;

	AlbumPageClickListener(final OnlineMusicActivity activity, final int itemType) {
		this.activity = activity;
		this.itemType = itemType;
	}

	@Override
	public final void onClick(final View view) {
		activity.showLoading();
		final Object tag = activity.musicList.getTag();
		if (tag instanceof PagedAlbumResult) {
			final PagedAlbumResult songs = (PagedAlbumResult) tag;
			// Next offset is start plus the docs already held: start 20 with 20 docs asks for 40;
			// without a PagedAlbumResult tag the request begins at 0.
			new OnlineMusicTask(activity).execute("getAlbumItemBySubItemTypePaged",
					itemType, songs.start + songs.docs.size());
		} else {
			new OnlineMusicTask(activity).execute("getAlbumItemBySubItemTypePaged",
					itemType, 0);
		}
	}
}

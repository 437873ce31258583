package com.calranex.music.activity;

import android.view.View;

import com.calranex.net.parsers.json.CategoryItemBySubItemType;

// *****************************************************************************
// category type list selection callback
// *****************************************************************************

final class CategoryTypeClickListener implements View.OnClickListener {
	
	final OnlineMusicActivity activity;
	private final String keyword;

	CategoryTypeClickListener(final OnlineMusicActivity activity, final String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void onClick(final View view) {
		// Loading shows before the request for this keyword is built.
		activity.showLoading();
		final Object tag = activity.musicList.getTag();
		if (tag instanceof CategoryItemBySubItemType) {
			final CategoryItemBySubItemType songs = (CategoryItemBySubItemType) tag;
			// The next offset is offset plus the items already in the tagged page. For example,
			// start 30 with 30 items requests 60. Without a CategoryItemBySubItemType tag the
			// request starts at 0.
			new OnlineMusicTask(activity).execute("getCategoryItemBySubItemType",
					keyword, songs.offset + songs.items.size());
		} else {
			new OnlineMusicTask(activity).execute("getCategoryItemBySubItemType",
					keyword, 0);
		}
	}
}

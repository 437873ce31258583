/*
 * Handles a tap on a genre text row by passing its name to com.umeng.a.a.a and opening the genre's
 * songs from the result's url.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.net.parsers.json.TextResult;

// *****************************************************************************
// genre list selection callback
// *****************************************************************************

final class GenreItemClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	GenreItemClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(final AdapterView parent,
			final View view, final int position, final long id) {
		// The adapter is cast directly to a ListBaseAdapter of TextResult, with no
		// HeaderViewListAdapter check.
		final ListBaseAdapter<TextResult> adapter = (ListBaseAdapter<TextResult>) parent.getAdapter();
		// position indexes getItems() unchanged, so it must lie within the list's size.
		final TextResult result = adapter.getItems().get(position);
		com.umeng.a.a.a(activity, "sschools", result.name);
		// name is passed only to the com.umeng call. url alone selects what showGenreSongs
		// loads.
		OnlineMusicActivity.showGenreSongs(activity, result.url);
	}
}

/*
 * Opens the song listing for a tapped keyword, reading the string at that position from the list's
 * ListBaseAdapter.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.music.adapter.ListBaseAdapter;

// *****************************************************************************
// keyword list selection callback
// *****************************************************************************

final class KeywordItemClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	KeywordItemClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(final AdapterView parent,
			final View view, final int position, final long id) {
		// The adapter is cast directly, with no header check, so the list must hold a
		// ListBaseAdapter of String.
		final ListBaseAdapter<String> adapter = (ListBaseAdapter<String>) parent.getAdapter();
		// The position indexes the items list unchanged.
		final String word = adapter.getItems().get(position);
		// The keyword string itself is passed where the chart listener passes url.
		OnlineMusicActivity.showCategorySongs(activity, word);
	}
}

/*
 * Starts playback from a tapped row of a category's song list, passing the whole list and the
 * tapped location to playItemList.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.calranex.music.adapter.ListBaseAdapter;

import java.util.List;

// *****************************************************************************
// generic list selection callback
// *****************************************************************************

final class CategorySongClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	CategorySongClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView adpView,
			final View view, final int location, final long id) {
		final Adapter adapter = adpView.getAdapter();
		// Taps on a list whose adapter is not a HeaderViewListAdapter are ignored.
		if (adapter instanceof HeaderViewListAdapter) {
			// getWrappedAdapter must return a ListBaseAdapter, or this cast throws
			// ClassCastException.
			final List<?> content = ((ListBaseAdapter<?>) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter()).getItems();
			OnlineMusicActivity.playItemList(content, location);
		}
	}
}

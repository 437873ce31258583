/*
 * Plays from a tapped row of an album's song list, handing the whole item list and the tapped
 * location to OnlineMusicActivity.playItemList.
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

final class AlbumSongClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	AlbumSongClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView adpView,
			final View view, final int location, final long id) {
		final Adapter adapter = adpView.getAdapter();
		// Adapters not wrapped in a HeaderViewListAdapter are ignored, so the tap plays nothing.
		if (adapter instanceof HeaderViewListAdapter) {
			// The wrapped adapter must be a ListBaseAdapter; its element type is left open here.
			final List<?> content = ((ListBaseAdapter<?>) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter()).getItems();
			OnlineMusicActivity.playItemList(content, location);
		}
	}
}

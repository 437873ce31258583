/*
 * Starts playback from a tapped row of an artist's song list by giving playItemList the full item
 * list and the tapped location.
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

final class ArtistSongClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	ArtistSongClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView adpView,
			final View view, final int location, final long id) {
		final Adapter adapter = adpView.getAdapter();
		// Only header-wrapped adapters lead to playback; any other adapter makes the tap a no-op.
		if (adapter instanceof HeaderViewListAdapter) {
			// The unchecked cast requires the wrapped adapter to be a ListBaseAdapter.
			final List<?> content = ((ListBaseAdapter<?>) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter()).getItems();
			OnlineMusicActivity.playItemList(content, location);
		}
	}
}

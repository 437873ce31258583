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

final class GenreSongClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	GenreSongClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView adpView,
			final View view, final int location, final long id) {
		// Clicks are handled only through a HeaderViewListAdapter. The items are read from the
		// wrapped ListBaseAdapter.
		final Adapter adapter = adpView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			final List<?> content = ((ListBaseAdapter<?>) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter()).getItems();
			// The full list and the unshifted index go to playItemList. A header view above the
			// items would put the index out of step.
			OnlineMusicActivity.playItemList(content, location);
		}
	}
}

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

final class SearchResultClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	SearchResultClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView adpView,
			final View view, final int location, final long id) {
		// Only header-wrapped lists are handled. The items are read from the wrapped
		// ListBaseAdapter, and other adapters ignore the click.
		final Adapter adapter = adpView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			final List<?> content = ((ListBaseAdapter<?>) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter()).getItems();
			// The full list and the index go to playSearchResult unchanged. The index is not
			// shifted for header views.
			OnlineMusicActivity.playSearchResult(content, location);
		}
	}
}

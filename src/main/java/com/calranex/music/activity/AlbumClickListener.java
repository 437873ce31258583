/*
 * Handles a tap on a plain text result row by reading the TextResult at the tapped position and
 * opening the matching album listing in OnlineMusicActivity.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.net.parsers.json.TextResult;

// Album item click listener

	

	final class AlbumClickListener implements
			AdapterView.OnItemClickListener {
		
		/**
		 * Passed as the first argument to both calls in onItemClick.
		 */
		final OnlineMusicActivity activity;
		
		AlbumClickListener(final OnlineMusicActivity activity) {
			this.activity = activity;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public final void onItemClick(final AdapterView parent,
				final View view, final int position, final long id) {
			// The adapter is cast directly, with no HeaderViewListAdapter check, and position
			// indexes its items unchanged.
			final ListBaseAdapter<TextResult> adapter = (ListBaseAdapter<TextResult>) parent.getAdapter();
			final TextResult result = adapter.getItems().get(position);
			com.umeng.a.a.a(activity, "salbum", result.name);
			// name goes to both calls. url is passed only to showCategoryAlbums.
			OnlineMusicActivity.showCategoryAlbums(activity, result.name, result.url);
		}
	}

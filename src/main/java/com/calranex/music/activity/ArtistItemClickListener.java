/*
 * Handles a tap on a text result row by passing its name to com.umeng.a.a.a and opening the artist
 * listing for that result's name and url.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.net.parsers.json.TextResult;

// Artist item click listener

	

	final class ArtistItemClickListener implements
			AdapterView.OnItemClickListener {
		
		final OnlineMusicActivity activity;
		
		ArtistItemClickListener(final OnlineMusicActivity activity) {
			this.activity = activity;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public final void onItemClick(final AdapterView parent,
				final View view, final int position, final long id) {
			// The adapter is cast directly, with no HeaderViewListAdapter check, and position
			// indexes getItems() as is.
			final ListBaseAdapter<TextResult> adapter = (ListBaseAdapter<TextResult>) parent.getAdapter();
			final TextResult result = adapter.getItems().get(position);
			com.umeng.a.a.a(activity, "sartist", result.name);
			// name goes to both calls. url is passed only to showCategoryArtists.
			OnlineMusicActivity.showCategoryArtists(activity, result.name, result.url);
		}
	}

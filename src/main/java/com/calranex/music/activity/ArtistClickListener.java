/*
 * Responds to a tap in an artist list by reading the Artist at the tapped location from the
 * wrapped adapter and opening that artist's songs by artistId.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.net.parsers.json.Artist;

import java.util.List;

// *****************************************************************************
// artist list selection callback
// *****************************************************************************

final class ArtistClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	ArtistClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public final void onItemClick(final AdapterView adpView,
			final View view, final int location, final long id) {
		final Adapter adapter = adpView.getAdapter();
		// Any adapter not wrapped in a HeaderViewListAdapter leaves the tap without effect,
		// including no com.umeng call.
		if (adapter instanceof HeaderViewListAdapter) {
			// The wrapped adapter must be a ListBaseAdapter of Artist; location is used as the
			// list index without adjustment.
			final List<Artist> content = ((ListBaseAdapter<Artist>) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter()).getItems();
			final Artist selected = content.get(location);
			com.umeng.a.a.a(activity, "sartist", "歌手");
			OnlineMusicActivity.showArtistSongs(activity, selected.artistId);
		}
	}
}

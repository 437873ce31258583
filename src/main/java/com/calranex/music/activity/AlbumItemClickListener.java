/*
 * Responds to a tap in an album list by taking the Album at the tapped location from the wrapped
 * adapter's items and opening that album's songs by its albumId.
 */
package com.calranex.music.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.calranex.music.adapter.ListBaseAdapter;
import com.calranex.net.parsers.json.Album;

import java.util.List;

// *****************************************************************************
// album list selection callback
// *****************************************************************************

final class AlbumItemClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	AlbumItemClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings({ "rawtypes", "unused" })
	@Override
	public final void onItemClick(final AdapterView adpView,
			final View view, final int location, final long id) {
		final Adapter adapter = adpView.getAdapter();
		// Only a header-wrapped adapter is handled; with any other adapter the tap does nothing,
		// not even the com.umeng call.
		if (adapter instanceof HeaderViewListAdapter) {
			// The wrapped adapter must be a ListBaseAdapter of Album, and location indexes its
			// item list directly.
			final List<Album> content = ((ListBaseAdapter<Album>) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter()).getItems();
			final Album selected = content.get(location);
			OnlineMusicActivity.showAlbumSongs(activity, selected.albumId);
			com.umeng.a.a.a(activity, "salbum", "专辑");
		}
	}
}

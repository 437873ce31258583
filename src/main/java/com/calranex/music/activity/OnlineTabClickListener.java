package com.calranex.music.activity;

import android.view.View;
import android.widget.AdapterView;

import com.calranex.music.util.KeyboardUtils;

// online tab selection listener

	

final class OnlineTabClickListener implements
		AdapterView.OnItemClickListener {
	
	final OnlineMusicActivity activity;
	
	OnlineTabClickListener(final OnlineMusicActivity activity) {
		this.activity = activity;
	}
	

	@Override
	public final void onItemClick(final AdapterView parent,
			final View view, final int position, final long id) {
		// The keyboard is hidden for every position, including ones that match no tab.
		KeyboardUtils.hideKeyboard(activity);
		// Positions 0 to 4 follow the tab order. Any other position only hides the keyboard.
		switch (position) {
		case 0:
			activity.fetchCharts();
			break;
		case 1:
			activity.fetchChannels();
			break;
		case 2:
			activity.fetchArtists();
			break;
		case 3:
			activity.fetchAlbums();
			break;
		case 4:
			activity.fetchClassicals();
			break;
		}
	}
}

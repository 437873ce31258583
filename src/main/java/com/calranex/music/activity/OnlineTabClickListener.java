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
		// Positions 0 to 3 follow the menu rows (OnlineMenuAdapter.titles); 4 opens the radio page.
		// Any other position only hides the keyboard.
		switch (position) {
		case 0:
			OnlineMusicActivity.showRankCategories(activity);
			break;
		case 1:
			OnlineMusicActivity.showAlbumCategories(activity);
			break;
		case 2:
			OnlineMusicActivity.showArtistCategories(activity);
			break;
		case 3:
			OnlineMusicActivity.showGenreCategories(activity);
			break;
		case 4:
			OnlineMusicActivity.showRadioCategories(activity);
			break;
		}
	}
}

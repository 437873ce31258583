package com.calranex.music.activity;

import android.view.View;

import com.calranex.music.util.KeyboardUtils;
import com.calranex.net.parsers.json.Album;

// *****************************************************************************
// recommend album callback
// *****************************************************************************

final class RecommendAlbumClickListener implements View.OnClickListener {
	
	final OnlineMusicActivity activity;
	
	RecommendAlbumClickListener(OnlineMusicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// The keyboard is hidden before the album fetch starts.
		KeyboardUtils.hideKeyboard(activity);
		com.umeng.a.a.a(activity, "srecommend");
		// The view's tag must be an Album. Another type throws ClassCastException, and a missing
		// tag fails on album.albumId.
		final Album album = (Album) view.getTag();
		OnlineMusicActivity.showAlbumSongs(activity, album.albumId);
	}
}

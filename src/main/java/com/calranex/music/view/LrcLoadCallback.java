package com.calranex.music.view;

import com.calranex.music.cache.LyricCallback;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.StringUtils;

final class LrcLoadCallback extends LyricCallback {
	final LrcTextView	lrcView;
	
	LrcLoadCallback(LrcTextView lrcView, MusicInfoBean info) {
		super(info);
		this.lrcView = lrcView;
	}

	@Override
	public final void onDownloaded(String fileName, String key) {
		// An empty name gives a null path, which setLyricPath turns into the "no lyrics" line.
		String path = StringUtils.isEmpty(fileName) ? null : saveTo(fileName);
		lrcView.setLyricPath(path);
	}
}

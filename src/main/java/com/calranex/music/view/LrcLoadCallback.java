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
		// only while the view still shows the song it was asked for (its tag, as KtvUpdateRunnable checks)
		if (String.valueOf(request.musicId).equals(String.valueOf(lrcView.getTag())))
			lrcView.setLyricPath(path);
	}
}

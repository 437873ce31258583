/*
 * Handles a finished karaoke lyric download. It saves the file when a name arrived, then hands a
 * reload check to the view's handler.
 */
package com.calranex.music.view;

import com.calranex.music.cache.LyricCallback;
import com.calranex.music.util.MusicInfoBean;

final class KtvLoadCallback extends LyricCallback {

	final KtvTextView	ktvView;
	
	KtvLoadCallback(KtvTextView view, MusicInfoBean request) {
		super(request);
		ktvView = view;
	}

	@Override
	public final void onDownloaded(String fileName, String id) {
		if (fileName != null) saveTo(fileName);
		// The reload runs on the handler's thread, even when no file name came back.
		ktvView.handler.post(new KtvUpdateRunnable(this, id));
	}
}

package com.calranex.music.activity;

import com.calranex.music.cache.ImageLoadCallback;
import com.calranex.music.util.StringUtils;

// cover image loading callback

	

final class KtvCoverCallback extends ImageLoadCallback {
	
	final KTVActivity activity;
	
	private final int coverSize;

	KtvCoverCallback(final KTVActivity activity, final String id, final int coverSize) {
		super(id);
		this.activity = activity;
		this.coverSize = coverSize;
	}

	@Override
	public final void onDownloaded(final String path, final String url) {
		// An empty path posts nothing, and the item keeps its current cover.
		if (!StringUtils.isEmpty(path)) {
			final String tempFilename = saveTo(path);
			// The saved path and size are posted through activity.handler rather than applied on
			// the callback's thread.
			activity.handler.post(new ImageLoadRunnable(this, tempFilename, coverSize));
		}
	}

}

package com.calranex.music.activity;

import android.widget.ImageView;

import com.calranex.music.cache.ImageLoadCallback;
import com.calranex.music.util.StringUtils;

// cover image loading callback

	

final class OnlineCoverCallback extends ImageLoadCallback {
	
	final OnlineMusicActivity activity;
	
	private final ImageView imageView;
	private final int size;

	OnlineCoverCallback(final OnlineMusicActivity activity, final String id,
			final ImageView view, final int size) {
		super(id);
		this.activity = activity;
		this.imageView = view;
		this.size = size;
	}

	@Override
	public final void onDownloaded(final String path, final String url) {
		// An empty path means nothing is saved or posted, so the view keeps its current image.
		if (!StringUtils.isEmpty(path)) {
			final String tempFilename = saveTo(path);
			// The view update goes through activity.handler, so it runs on the handler's thread
			// whichever thread delivers this callback.
			activity.handler.post(new OnlineCoverSetter(this, imageView, tempFilename, size));
		}
	}
}

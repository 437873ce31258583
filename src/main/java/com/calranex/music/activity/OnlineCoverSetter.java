package com.calranex.music.activity;

import android.widget.ImageView;

import com.calranex.music.cache.BitmapCache;

/**
 * Sets a cover on the view from the local path returned by saveTo.
 */
final class OnlineCoverSetter implements Runnable {
	
	final OnlineCoverCallback holder;

	private final ImageView imageView;
	private final String path;
	private final int size;

	OnlineCoverSetter(final OnlineCoverCallback holder, final ImageView view,
			final String path, final int size) {
		this.holder = holder;
		this.imageView = view;
		this.path = path;
		this.size = size;
	}

	@Override
	public final void run() {
		imageView.setImageBitmap(BitmapCache.getBitmap(path, size));
	}
}

package com.calranex.music.activity;

import android.widget.ImageView;

import com.calranex.music.cache.BitmapCache;

/**
 * Sets a cover on the view. Its url field holds the local path returned by saveTo, not a network
 * address.
 */
final class OnlineCoverSetter implements Runnable {
	
	final OnlineCoverCallback holder;

	private final ImageView imageView;
	private final String url;
	private final int size;

	OnlineCoverSetter(final OnlineCoverCallback holder, final ImageView view,
			final String url, final int size) {
		this.holder = holder;
		this.imageView = view;
		this.url = url;
		this.size = size;
	}

	@Override
	public final void run() {
		imageView.setImageBitmap(BitmapCache.getBitmap(url, size));
	}
}

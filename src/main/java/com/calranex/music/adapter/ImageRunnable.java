/*
 * Runnable posted by CategoryImageCallback that loads the downloaded file through
 * BitmapCache.getBitmap at the given size and sets it on the ImageView, running on the thread of
 * the handler it was posted to.
 */
package com.calranex.music.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.calranex.music.cache.BitmapCache;

final class ImageRunnable implements Runnable {
	
	final CategoryImageCallback callback;

	private final ImageView view;
	private final String path;
	private final int size;
	ImageRunnable(CategoryImageCallback categoryImageCallback, ImageView imageView, String path, int size) {
		this.callback = categoryImageCallback;
		this.view = imageView;
		this.path = path;
		this.size = size;
	}

	@Override
	public final void run() {
		Bitmap bmp = BitmapCache.getBitmap(path, this.size);
		view.setImageBitmap(bmp);
	}
	
}

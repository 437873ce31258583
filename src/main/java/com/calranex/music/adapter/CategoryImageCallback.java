/*
 * Receives a BitmapCache download result for one category icon and, when a path is given, posts an
 * ImageRunnable to the adapter's handler so the ImageView is set on that handler's thread instead
 * of the reporting one.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;

import com.calranex.music.cache.ImageLoadCallback;
import com.calranex.music.util.StringUtils;

final class CategoryImageCallback extends ImageLoadCallback {
	
	final CategoryAdapter adapter;

	private final ImageView imageView;
	private final int size;
	CategoryImageCallback(CategoryAdapter categoryAdapter, ImageView imageView, int size) {
		super();
		this.adapter = categoryAdapter;
		this.imageView = imageView;
		this.size = size;
	}
	
	@Override
	public final void onDownloaded(String path, String url) {
		if (!StringUtils.isEmpty(path)) {
			adapter.handler.post(new ImageRunnable(this, imageView, path, size));
		}
	}
}

/*
 * Adapter that turns each BannerItem of an ApiResultList into a full-width ImageView for a
 * Gallery. getView builds a new ImageView per call and asks BitmapCache.downloadImage for the
 * banner image. A path returned at once is decoded and shown immediately; otherwise the
 * ImageViewLoadCallback built with this adapter and the view is handed the work. The handler is
 * bound to the looper of the thread that constructs the adapter.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.calranex.music.cache.BitmapCache;
import com.calranex.music.util.StringUtils;
import com.calranex.net.parsers.json.BannerItem;
import com.calranex.net.response.ApiResultList;

import java.util.List;

public final class ImageGalleryAdapter extends ListBaseAdapter {
	
    Handler handler = new Handler();
	private ApiResultList source;
	
	public ImageGalleryAdapter(ApiResultList source){
		this.source = source;
	}

	@Override
	public final List getItems() {
		return null;
	}

	@Override
	public final void setItems(List data) {
	}

	@Override
	public final int getCount() {
		int count = 0;
		if (source != null) {
			// A null source counts as empty.
			count = source.size();
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		if (source != null) {
			source.get(position);
		}
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View contentView, ViewGroup viewGroup) {
		Context context = viewGroup.getContext();
		// Entries must be BannerItem, or the cast throws.
		BannerItem item = (BannerItem) source.get(position);
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A non-empty path is decoded at once. When it is empty, the view stays blank here and
		// ImageViewLoadCallback is handed the view.
		String path = BitmapCache.downloadImage(item.image, new ImageViewLoadCallback(this, imageView));
		if (!StringUtils.isEmpty(path)) {
			// decodeFile loads the image at its stored size; no target width is applied here.
			imageView.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		return imageView;
	}

}

/*
 * List adapter that renders each TextResult as a category row with a title and an icon. getView
 * inflates a new row per call, sets the name when non-empty and asks BitmapCache.downloadImage for
 * the icon, passing a CategoryImageCallback. A path returned at once is drawn directly; otherwise
 * a bundled placeholder shows until the callback posts an ImageRunnable through this adapter's
 * handler. The handler is bound to the looper of the thread that constructs the adapter.
 */
package com.calranex.music.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calranex.music.R;
import com.calranex.music.cache.BitmapCache;
import com.calranex.music.util.StringUtils;
import com.calranex.net.parsers.json.TextResult;

import java.util.List;

/**
 * Adapter for category rows from TextResult items. name is the title and imageUrl the icon URL.
 */
public final class CategoryAdapter extends ListBaseAdapter {
	
    /**
     * Package-visible so CategoryImageCallback can post image updates to it.
     */
    Handler handler = new Handler();
	/**
	 * Raw list; every element must be a TextResult, since getView casts it.
	 */
	private List categories;
	private LayoutInflater inflater;
	
	public CategoryAdapter(List categories){
		this.categories = categories;
	}

	@Override
	public final List getItems() {
		return categories;
	}

	@Override
	public final void setItems(List data) {
	}

	@Override
	public final int getCount() {
		int count = 0;
		// A null list counts as empty, giving 0 rows.
		if (categories != null) {
			count = categories.size();
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View contentView, ViewGroup viewGroup) {
		Context context = viewGroup.getContext();
		// Created once, lazily, from the first parent's context.
		if (inflater == null) {
			inflater = LayoutInflater.from(viewGroup.getContext());
		}
		TextResult category = (TextResult) categories.get(position);
		// contentView is not reused, so each call inflates a fresh row.
		View thisView = inflater.inflate(R.layout.list_item_online_category , null);
		TextView titleTextView = (TextView) thisView.findViewById(R.id.txt_title);
		if (!StringUtils.isEmpty(category.name)) {
			titleTextView.setText(category.name);
		}
		ImageView imageView = (ImageView) thisView.findViewById(R.id.img_icon);
		// Same pixel width is used for the placeholder and the downloaded bitmap.
		int width = context.getResources().getDimensionPixelSize(R.dimen.activity_item_cover_width);
		String path = null;
		if (!StringUtils.isEmpty(category.imageUrl)) {
			path = BitmapCache.downloadImage(category.imageUrl, new CategoryImageCallback(this, imageView, width));
		}
		// With an empty imageUrl, or no local file yet, the default album image is shown. The
		// callback replaces it when a download reports a path.
		if (StringUtils.isEmpty(path)) {
			imageView.setImageBitmap(BitmapCache.getResourceBitmap(context.getResources(), R.drawable.new_list_album, width));
		} else {
			imageView.setImageBitmap(BitmapCache.getBitmap(path, width));
		}
		return thisView;
	}
	
}

/*
 * Holds the views of one ItemListAdapter row, so getView looks them up once per inflated row and
 * reads them back from the view's tag on reuse. The public fields are filled by ItemListAdapter
 * right after construction.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ItemViewHolder {

	final ItemListAdapter outer;

	private ItemViewHolder(ItemListAdapter itemListAdapter) {
		this.outer = itemListAdapter;
	}

	ItemViewHolder(ItemListAdapter itemListAdapter, byte marker) {
		this(itemListAdapter);
	}

	public LinearLayout collectLayout;
	public LinearLayout statusLayout;
	public ImageView collectImage;
	public ImageView playImage;
	public ImageView cacheImage;
	public TextView titleText;
	public TextView albumText;
}

/*
 * Caches four child views of a search result row so SearchResultAdapter can rebind recycled rows
 * without repeated lookups.
 */
package com.calranex.music.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class SearchResultHolder {
	
	public LinearLayout collectLayout;
	public ImageView playIcon;
	public TextView titleView;
	public TextView albumView;
	
	SearchResultHolder() {
		// do nothing
	}
	
}

/*
 * Content URI of the Album table; its authority and last segment configure AlbumContentProvider's
 * matcher.
 */
package com.calranex.database.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 专辑数据对象
 * 
 */
public final class AlbumUri implements BaseColumns {
	public static final Uri contentUri = Uri.parse("content://com.calranex.android.Album/Album");
}

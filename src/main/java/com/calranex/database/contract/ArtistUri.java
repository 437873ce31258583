/*
 * Content URI of the Artist table; its authority and last segment configure
 * ArtistContentProvider's matcher.
 */
package com.calranex.database.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 歌手数据对象
 * 
 */
public final class ArtistUri implements BaseColumns {
	public static final Uri contentUri = Uri.parse("content://com.calranex.android.Artist/Artist");
}

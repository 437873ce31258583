/*
 * Content URI of the Cache table, shared by CacheContentProvider's matcher and MusicDataManager's
 * deletes.
 */
package com.calranex.database.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 缓存音乐数据对象
 * 
 */
public final class CacheUri implements BaseColumns {
	public static final Uri contentUri = Uri.parse("content://com.calranex.android.Cache/Cache");
}

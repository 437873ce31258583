/*
 * Content URI of the Music table: authority com.calranex.android.Music, path segment Music.
 */
package com.calranex.database.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 本地歌曲数据对象
 * 
 */
public final class MusicUri implements BaseColumns {
	public static final Uri contentUri = Uri.parse("content://com.calranex.android.Music/Music");
}

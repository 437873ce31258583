/*
 * Content URI of the Collect table; addToCollect inserts rows through it and reads them back.
 */
package com.calranex.database.contract;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 喜欢的歌曲数据对象
 * 
 */
public final class CollectUri implements BaseColumns {
	public static final Uri contentUri = Uri.parse("content://com.calranex.android.Collect/Collect");
}

/*
 * Exposes the Collect table as a content provider under the authority
 * com.calranex.android.Collect, backed by a MusicDbHelper created in onCreate. A static UriMatcher
 * gives code 1 for the whole table (path Collect) or code 2 for one row (Collect/<number>), and
 * delete, update, query and getType branch on that code. Single-row calls read the id from the
 * second path segment and touch the database only when FormatUtil.isNumeric accepts it. delete and
 * update notify the URI they were given and insert notifies the new row URI, while query cursors
 * register their URI so they hear those notifications.
 */
package com.calranex.database.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calranex.database.MusicDbHelper;
import com.calranex.database.contract.CollectUri;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FormatUtil;

import java.util.List;

/**
 * Content provider for the "Collect" table under the authority com.calranex.android.Collect.
 */
public class CollectContentProvider extends ContentProvider {
	
	/**
	 * Static and shared by every instance, filled once by the static block; a URI matching neither
	 * pattern yields NO_MATCH and reaches each switch's default.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Assigned in onCreate, which the system runs before the CRUD methods that all dereference it.
	 */
	private SQLiteOpenHelper dbHelper;
	
	static {
		uriMatcher.addURI("com.calranex.android.Collect", "Collect", 1);
		// The '#' wildcard matches a numeric segment only, so Collect/5 gives code 2 and
		// Collect/abc matches nothing.
		uriMatcher.addURI("com.calranex.android.Collect", "Collect/#",  2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.delete("Collect", selection, selectionArgs);
			break;
		case 2:
			// Segment 0 is "Collect" and segment 1 the id, e.g. Collect/5 yields "5".
			String rowId = uri.getPathSegments().get(1);
			// The id is concatenated straight into the where clause, so it is checked first; a
			// rejected id leaves count at 0.
			if (FormatUtil.isNumeric(rowId)) {
				count = db.delete("Collect", "_id=" + rowId , null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri");
		}
		// Notifies even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			type = "vnd.android.cursor.dir/vnd.calranex.android.Collect";
			break;
		case 2:
			type = "vnd.android.cursor.item/vnd.calranex.android.Collect.item";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<String> paths = uri.getPathSegments();
		int size = paths.size();
		// A URI with no path fails here before paths.get(0) could throw.
		if (size <= 0) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		long rowId = -1;
		Uri rowUri = null;
		// Only the exact path "Collect" inserts. "Collect/5" falls through with rowId still -1
		// and is rejected below.
		if (paths.get(0).equals("Collect") && size == 1) {
			// "Name" is the null-column hack, letting an empty ContentValues still insert a row;
			// insert returns -1 on failure.
			rowId = db.insert("Collect", "Name", values);
			if (rowId > 0) {
				rowUri = Uri.withAppendedPath(CollectUri.contentUri, String.valueOf(rowId));
			}
		}
		// Both a wrong path (rowId never assigned) and a failed insert (-1) end here.
		if (rowId < 0) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		DebugLog.verbose();
		// SQLiteOpenHelper opens the database lazily on the first getWritableDatabase or
		// getReadableDatabase call, so this does no disk work.
		dbHelper = new MusicDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		if (uriMatcher.match(uri) == 1) {
			// Columns argument is null, so every column of Collect is returned.
			cursor = db.query("Collect", null, selection, selectionArgs, null, null, sortOrder, null);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (uriMatcher.match(uri) == 2) {
			String rowId = uri.getPathSegments().get(1);
			if (FormatUtil.isNumeric(rowId)) {
				// Fetches at most one row, the one whose _id equals the numeric segment.
				cursor = db.query("Collect", null, "_id=" + rowId, null, null, null, null, null);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		// Null when the URI matched neither code or the id was not numeric.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.update("Collect", values, selection, selectionArgs);
			break;
		case 2:
			String rowId = uri.getPathSegments().get(1);
			if (FormatUtil.isNumeric(rowId)) {
				// Same id check as delete; a rejected id updates nothing and returns 0.
				count = db.update("Collect", values, "_id=" + rowId , null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri");
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}

/*
 * Exposes the Music table as a content provider under the authority com.calranex.android.Music,
 * following the same code-1 (table) and code-2 (Music/<number>) scheme as the Collect provider.
 * Unlike that one, query honours the projection and binds the row id as a selection argument, and
 * update opens the writable database. Single-row delete and update still check the id with
 * FormatUtil.isNumeric before concatenating it into the where clause. Writes notify observers of
 * the URI or the new row URI so registered cursors refresh.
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
import com.calranex.database.contract.MusicUri;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FormatUtil;

import java.util.List;

/**
 * Content provider for the "Music" table under the authority com.calranex.android.Music.
 */
public class MusicContentProvider extends ContentProvider {
	
	/**
	 * Filled once by the static block; unmatched URIs give NO_MATCH and hit each switch's default.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Assigned in onCreate; every CRUD method relies on it.
	 */
	private SQLiteOpenHelper dbHelper;
	
	static {
		uriMatcher.addURI("com.calranex.android.Music", "Music", 1);
		uriMatcher.addURI("com.calranex.android.Music", "Music/#",  2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.delete("Music", selection, selectionArgs);
			break;
		case 2:
			// Music/7 gives segments ["Music", "7"], so index 1 is the row id.
			String musicId = uri.getPathSegments().get(1);
			if (FormatUtil.isNumeric(musicId)) {
				count = db.delete("Music", "_id=" + musicId , null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri");
		}
		// Fires for both codes, even when nothing was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case 1:
			type = "vnd.android.cursor.dir/vnd.calranex.android.Music";
			break;
		case 2:
			type = "vnd.android.cursor.item/vnd.calranex.android.Music.item";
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
		// Guards paths.get(0) against a URI with no path.
		if (size <= 0) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		long musicId = -1;
		Uri rowUri = null;
		if (paths.get(0).equals("Music") && size == 1) {
			// "Name" lets an empty ContentValues still insert a row; -1 signals failure.
			musicId = db.insert("Music", "Name", values);
			if (musicId > 0) {
				rowUri = Uri.withAppendedPath(MusicUri.contentUri, String.valueOf(musicId));
			}
		}
		// Reached with -1 both for a path other than exactly "Music" and for a failed insert.
		if (musicId < 0) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		DebugLog.verbose();
		dbHelper = new MusicDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		if (uriMatcher.match(uri) == 1) {
			// Passes the caller's projection, selection and sort order through unchanged.
			cursor = db.query("Music", projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		} else if (uriMatcher.match(uri) == 2) {
			String musicId = uri.getPathSegments().get(1);
			if (FormatUtil.isNumeric(musicId)) {
				// The id goes in as a bound argument for "_id=?", e.g. "7" selects the row with
				// _id 7.
				cursor = db.query("Music", projection, "_id=?", new String[]{musicId}, null, null, null);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		// Null when the URI matched neither code or the id was not numeric.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count = db.update("Music", values, selection, selectionArgs);
			break;
		case 2:
			String musicId = uri.getPathSegments().get(1);
			if (FormatUtil.isNumeric(musicId)) {
				// A non-numeric id leaves count at 0; the notification below still runs.
				count = db.update("Music", values, "_id=" + musicId , null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri");
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}

/*
 * Exposes the Artist table of the MusicDbHelper database as a content provider. A static
 * UriMatcher maps .../Artist to code 1 (the whole table, filtered by the caller's selection) and
 * .../Artist/<digits> to code 2 (one row by _id). query, update, delete and getType switch on that
 * code, while insert checks the path segments directly. Writes call notifyChange so cursors
 * registered in query see the change. onCreate must run first, since it creates the helper every
 * other method uses.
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
import com.calranex.database.contract.ArtistUri;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FormatUtil;

public class ArtistContentProvider extends ContentProvider{
	private SQLiteOpenHelper dbHelper;
	/**
	 * UriMatcher.NO_MATCH is returned for URIs matching neither pattern.
	 */
	private static UriMatcher uriMatcher=new UriMatcher(UriMatcher.NO_MATCH);
	static{
		// The authority is read from ArtistUri, keeping the contract and matcher in step. Code 1
		// is the bare table path.
		uriMatcher.addURI(ArtistUri.contentUri.getAuthority(), "Artist", 1);
		// '#' accepts only digits, so .../Artist/3 gives code 2 and a non-numeric last segment
		// gives NO_MATCH.
		uriMatcher.addURI(ArtistUri.contentUri.getAuthority(), ArtistUri.contentUri.getLastPathSegment()+"/#", 2);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		int count=0;
		switch (uriMatcher.match(uri)) {
		case 1:
			count=db.delete("Artist", selection, selectionArgs);
			break;
		case 2:
			// For .../Artist/3 the path segments are [Artist, 3], so the clause becomes _id=3. The
			// id is used only when FormatUtil.isNumeric accepts it; otherwise nothing is deleted
			// and count stays 0.
			String rowId=uri.getPathSegments().get(1);
			if(FormatUtil.isNumeric(rowId)){
				count=db.delete("Artist", "_id="+rowId, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri");
		}
		// Observers are notified whether or not any row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		String type=null;
		switch (uriMatcher.match(uri)) {
		case 1:
			// Code 1 maps to the dir type for a set of rows and code 2 to the item type for one
			// row; unmatched URIs throw.
			type="vnd.android.cursor.dir/vnd.calranex.android.Artist";
			break;
		case 2:
			type="vnd.android.cursor.item/vnd.calranex.android.Artist.item";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI "+ uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		long rowId=-1;
		Uri result = null;
		// Only a one-segment path equal to Artist is accepted. Other paths, and failed inserts
		// that return -1, leave rowId negative and raise IllegalArgumentException.
		int path=uri.getPathSegments().size();
		if(path>0){
			String tableName=uri.getPathSegments().get(0);
			if(tableName.equals("Artist")&&path==1){
				// Name is the null-column hack, so an empty ContentValues still inserts a row with
				// Name set to NULL.
				rowId=db.insert("Artist", "Name", values);
				if(rowId>0){
					// The result addresses the new row; rowId 4 gives .../Artist/4, usable as code
					// 2 elsewhere in this provider.
					result=Uri.withAppendedPath(ArtistUri.contentUri, String.valueOf(rowId));
				}
			}
		}
		if(rowId<0){
			throw new IllegalArgumentException("Unknown Uri");
		}
		getContext().getContentResolver().notifyChange(result, null);
		return result;
	}

	@Override
	public boolean onCreate() {
		DebugLog.verbose();
		// The helper opens the database only on the first getReadableDatabase or
		// getWritableDatabase call.
		dbHelper=new MusicDbHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor=null;
		// The table case returns all columns, with the caller's selection, arguments and
		// sortOrder.
		if(uriMatcher.match(uri)==1){
			cursor=db.query("Artist", null, selection, selectionArgs, null, null, sortOrder,null);
			// The cursor watches this URI, so notifyChange from insert, update or delete on it
			// triggers a refresh for its observers.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}else if(uriMatcher.match(uri)==2){
			String rowId=uri.getPathSegments().get(1);
			if(FormatUtil.isNumeric(rowId)){
				cursor = db.query("Artist", null, "_id="+rowId, null, null, null, null,null);
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		int count=0;
		// Code 2 updates only the row _id=<id>, code 1 applies the caller's selection, and any
		// other URI throws.
		switch (uriMatcher.match(uri)) {
		case 1:
			count=db.update("Artist", values, selection, selectionArgs);
			break;
		case 2:
			String rowId=uri.getPathSegments().get(1);
			if(FormatUtil.isNumeric(rowId)){
				count=db.update("Artist", values, "_id="+rowId, null);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri");
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}

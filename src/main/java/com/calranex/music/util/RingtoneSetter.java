/*
 * Makes an audio file the system default ringtone, notification sound or alarm. setRingtone finds
 * the file's media-store row by its path, or inserts a row for it. It flags the row as music plus
 * the chosen type and then registers its content URI as the default. showRingtoneDialog shows the
 * type menu whose taps call setRingtone.
 */
package com.calranex.music.util;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.adapter.MenuAdapter;

public final class RingtoneSetter {
    /**
     * type follows the RingtoneManager constants: 1 ringtone, 2 notification, 4 alarm. Other
     * values set no type column. Every failure is swallowed; the result says whether the default
     * was set.
     */
    public static boolean setRingtone(int type, String path) {
        Uri uri = null;
        Context context = App.getInstance();
        ContentResolver resolver = null;
        int id = 0;
        try {
            resolver = context.getContentResolver();
            // Picks the media collection URI for this path. Both the lookup and the insert use it.
            uri = MediaStore.Audio.Media.getContentUriForPath(path);
            Cursor cursor = resolver.query(uri, null, "_data=?", new String[]{path}, null);
            // The first matching row gives the id. No match leaves id at 0, and so does a failed
            // query.
            if (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            } else {
                id = 0;
            }
            cursor.close();
        } catch (Exception e) {
        }
        // not in the media store yet: insert it
        if (id == 0) {
            try {
                ContentValues values = new ContentValues();
                values.put("_data", path);
                // Inserts a row for the path and then queries the returned row URI to read its new
                // _id.
                Cursor cursor = resolver.query(resolver.insert(uri, values), null, null, null, null);
                if (cursor.moveToNext()) {
                    id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                }
                cursor.close();
            } catch (Exception e) {
            }
        }
        // With no id above 0, the method returns false without changing any default.
        if (id > 0) {
            try {
                // The row URI is the collection URI with the id appended, for example a collection
                // URI ending in "/42" for id 42.
                Uri ringtoneUri = ContentUris.withAppendedId(uri, id);
                ContentValues values = new ContentValues();
                // Every call marks the row as music. Example: type 4 (alarm) also sets is_alarm,
                // so is_music and is_alarm become true.
                values.put("is_music", Boolean.valueOf(true));
                if (type == RingtoneManager.TYPE_RINGTONE) {
                    values.put("is_ringtone", Boolean.valueOf(true));
                }
                if (type == RingtoneManager.TYPE_ALARM) {
                    values.put("is_alarm", Boolean.valueOf(true));
                }
                if (type == RingtoneManager.TYPE_NOTIFICATION) {
                    values.put("is_notification", Boolean.valueOf(true));
                }
                resolver.update(ringtoneUri, values, null, null);
                // Any exception from the update or from setting the default falls through to the
                // false result.
                RingtoneManager.setActualDefaultRingtoneUri(context, type, ringtoneUri);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static void showRingtoneDialog(Context context, String path) {
        DebugLog.trace();
        Dialog dialog = new Dialog(context, R.style.basedialog);
        dialog.setContentView(R.layout.dialog_long_click_menu);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.txt_title)).setText("设置铃声类型");
        // The list shows the select_ring_type string array. Its order must match positions 0 to 2
        // in RingtoneItemClickListener.
        ListView menuList = (ListView) dialog.findViewById(R.id.lst_menu);
        menuList.setAdapter(new MenuAdapter(context.getResources().getStringArray(R.array.select_ring_type)));
        menuList.setOnItemClickListener(new RingtoneItemClickListener(dialog, path));
    }
}

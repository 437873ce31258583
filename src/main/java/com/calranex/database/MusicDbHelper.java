/*
 * Creates and versions the SQLite database behind the music library, holding five tables: Music,
 * Artist, Album, Collect and Cache. onCreate builds every table with explicit column orders, which
 * MediaDao reads by position through the provider. Any version change runs onUpgrade, which drops
 * all five tables and recreates them empty, so the stored data is discarded rather than migrated.
 */
package com.calranex.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calranex.music.util.DebugLog;

public final class MusicDbHelper extends SQLiteOpenHelper {

    public MusicDbHelper(Context context){
        // The fixed version is 100. Opening an existing database with a different stored version
        // triggers onUpgrade and wipes all data. A null factory uses the default cursor factory.
        super(context, "aitingmusic.db", null, 100);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        DebugLog.d();
        // Column order matters: MediaDao reads _id through Collect as indexes 0 to 11. Sort_Key
        // comes last, so positional reads never reach it.
        db.execSQL("CREATE TABLE Music"
                        + " ("
                        + " _id INTEGER PRIMARY KEY"
                        + ",Name TEXT"
                        + ",Size LONG"
                        + ",Bit_Rate INTEGER"
                        + ",Sampling_Rate TEXT"
                        + ",Duration INTEGER"
                        + ",Artist_ID INTEGER"
                        + ",Artist_Name TEXT"
                        + ",Album_ID INTEGER"
                        + ",Album_Name TEXT"
                        + ",Local_Music_Path TEXT"
                        + ",Collect INTEGER"
                        + ",Sort_Key TEXT"
                        + " );"
        );
        DebugLog.d();
        // Artist and Album share the layout _id, Name, Count, Sort_Key, which is read as indexes 0
        // to 2.
        db.execSQL("CREATE TABLE Artist"
                        + " ("
                        + " _id INTEGER PRIMARY KEY"
                        + ",Name TEXT"
                        + ",Count INTEGER"
                        + ",Sort_Key TEXT"
                        + " );"
        );
        DebugLog.d();
        db.execSQL("CREATE TABLE Album"
                        + " ("
                        + " _id INTEGER PRIMARY KEY"
                        + ",Name TEXT"
                        + ",Count INTEGER"
                        + ",Sort_Key TEXT"
                        + " );"
        );
        DebugLog.d();
        // Local distinguishes favourites by the source of the song, and MediaDao filters and
        // deletes Collect rows on Music_ID together with Local.
        db.execSQL("CREATE TABLE Collect"
                        + " ("
                        + " _id INTEGER PRIMARY KEY"
                        + ",Music_ID INTEGER"
                        + ",Name TEXT"
                        + ",Size LONG"
                        + ",Bit_Rate INTEGER"
                        + ",Sampling_Rate TEXT"
                        + ",Duration INTEGER"
                        + ",Artist_Name TEXT"
                        + ",Album_Name TEXT"
                        + ",Local_Music_Path TEXT"
                        + ",Online_Music_Url TEXT"
                        + ",Online_Lrc_Url TEXT"
                        + ",Online_Cover_Url TEXT"
                        + ",Local INTEGER"
                        + ",Sort_Key TEXT"
                        + " );"
        );
        DebugLog.d();
        // Progress, Download_State and Date_Time track a download. getPendingCacheList selects
        // Download_State 0, and getCacheList sorts by Date_Time.
        db.execSQL("CREATE TABLE Cache"
                        + " ("
                        + " _id INTEGER PRIMARY KEY"
                        + ",Music_ID INTEGER"
                        + ",Name TEXT"
                        + ",Size LONG"
                        + ",Progress INTEGER"
                        + ",Download_State INTEGER"
                        + ",Bit_Rate INTEGER"
                        + ",Sampling_Rate TEXT"
                        + ",Duration INTEGER"
                        + ",Artist_Name TEXT"
                        + ",Album_Name TEXT"
                        + ",Local_Music_Path TEXT"
                        + ",Online_Music_Url TEXT"
                        + ",Online_Lrc_Url TEXT"
                        + ",Online_Cover_Url TEXT"
                        + ",Collect INTEGER"
                        + ",Date_Time LONG"
                        + ",Sort_Key TEXT"
                        + " );"
        );
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.d();

        // The tables have no foreign keys between them, so the drop order does not matter. IF
        // EXISTS keeps a drop from failing when a table is absent.
        db.execSQL("DROP TABLE IF EXISTS Music");
        db.execSQL("DROP TABLE IF EXISTS Artist");
        db.execSQL("DROP TABLE IF EXISTS Album");
        db.execSQL("DROP TABLE IF EXISTS Collect");
        db.execSQL("DROP TABLE IF EXISTS Cache");

        // Rebuilds all tables with the current layout, leaving them empty.
        onCreate(db);
    }
}

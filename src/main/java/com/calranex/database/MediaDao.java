/*
 * Reads and writes the app's music library through the application ContentResolver, using content
 * URIs for songs, artists, albums, favourites (Collect) and cached downloads. Every query turns
 * cursor rows into entity objects by reading columns in a fixed positional order, so the
 * provider's column order must match the table layouts in MusicDbHelper. List queries return null
 * rather than an empty list when nothing matches, and single-row lookups return null when no row
 * exists. Inserts write a row and then query the returned row URI to read back the stored values.
 * Updates and deletes pass straight through and return the provider's affected-row count.
 */
package com.calranex.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calranex.database.contract.AlbumUri;
import com.calranex.database.contract.ArtistUri;
import com.calranex.database.contract.CacheUri;
import com.calranex.database.contract.CollectUri;
import com.calranex.database.contract.MusicUri;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.database.entity.CacheEntity;
import com.calranex.database.entity.CollectEntity;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.App;
import com.calranex.music.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public final class MediaDao {

  /** 查询所有歌曲信息 */
  public static List getMusicList(){
    DebugLog.d();
    // Stays null unless at least one row is read, so callers must test for null rather than for an
    // empty list.
    List list = null;
    // A null projection asks for all columns, which the positional reads below depend on; rows
    // come back ordered by Sort_Key.
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(MusicUri.contentUri,
            null,
            null,
            null,
            "Sort_Key ASC");
    List<MusicEntity> data = new ArrayList<>();
    while(c.moveToNext()) {
      MusicEntity e = new MusicEntity();
      // Starting at -1 makes the first ++index read column 0. Each read advances one column, so
      // musicId is column 0, artist id is 6, album id is 8 and collect is 11, matching the order
      // of the Music table columns.
      int index = -1;
      e.musicId = c.getInt(++index);
      e.title = c.getString(++index);
      e.fileSize = c.getInt(++index);
      e.bitRate = c.getInt(++index);
      e.samplingRate = c.getString(++index);
      e.duration = c.getInt(++index);
        /* 歌手信息 */
      e.artist = new ArtistEntity();
      e.artist.id = c.getInt(++index);
      e.artist.name = c.getString(++index);
        /* 专辑信息 */
      e.album = new AlbumEntity();
      e.album.id = c.getInt(++index);
      e.album.name = c.getString(++index);

      e.localPath = c.getString(++index);
      e.collect = c.getInt(++index);

      data.add(e);
    }
    // The cursor is closed only after every row has been copied into entities, because reading
    // from a closed cursor fails.
    c.close();
    DebugLog.trace();

    // For example, zero matching rows leaves data empty, so the method returns null.
    if(!data.isEmpty()) list = data;
    return list;
  }


  /** 查询所有缓存歌曲信息 */
  public static List getCacheList(){
    DebugLog.d();
    List list = null;
    // Date_Time is given with no ASC or DESC keyword, and SQL then sorts ascending, so the oldest
    // cache entries come first.
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(CacheUri.contentUri,
            null,
            null,
            null,
            "Date_Time");
    List<CacheEntity> data = new ArrayList<>();
    while(c.moveToNext()) {
      CacheEntity e = new CacheEntity();
      // The Cache rows hold 17 columns, indexes 0 to 16, read in table order; dateTime is the last
      // one, index 16, and is read as a long.
      int cursorIndex = -1;
      e.id = c.getInt(++cursorIndex);
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.progress = c.getInt(++cursorIndex);
      e.downloadState = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
      e.artistName = c.getString(++cursorIndex);
      e.albumName = c.getString(++cursorIndex);
      e.localMusicPath = c.getString(++cursorIndex);
      e.onlineMusicUrl = c.getString(++cursorIndex);
      e.onlineLrcUrl = c.getString(++cursorIndex);
      e.onlineCoverUrl = c.getString(++cursorIndex);
      e.collect = c.getInt(++cursorIndex);
      e.dateTime = c.getLong(++cursorIndex);

      data.add(e);
    }
    c.close();
    DebugLog.trace();
    // An empty result returns null, as in getMusicList.
    if(!data.isEmpty()) list = data;
    return list;
  }


  /** 查询下载状态为0的缓存歌曲信息 */
  public static List getPendingCacheList(){
    DebugLog.d();
    List list = null;
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(CacheUri.contentUri,
            null,
            "Download_State=?",
            new String[] { "0" },
            "Sort_Key ASC");
    List<CacheEntity> data = new ArrayList<>();
    while(c.moveToNext()) {
      CacheEntity e = new CacheEntity();
      int cursorIndex = -1;
      e.id = c.getInt(++cursorIndex);
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.progress = c.getInt(++cursorIndex);
      e.downloadState = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
      e.artistName = c.getString(++cursorIndex);
      e.albumName = c.getString(++cursorIndex);
      e.localMusicPath = c.getString(++cursorIndex);
      e.onlineMusicUrl = c.getString(++cursorIndex);
      e.onlineLrcUrl = c.getString(++cursorIndex);
      e.onlineCoverUrl = c.getString(++cursorIndex);
      e.collect = c.getInt(++cursorIndex);
      e.dateTime = c.getLong(++cursorIndex);

      data.add(e);
    }
    c.close();
    DebugLog.trace();
    if(!data.isEmpty()) list = data;
    return list;
  }


  /** 查询指定专辑的歌曲信息 */
  public static List getMusicListByAlbum(int albumId){
    DebugLog.d();
    List list = null;
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(MusicUri.contentUri,
            null,
            "Music.Album_ID=?",
            new String[] { String.valueOf(albumId) },
            "Sort_Key ASC");
    List<MusicEntity> data = new ArrayList<>();
    while(c.moveToNext()) {
      MusicEntity e = new MusicEntity();
      int cursorIndex = -1;
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
        /* 歌手信息 */
      e.artist = new ArtistEntity();
      e.artist.id = c.getInt(++cursorIndex);
      e.artist.name = c.getString(++cursorIndex);
        /* 专辑信息 */
      e.album = new AlbumEntity();
      e.album.id = c.getInt(++cursorIndex);
      e.album.name = c.getString(++cursorIndex);

      e.localPath = c.getString(++cursorIndex);
      e.collect = c.getInt(++cursorIndex);

      data.add(e);
    }
    c.close();
    DebugLog.trace();

    if(!data.isEmpty()) list = data;
    return list;
  }


  /** 根据ID查询歌曲信息 */
  public static MusicEntity getMusicById(int musicId){
    MusicEntity e = null;
    DebugLog.d();
    // The id is appended as a final path segment, so id 42 gives the content URI followed by
    // "/42". The provider picks the row from that segment, and no selection is passed.
    Uri uri = Uri.withAppendedPath(MusicUri.contentUri, String.valueOf(musicId));
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(uri,
            null,
            null,
            null,
            null);
    // On a fresh cursor, moveToNext moves to the first row. Only that row is read, and the cursor
    // is closed on both branches.
    if(c.moveToNext()) {
      e = new MusicEntity();
      int cursorIndex = -1;
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
        /* 歌手信息 */
      e.artist = new ArtistEntity();
      e.artist.id = c.getInt(++cursorIndex);
      e.artist.name = c.getString(++cursorIndex);
        /* 专辑信息 */
      e.album = new AlbumEntity();
      e.album.id = c.getInt(++cursorIndex);
      e.album.name = c.getString(++cursorIndex);

      e.localPath = c.getString(++cursorIndex);
      e.collect = c.getInt(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    // Null means no row exists for that id.
    return e;
  }


  /** 根据ID查询专辑信息 */
  public static AlbumEntity getAlbumById(int albumId){
    AlbumEntity e = null;
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(AlbumUri.contentUri, String.valueOf(albumId));
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(uri,
            null,
            null,
            null,
            null);
    if(c.moveToNext()) {
      e = new AlbumEntity();
      int cursorIndex = -1;
      // Artist and Album rows are read as three columns: id at 0, name at 1 and song count at 2.
      e.id = c.getInt(++cursorIndex);
      e.name = c.getString(++cursorIndex);
      e.count = c.getInt(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /** 根据ID查询歌手信息 */
  public static ArtistEntity getArtistById(int artistId){
    ArtistEntity e = null;
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(ArtistUri.contentUri, String.valueOf(artistId));
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(uri,
            null,
            null,
            null,
            null);
    if(c.moveToNext()) {
      e = new ArtistEntity();
      int cursorIndex = -1;
      // Uses the same three-column layout as the album lookup.
      e.id = c.getInt(++cursorIndex);
      e.name = c.getString(++cursorIndex);
      e.count = c.getInt(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /** 根据ID查询缓存歌曲信息 */
  public static CacheEntity getCacheById(int cacheId){
    CacheEntity e = null;
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(CacheUri.contentUri, String.valueOf(cacheId));
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(uri,
            null,
            null,
            null,
            null);
    if(c.moveToNext()) {
      e = new CacheEntity();
      int cursorIndex = -1;
      // Uses the same 17-column Cache layout as getCacheList.
      e.id = c.getInt(++cursorIndex);
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.progress = c.getInt(++cursorIndex);
      e.downloadState = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
      e.artistName = c.getString(++cursorIndex);
      e.albumName = c.getString(++cursorIndex);
      e.localMusicPath = c.getString(++cursorIndex);
      e.onlineMusicUrl = c.getString(++cursorIndex);
      e.onlineLrcUrl = c.getString(++cursorIndex);
      e.onlineCoverUrl = c.getString(++cursorIndex);
      e.collect = c.getInt(++cursorIndex);
      e.dateTime = c.getLong(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /** 根据本地路径查询歌曲信息 */
  public static MusicEntity getMusicByLocalPath(String localPath){
    MusicEntity e = null;
    DebugLog.d();
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(MusicUri.contentUri,
            null,
            "Music.Local_Music_Path=?",
            new String[] { localPath },
            null);
    if(c.moveToNext()) {
      e = new MusicEntity();
      int cursorIndex = -1;
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
        /* 歌手信息 */
      e.artist = new ArtistEntity();
      e.artist.id = c.getInt(++cursorIndex);
      e.artist.name = c.getString(++cursorIndex);
        /* 专辑信息 */
      e.album = new AlbumEntity();
      e.album.id = c.getInt(++cursorIndex);
      e.album.name = c.getString(++cursorIndex);

      e.localPath = c.getString(++cursorIndex);
      e.collect = c.getInt(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /**
   * 插入歌手信息
   */
  public static ArtistEntity insertArtist(ContentValues cv){
    DebugLog.trace();
    ArtistEntity e = null;
    ContentResolver cr = App.getInstance().getContentResolver();
    // Insert returns the URI of the new row. Querying it reads back the stored values, including
    // the generated id, which the ContentValues passed in do not carry.
    Uri uri = cr.insert(ArtistUri.contentUri, cv);
    Cursor c = cr.query(uri, null, null, null, null);
    if(c.moveToNext()){
      e = new ArtistEntity();
      int cursorIndex = -1;
      e.id = c.getInt(++cursorIndex);
      e.name = c.getString(++cursorIndex);
      e.count = c.getInt(++cursorIndex);
      DebugLog.trace();
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /**
   * 根据歌手姓名查询歌手
   */
  public static ArtistEntity getArtistByName(String name){
    ArtistEntity e = null;
    DebugLog.d();
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(ArtistUri.contentUri,
            null,
            "Name=?",
            new String[] { name },
            null);
    if(c.moveToNext()) {
      e = new ArtistEntity();
      int cursorIndex = -1;
      e.id = c.getInt(++cursorIndex);
      e.name = c.getString(++cursorIndex);
      e.count = c.getInt(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /**
   * 插入专辑信息
   */
  public static AlbumEntity insertAlbum(ContentValues cv){
    DebugLog.trace();
    AlbumEntity e = null;
    ContentResolver cr = App.getInstance().getContentResolver();
    // Follows the insert-then-read-back pattern of insertArtist.
    Uri uri = cr.insert(AlbumUri.contentUri, cv);
    Cursor c = cr.query(uri, null, null, null, null);
    if(c.moveToNext()){
      e = new AlbumEntity();
      int cursorIndex = -1;
      e.id = c.getInt(++cursorIndex);
      e.name = c.getString(++cursorIndex);
      e.count = c.getInt(++cursorIndex);
      DebugLog.trace();
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /**
   * 根据专辑名称查询专辑
   */
  public static AlbumEntity getAlbumByName(String name){
    AlbumEntity e = null;
    DebugLog.d();
    Cursor c = App.getInstance()
        .getContentResolver()
        .query(AlbumUri.contentUri,
            null,
            "Name=?",
            new String[] { name },
            null);
    if(c.moveToNext()) {
      e = new AlbumEntity();
      int cursorIndex = -1;
      e.id = c.getInt(++cursorIndex);
      e.name = c.getString(++cursorIndex);
      e.count = c.getInt(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /**
   * 添加歌曲信息
   */
  public static MusicEntity insertMusic(ContentValues cv){
    MusicEntity e = null;
    DebugLog.d();
    ContentResolver cr = App.getInstance().getContentResolver();
    // After inserting, the new row is read back through the Music column layout, so the returned
    // entity reflects what was stored.
    Uri uri = cr.insert(MusicUri.contentUri, cv);
    Cursor c = cr.query(uri, null, null, null, null);
    if(c.moveToNext()) {
      e = new MusicEntity();
      int cursorIndex = -1;
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
        /* 歌手信息 */
      e.artist = new ArtistEntity();
      e.artist.id = c.getInt(++cursorIndex);
      e.artist.name = c.getString(++cursorIndex);
        /* 专辑信息 */
      e.album = new AlbumEntity();
      e.album.id = c.getInt(++cursorIndex);
      e.album.name = c.getString(++cursorIndex);

      e.localPath = c.getString(++cursorIndex);
      e.collect = c.getInt(++cursorIndex);
      c.close();
    }
    else {
      c.close();
    }
    return e;
  }


  /**
   * 根据歌曲ID和本地标记查询喜欢的歌曲信息
   */
  public static CollectEntity getCollect(int musicId, int local){
    DebugLog.d();
    CollectEntity e = null;

    Cursor c = App.getInstance()
        .getContentResolver()
        .query(CollectUri.contentUri,
            null,
            "Music_ID=? AND Local=?",
            new String[] { String.valueOf(musicId),
                String.valueOf(local) },
            null);
    if(c.moveToNext()){
      e = new CollectEntity();
      int cursorIndex = -1;
      // Collect rows hold 14 columns, indexes 0 to 13, ending with the local flag at 13. Unlike
      // Cache, they have no progress, state or date columns.
      e.id = c.getInt(++cursorIndex);
      e.musicId = c.getInt(++cursorIndex);
      e.title = c.getString(++cursorIndex);
      e.fileSize = c.getInt(++cursorIndex);
      e.bitRate = c.getInt(++cursorIndex);
      e.samplingRate = c.getString(++cursorIndex);
      e.duration = c.getInt(++cursorIndex);
      e.artistName = c.getString(++cursorIndex);
      e.albumName = c.getString(++cursorIndex);
      e.localMusicPath = c.getString(++cursorIndex);
      e.onlineMusicUrl = c.getString(++cursorIndex);
      e.onlineLrcUrl = c.getString(++cursorIndex);
      e.onlineCoverUrl = c.getString(++cursorIndex);
      e.local = c.getInt(++cursorIndex);
    }
    // A single close after the branch covers both the found and the not-found case.
    c.close();
    return e;
  }


  /**
   * 删除专辑信息
   */
  public static int deleteAlbum(int albumId){
    DebugLog.d();
    // Deleting by row URI returns the number of rows the provider removed, 0 when the id does not
    // exist.
    Uri uri = Uri.withAppendedPath(AlbumUri.contentUri, String.valueOf(albumId));
    return App.getInstance().getContentResolver()
        .delete(uri,
            null,
            null);
  }


  /**
   * 更新歌曲信息
   */
  public static int updateMusic(int musicId, ContentValues cv){
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(MusicUri.contentUri, String.valueOf(musicId));
    // Only the columns present in cv are changed. The return value is the provider's count of
    // updated rows.
    return App.getInstance().getContentResolver()
        .update(uri,
            cv,
            null,
            null);
  }


  /**
   * 查询歌手数量
   */
  public static int getArtistCount(){
    DebugLog.d();
    int count = 0;
    // Any exception from the query or the count leaves count at 0, so a result of 0 can mean
    // either no artists or a failed query.
    try {
      Cursor c = App.getInstance()
          .getContentResolver()
          .query(ArtistUri.contentUri,
              null,
              null,
              null,
              "Sort_Key ASC");
      // getCount gives the number of rows, so the sort order has no effect on the result.
      count = c.getCount();
      c.close();
    }
    catch(Exception e){}
    return count;
  }


  /**
   * 查询专辑数量
   */
  public static int getAlbumCount(){
    DebugLog.d();
    int count = 0;
    // Same as getArtistCount: any failure yields 0.
    try {
      Cursor c = App.getInstance()
          .getContentResolver()
          .query(AlbumUri.contentUri,
              null,
              null,
              null,
              "Sort_Key ASC");
      count = c.getCount();
      c.close();
    }
    catch(Exception e){}
    return count;
  }


  /**
   * 删除歌手信息
   */
  public static int deleteArtist(int artistId){
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(ArtistUri.contentUri, String.valueOf(artistId));
    // Returns the provider's deleted-row count for this artist id.
    return App.getInstance().getContentResolver()
        .delete(uri,
            null,
            null);
  }


  /**
   * 删除歌曲信息
   */
  public static int deleteMusic(int musicId){
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(MusicUri.contentUri, String.valueOf(musicId));
    // Returns the provider's deleted-row count for this song id.
    return App.getInstance().getContentResolver()
        .delete(uri,
            null,
            null);
  }


  /**
   * 删除喜欢的歌曲信息
   */
  public static int deleteCollect(int musicId, int local){
    DebugLog.d();
    // Removes every Collect row matching both values, which can be more than one. The result is
    // the number removed.
    return App.getInstance()
        .getContentResolver()
        .delete(CollectUri.contentUri,
            "Music_ID=? AND Local=?",
            new String[] { String.valueOf(musicId),
                String.valueOf(local) });
  }


  /**
   * 更新歌手信息
   */
  public static int updateArtist(int artistId, ContentValues cv){
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(ArtistUri.contentUri, String.valueOf(artistId));
    // Updates the artist row addressed by its id path segment.
    return App.getInstance().getContentResolver()
        .update(uri,
            cv,
            null,
            null);
  }


  /**
   * 更新专辑信息
   */
  public static int updateAlbum(int albumId, ContentValues cv){
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(AlbumUri.contentUri, String.valueOf(albumId));
    // Updates the album row addressed by its id path segment.
    return App.getInstance().getContentResolver()
        .update(uri,
            cv,
            null,
            null);
  }


  /**
   * 更新缓存歌曲信息
   */
  public static int updateCache(int id, ContentValues cv){
    DebugLog.d();
    Uri uri = Uri.withAppendedPath(CacheUri.contentUri, String.valueOf(id));
    // Addresses one cache row by its own _id, not by the song id.
    return App.getInstance().getContentResolver()
        .update(uri,
            cv,
            null,
            null);
  }

  /**
   * 根据本地歌曲ID更新缓存歌曲信息
   */
  public static int updateCacheByMusicId(int musicId, ContentValues cv){
    DebugLog.d();
    // Matches on the Music_ID column instead of the row id, so every cache row for that song is
    // updated.
    return App.getInstance().getContentResolver()
        .update(CacheUri.contentUri,
            cv,
            "Music_ID=?",
            new String[] { String.valueOf(musicId) });
  }
}

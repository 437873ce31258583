/*
 * Keeps an in-memory list of cached-track rows and downloads the ones in state 2 (pending), one at
 * a time. The constructor loads the rows, turns every non-zero state into -1 and starts a thread
 * with BackgroundRunner. addEntity and markPending put entries into state 2, while stopEntity,
 * removeEntity and stop interrupt work. runDownloadLoop takes the first pending entry, downloads
 * it and stores the outcome (0 done, 3 or -1 otherwise). Each finished track is inserted into the
 * music, album and artist tables, and the cache and collect rows are pointed at the new music row.
 * The list is shared between threads, and every list access outside the constructor locks on the
 * list itself.
 */
package com.calranex.music.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calranex.database.MediaDao;
import com.calranex.database.MusicDataManager;
import com.calranex.database.contract.CacheUri;
import com.calranex.database.contract.CollectUri;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.database.entity.CacheEntity;
import com.calranex.database.entity.CollectEntity;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.App;
import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.SortKeyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载缓存歌曲
 */
public final class DownloadCache {

	/**
	 * Raw list of CacheEntity rows. It is also used as the lock object, so it must not be replaced
	 * after construction.
	 */
	private List cacheList = null;
	/**
	 * Performs the actual transfers. stop, stopEntity and removeEntity cancel through it, and
	 * runDownloadLoop calls download on it.
	 */
	com.calranex.net.download.DownloadTask downloader = null;
	private Context context = null;
	/**
	 * Checked once per loop pass, so after stop the loop ends when its current pass finishes.
	 */
	boolean stopped = false;
	
	private boolean ready = false;
	
	private int pendingCount = 0;
	
	private int maxConcurrent = 0;

	
	/**
	 * 下载缓存歌曲
	 * 方法:首先将download_state不为0的歌曲download_state改为-1并保存到数据库
	 * 然后启动下载线程
	 * @param context 上下文
	 */
	public DownloadCache(Context context) {

		this.context = context;
		// A null result from the database is replaced by an empty list, so later code never needs
		// to check for null.
		cacheList = MediaDao.getCacheList();
		
		if (cacheList == null) {
			cacheList = new ArrayList();
		} else {
			// musicId is set to the row id for every entry, because updateEntity, stopEntity,
			// markPending and addEntity all match on musicId. Any entry left in state 2 or 3 by an
			// earlier run becomes -1, so nothing restarts until markPending is called again.
			for (int i = 0; i < cacheList.size(); i++) {
				((CacheEntity) cacheList.get(i)).musicId = ((CacheEntity) cacheList
						.get(i)).id;
				if (((CacheEntity) cacheList.get(i)).downloadState != 0) {
					((CacheEntity) cacheList.get(i)).downloadState = -1;
					saveEntity((CacheEntity) cacheList.get(i));
				}
			}
		}
		
		this.downloader = new com.calranex.net.download.DownloadTask(context);
		Thread downloadThread = new Thread(new BackgroundRunner(this));
		downloadThread.start();
	}

	/**
	 * 将实体的内容写到ContentValues集中
	 * @param infos ContentValues集
	 * @param entity 实体
	 */
	public static void toContentValues(ContentValues infos, CacheEntity entity) {
		
		// Column values here line up with the cursor indices read back in addEntity, except
		// Collect, which is not written. Music_ID is always reset to 0, even for a finished track
		// whose cache row was linked by runDownloadLoop.
		infos.put("_id", Integer.valueOf(entity.musicId));
		infos.put("Music_ID", Integer.valueOf(0));
		infos.put("Name", entity.title);
		infos.put("Size", Long.valueOf(entity.fileSize));
		infos.put("Progress", Integer.valueOf(entity.progress));
		infos.put("Download_State", Integer.valueOf(entity.downloadState));
		infos.put("Bit_Rate", Integer.valueOf(entity.bitRate));
		infos.put("Sampling_Rate", entity.samplingRate);
		infos.put("Duration", Integer.valueOf(entity.duration));
		infos.put("Artist_Name", entity.artistName);
		infos.put("Album_Name", entity.albumName);
		infos.put("Local_Music_Path", entity.localMusicPath);
		infos.put("Online_Music_Url", entity.onlineMusicUrl);
		infos.put("Online_Lrc_Url", entity.onlineLrcUrl);
		infos.put("Online_Cover_Url", entity.onlineCoverUrl);
		infos.put("Date_Time", Long.valueOf(entity.dateTime));
		infos.put("Sort_Key", SortKeyUtils.getSortKey(entity.title));
	}
	
	/**
	 * 将CacheEntity代表的歌曲保存信息在缓存集中更新
	 * @param e 被更新的CacheEntity
	 */
	private final void updateEntity(CacheEntity e) {
		
		// Only five download fields are copied onto the matching list entry. Title, names and URLs
		// stay unchanged. If no entry has e's musicId, nothing happens.
		synchronized (cacheList) {
			for (int i = 0; i < cacheList.size(); i++) {
				if (((CacheEntity) cacheList.get(i)).musicId != e.musicId) {
					continue;
				}

				((CacheEntity) cacheList.get(i)).downloadState = e.downloadState;
				((CacheEntity) cacheList.get(i)).fileSize = e.fileSize;
				((CacheEntity) cacheList.get(i)).progress = e.progress;
				((CacheEntity) cacheList.get(i)).bitRate = e.bitRate;
				((CacheEntity) cacheList.get(i)).localMusicPath = new String(e.localMusicPath);
				break;
			}
		}
	}

	/**
	 * 下载线程的循环: 不断取出等待中的歌曲进行下载, 下载成功后写入媒体库
	 * @param cache 下载缓存
	 */
	static void runDownloadLoop(DownloadCache cache) {
		// A single task object is reused for every download and fully refilled from the next entry
		// before each call.
		CacheDownloadInfo task = new CacheDownloadInfo();
		while (!cache.stopped) {
			CacheEntity entity = null;
			try {
				// The returned entity is the list's own object, so the field changes made below
				// are visible to other threads before updateEntity runs.
				entity = cache.findNextPending();
				if (entity != null) {
					entity.musicId = entity.id;
					task.id = entity.id;
					task.musicId = entity.musicId;
					task.title = new String(entity.title);
					task.total = entity.fileSize;
					task.current = entity.progress;
					task.state = entity.downloadState;
					task.bitrate = entity.bitRate;
					task.samplingRate = new String(entity.samplingRate);
					task.duration = entity.duration;
					task.artistName = new String(entity.artistName);
					task.albumName = new String(entity.albumName);
					task.localMusicPath = new String(entity.localMusicPath);
					task.url = new String(entity.onlineMusicUrl);
					task.lrcUrl = new String(entity.onlineLrcUrl);
					task.coverUrl = new String(entity.onlineCoverUrl);
					task.collect = entity.collect;
					task.dateTime = entity.dateTime;
					// -3 marks the result as not yet produced before the downloader fills it in.
					task.result = -3;
					int result = cache.downloader.download(task);
					// Outcome mapping: 0 means done (state 0, path moved to the music file path),
					// -1 gives state 3, and any other value gives state -1, which findNextPending
					// skips until markPending sets state 2 again.
					if (result == 0) {
						int musicId = task.musicId;
						String tempPath = FileUtils.getDownloadPath(String.valueOf(musicId));
						// A track found already complete (no partial file) stays where it is.
						if (FileUtils.fileExists(tempPath))
							FileUtils.moveFile(FileUtils.getMusicFilePath(String.valueOf(musicId)), tempPath);
						entity.localMusicPath = FileUtils.getMusicFilePath(String.valueOf(task.musicId));
						entity.downloadState = 0;
					} else if (result == -1) {
						entity.downloadState = 3;
					} else {
						entity.downloadState = -1;
					}
					// Size, progress and bit rate come back from the task even on failure, so a
					// partial download keeps its progress.
					entity.fileSize = task.total;
					entity.progress = task.current;
					entity.bitRate = task.bitrate;
					cache.updateEntity(entity);
					saveEntity(entity);
					if (entity.downloadState == 0) {
						CollectEntity collect = MediaDao.getCollect(entity.musicId, 1);
						// The collect flag written to the new music row is 0 when a collect row
						// with type 1 exists for this id, and 1 when none exists.
						int collectFlag = collect != null ? 0 : 1;
						AlbumEntity album = MediaDao.getAlbumByName(entity.albumName);
						// A missing album or artist is created on demand with its own sort key, so
						// both objects are non-null below unless an insert returns null.
						if (album == null) {
							ContentValues values = new ContentValues();
							values.put("Name", entity.albumName);
							values.put("Sort_Key", SortKeyUtils.getSortKey(entity.albumName));
							album = MediaDao.insertAlbum(values);
						}
						ArtistEntity artist = MediaDao.getArtistByName(entity.artistName);
						if (artist == null) {
							ContentValues values = new ContentValues();
							values.put("Name", entity.artistName);
							values.put("Sort_Key", SortKeyUtils.getSortKey(entity.artistName));
							artist = MediaDao.insertArtist(values);
						}
						StringBuilder builder = new StringBuilder();
						builder.append(SortKeyUtils.getSortKey(entity.title)).append(" ");
						// The music sort key is the title key, a space, then the artist key, for
						// example "titlekey artistkey".
						StringBuilder sortKey = builder.append(SortKeyUtils.getSortKey(artist.name));
						ContentValues values = new ContentValues();
						values.put("Name", entity.title);
						values.put("Size", Long.valueOf(entity.fileSize));
						values.put("Bit_Rate", Integer.valueOf(entity.bitRate));
						values.put("Sampling_Rate", entity.samplingRate);
						values.put("Duration", Integer.valueOf(entity.duration));
						values.put("Artist_ID", Integer.valueOf(artist.id));
						values.put("Artist_Name", artist.name);
						values.put("Album_ID", Integer.valueOf(album.id));
						values.put("Album_Name", album.name);
						values.put("Local_Music_Path", entity.localMusicPath);
						values.put("Collect", Integer.valueOf(collectFlag));
						values.put("Sort_Key", sortKey.toString());
						MusicEntity music = MediaDao.insertMusic(values);
						if (music != null) {
							ContentValues albumValues = new ContentValues();
							// Album and artist counts are incremented from the values read before
							// the insert, and only when the music row was actually created.
							albumValues.put("Count", Integer.valueOf(album.count + 1));
							MediaDao.updateAlbum(album.id, albumValues);
							ContentValues artistValues = new ContentValues();
							artistValues.put("Count", Integer.valueOf(artist.count + 1));
							MediaDao.updateArtist(artist.id, artistValues);
							ContentValues cacheValues = new ContentValues();
							cacheValues.put("Music_ID", Integer.valueOf(music.musicId));
							// Links the cache row to the new music row so the two can be matched
							// later.
							MediaDao.updateCache(entity.id, cacheValues);
							// An existing collect row is switched to the local copy. It gets the
							// new music id, Local set to 0 and the local path, and is updated
							// through its content URI.
							if (collect != null) {
								ContentValues collectValues = new ContentValues();
								collectValues.put("Music_ID", Integer.valueOf(music.musicId));
								collectValues.put("Local", Integer.valueOf(0));
								collectValues.put("Local_Music_Path", music.localPath);
								int collectId = collect.id;
								DebugLog.logInfo();
								Uri uri = Uri.withAppendedPath(CollectUri.contentUri, String.valueOf(collectId));
								App.getInstance().getContentResolver().update(uri, collectValues, null, null);
							}
						}
						// A small info file named after the music id records the title, artist and
						// album as properties. It is written only for completed downloads.
						String infoPath = FileUtils.buildFilePath(FileUtils.infoDir, String.valueOf(entity.musicId), ".inf");
						FileUtils.ensureFile(infoPath);
						FileUtils.appendProperty(infoPath, "MusicName", entity.title);
						FileUtils.appendProperty(infoPath, "ArtistName", entity.artistName);
						FileUtils.appendProperty(infoPath, "AlbumName", entity.albumName);
					}
				}
			} catch (Exception e) {
				// An exception before the state changes marks the entry failed (-1), so it waits
				// for a retry instead of being picked again on every pass.
				if (entity != null && entity.downloadState == 2) {
					entity.downloadState = -1;
					saveEntity(entity);
				}
			}
			try {
				// The loop sleeps 500 ms after every pass, including passes with nothing pending,
				// so an idle queue polls twice a second.
				Thread.sleep(500L);
			} catch (Exception e) {}
		}
	}

	/**
	 * 在缓存集中寻找状态为2的歌曲CacheEntity
	 * @return 寻找到的CacheEntity或者null
	 */
	final CacheEntity findNextPending() {
		
		// Returns the first state-2 entry in list order, so entries are served in the order they
		// were added. It returns null when none is pending.
		synchronized (cacheList) {
			for (int i = 0; i < cacheList.size(); i++) {
				if (((CacheEntity) cacheList.get(i)).downloadState == 2) {
					return (CacheEntity) cacheList.get(i);
				}
			}

			return null;
		}
	}

	/**
	 * 将CacheEntity的信息在数据库中更新
	 * @param e 用于更新的CacheEntity
	 */
	private static void saveEntity(CacheEntity e) {
		
		// Writes the whole entity back to its cache row, keyed by id, using toContentValues.
		ContentValues cv = new ContentValues();
		toContentValues(cv, e);
		MediaDao.updateCache(e.id, cv);
	}

	/**
	 * 停止下载线程
	 * 就是将此类的stopped设置为true
	 */
	public final void stop() {
		// Sets the loop flag and also tells the downloader to stop, which covers a download
		// already in progress.
		stopped = true;
		downloader.stop();
	}

	/**
	 * 取消指定歌曲的下载
	 * @param cacheId 想要取消的歌曲
	 */
	public final void stopEntity(int cacheId) {
		
		synchronized (cacheList) {
			for (int i = 0; i < cacheList.size(); i++) {
				// Cancellation is only forwarded when an entry with this musicId is in the list;
				// unknown ids are ignored.
				if (((CacheEntity) cacheList.get(i)).musicId != cacheId) {
					continue;
				}

				downloader.cancel(cacheId);
				break;
			}
		}
	}

	/**
	 * 在缓存数据库上删除此CacheEntity代表的歌曲
	 * 若fromMedia为true，则同时删除歌曲文件
	 */
	public final void removeEntity(int cacheId, boolean fromMedia) {
		
		synchronized (cacheList) {
			for (int i = 0; i < cacheList.size(); i++) {
				// Unlike the other lookups, this one matches on id. The database row is removed
				// first, then the list entry. Any running download is cancelled, and the files are
				// deleted only when fromMedia is true.
				if (((CacheEntity) cacheList.get(i)).id != cacheId) {
					continue;
				}

				MusicDataManager.deleteCachedMusic(cacheId, fromMedia);
				cacheList.remove(i);
				downloader.cancel(cacheId);
				if (fromMedia)
					FileUtils.deleteTrackFiles(cacheId);
				break;
			}
		}
	}

	/**
	 * 将info的内容加入缓存集中
	 * @param info 获得内容的MusicInfoEntity
	 */
	public final void addEntity(MusicInfoEntity info) {
		
		try {
			ContentValues cv = new ContentValues();
			// The new row takes the track's musicId as its _id and starts in state 2 with progress
			// 0, so the download loop can pick it up on a later pass.
			cv.put("_id", Integer.valueOf(info.musicId));
			cv.put("Music_ID", Integer.valueOf(0));
			cv.put("Name", info.title);
			cv.put("Size", Long.valueOf(info.fileSize));
			cv.put("Progress", Integer.valueOf(0));
			cv.put("Download_State", Integer.valueOf(2));
			cv.put("Bit_Rate", Integer.valueOf(info.bitRate));
			cv.put("Sampling_Rate", info.samplingRate);
			cv.put("Duration", Integer.valueOf(info.duration));
			cv.put("Artist_Name", info.artist);
			cv.put("Album_Name", info.album);
			cv.put("Local_Music_Path", info.localMusicPath);
			cv.put("Online_Music_Url", "");
			cv.put("Online_Lrc_Url", "");
			cv.put("Online_Cover_Url", info.imagePattern != null ? info.imagePattern : "");
			// The new row's Collect column is always set to 1.
			cv.put("Collect", Integer.valueOf(1));
			cv.put("Date_Time", Long.valueOf(System.currentTimeMillis()));
			cv.put("Sort_Key", SortKeyUtils.getSortKey(info.title));

			DebugLog.logInfo();

			ContentResolver resolver = App.getInstance().getContentResolver();
			// The URI returned by insert is queried straight back, so the entity is built from
			// what the database actually stored. Cursor columns are read by position 0 to 16,
			// which must match the table's column order.
			Cursor c = resolver.query(
					resolver.insert(CacheUri.contentUri, cv), null, null,
					null, null);

			CacheEntity entity = null;

			// An empty cursor leaves entity null, and the method then returns without changing the
			// list.
			if (c.moveToNext()) {
				entity = new CacheEntity();
				entity.id = c.getInt(0);
				entity.musicId = c.getInt(1);
				entity.title = c.getString(2);
				entity.fileSize = c.getInt(3);
				entity.progress = c.getInt(4);
				entity.downloadState = c.getInt(5);
				entity.bitRate = c.getInt(6);
				entity.samplingRate = c.getString(7);
				entity.duration = c.getInt(8);
				entity.artistName = c.getString(9);
				entity.albumName = c.getString(10);
				entity.localMusicPath = c.getString(11);
				entity.onlineMusicUrl = c.getString(12);
				entity.onlineLrcUrl = c.getString(13);
				entity.onlineCoverUrl = c.getString(14);
				entity.collect = c.getInt(15);
				entity.dateTime = c.getLong(16);
				c.close();
			} else {
				c.close();
			}

			// An entry whose musicId is already listed is not added twice. The row is still in the
			// database, and the existing list entry keeps its own state. Any exception in the
			// method is swallowed, so a failed insert adds nothing.
			synchronized (cacheList) {
				if (entity == null) {
					return;
				} else {
					entity.musicId = entity.id;
					boolean hasEntity = false;

					for (int i = 0; i < cacheList.size(); i++) {
						if (((CacheEntity) cacheList.get(i)).musicId != entity.musicId) {
							continue;
						}
						hasEntity = true;
						break;
					}

					if (!hasEntity) {
						cacheList.add(entity);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 将对应的实体的状态设置为等待状态
	 * @param trackId 等待实体的编号
	 */
	public final void markPending(int trackId) {
		
		synchronized (cacheList) {
			for (int i = 0; i < cacheList.size(); i++) {
				// Only the first entry with this musicId is reset to pending and saved; an unknown
				// id changes nothing.
				if (((CacheEntity) cacheList.get(i)).musicId == trackId) {
					((CacheEntity) cacheList.get(i)).downloadState = 2;
					saveEntity((CacheEntity) cacheList.get(i));
					break;
				}
			}
		}
	}

}

/*
 * Keeps the local-song, cached-song, collection, artist and album tables consistent when a song is
 * collected, uncollected or deleted. Each static method calls MediaDao helpers and the
 * application's ContentResolver in a fixed order and reports the outcome as a boolean. The order
 * matters: a song's collection row is removed before its music or cache row. Artist and album song
 * counts are adjusted only after the song row is gone. Deleting files also removes the song's
 * audio, lyric and cover files. None of the steps are rolled back if a later one fails.
 */
package com.calranex.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calranex.database.contract.CacheUri;
import com.calranex.database.contract.CollectUri;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.database.entity.CacheEntity;
import com.calranex.database.entity.CollectEntity;
import com.calranex.database.entity.MusicEntity;
import com.calranex.music.App;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.SortKeyUtils;

public final class MusicDataManager {
	/**
	 * 更新收藏状态 
	 * @param musicId MusicInfoBean.musicId(并非数据库中的ID而是音乐自带ID)
	 * @param fromTable 0Music,1Cache
	 * @return 是否更新成功 
	 */
	public static boolean updateCollectState(final int musicId,final int fromTable) {
		boolean isSuccessed = true;
		/*
		 * 删除收藏表中对应的数据
		 */
		int result=MediaDao.deleteCollect(musicId, fromTable);
		// deleteCollect's result is treated as the number of collection rows removed. Only when at
		// least one row went are the song's other tables updated; otherwise nothing else changes
		// and false is returned.
		if (result>0) {
			DebugLog.debug();
			ContentValues values = new ContentValues();
			// On this removal path the Collect column is written as 1; addToCollect writes 0 on
			// the add path.
			values.put("Collect", Integer.valueOf(1));
			// A song from the local table (0) may also have cached copies, so both tables are
			// updated by music id. A song from the cache table (1) only has its cache row updated.
			// Any other fromTable value still returns true once the collection row is deleted.
			if(fromTable==0){
				/*
				 * 更新本地数据表中对应数据的收藏状态
				 */
				MediaDao.updateMusic(musicId, values);
				/*
				 * 更新缓存数据表中对应数据的收藏状态
				 */
				MediaDao.updateCacheByMusicId(musicId, values);
			}else if(1==fromTable){
				MediaDao.updateCache(musicId, values);
			}
		}else {
			isSuccessed=false;
		}
		return isSuccessed;
	}
	/**
	 * 删除本地音乐
	 * @param musicId 音乐自带ID
	 * @param deleteFile 是否删除文件和歌词
	 * @return 是否删除成功
	 */
	public static boolean deleteLocalMusic(int musicId,boolean deleteFile){
		boolean isSuccessed = true;
		// Steps run in sequence with no rollback. If any step throws, including on a null entity
		// from getMusicById, the deletions already done remain and the method returns false.
		try {
			// The entity is read first because its path, title, artist id and album id are still
			// needed after its row is deleted.
			MusicEntity musicEntity=MediaDao.getMusicById(musicId);
			/*
			 * 删除本地音乐对应的缓存歌曲数据
			 */
			DebugLog.info();
			// This deletes by the Music_ID column, which CacheContentProvider handles as a
			// whole-table delete with a selection, so every cached copy of this song is removed.
			App.getInstance().getContentResolver().delete(CacheUri.contentUri,"Music_ID=?",new String[]{String.valueOf(musicId)});
			/*
			 * 删除收藏数据表中的歌曲信息
			 */
			MediaDao.deleteCollect(musicId, 0);
			/*
			 * 删除本地数据表中的歌曲信息
			 */
			MediaDao.deleteMusic(musicId);
			/*
			 * 删除相关资源文件
			 */
			if(deleteFile){
				/*
				 * 删除音频文件
				 */
				FileUtils.deleteFileByPath(musicEntity.localPath);
				DebugLog.debug();
				/*
				 * 删除歌词文件
				 */
				FileUtils.deleteFileByPath(FileUtils.getLrcPath(musicEntity.title));
				DebugLog.debug();
				/*
				 * 删除封面文件
				 */
				FileUtils.deleteFileByPath(FileUtils.getCoverPath(musicEntity.title));
				DebugLog.debug();
			}
			/*
			 * 更新歌手所属歌曲数或删除歌手对应数据
			 */
			ArtistEntity artistEntity=MediaDao.getArtistById(musicEntity.artist.id);
			// The count tracks how many songs reference the artist. A count of 3 is rewritten as
			// 2, while a count of 1 or less deletes the artist row instead of leaving 0.
			if(artistEntity.count>1){
				ContentValues artistValues=new ContentValues();
				artistValues.put("Count", artistEntity.count-1);
				MediaDao.updateArtist(artistEntity.id, artistValues);
			}else {
				MediaDao.deleteArtist(artistEntity.id);
			}
			/*
			 * 更新专辑所属歌曲数或删除专辑对应数据
			 */
			AlbumEntity albumEntity=MediaDao.getAlbumById(musicEntity.album.id);
			// The album follows the same rule: a count of 2 becomes 1, and a count of 1 deletes
			// the album row.
			if(albumEntity.count>1){
				ContentValues albumValues=new ContentValues();
				albumValues.put("Count", albumEntity.count-1);
				MediaDao.updateAlbum(albumEntity.id, albumValues);
			}else {
				MediaDao.deleteAlbum(albumEntity.id);
			}
		} catch (Exception e) {
			DebugLog.error();
			isSuccessed=false;
		}
		return isSuccessed;
	}
	/**
	 * 添加歌曲到收藏表
	 * @param musicInfo 歌曲的完整信息
	 * @return 是否添加成功
	 */
	public static boolean addToCollect(MusicInfoBean musicInfo){
		boolean isSuccessed = true;
		CollectEntity coll_result = null;
		ContentValues coll_values = new ContentValues();
		// The Collect table keeps its own copy of the song fields, with musicId stored as Music_ID.
		coll_values.put("Music_ID", musicInfo.musicId);
		coll_values.put("Name", musicInfo.title);
		coll_values.put("Size", musicInfo.fileSize);
		coll_values.put("Bit_Rate", musicInfo.bitRate);
		coll_values.put("Duration", musicInfo.duration);
		coll_values.put("Sampling_Rate", musicInfo.samplingRate);
		coll_values.put("Artist_Name", musicInfo.artist);
		coll_values.put("Album_Name", musicInfo.album);
		coll_values.put("Local_Music_Path", musicInfo.localMusicPath);
		coll_values.put("Online_Music_Url", musicInfo.url);
		coll_values.put("Online_Lrc_Url", musicInfo.onlineLrcUrl);
		coll_values.put("Online_Cover_Url", musicInfo.imagePattern);
		coll_values.put("Local", musicInfo.flag);
		// The sort key is computed from the title by SortKeyUtils and stored with the row.
		coll_values.put("Sort_Key", SortKeyUtils.getSortKey(musicInfo.title));
		/*
		 * 插入新的喜欢歌曲数据
		 */
		DebugLog.info();
		ContentResolver resolver = App.getInstance().getContentResolver();
		// The insert returns the new row's URI, which is queried back to confirm the row exists.
		// The cursor is read by column index, so the positions below must match the Collect
		// table's column order.
		Uri result = resolver.insert(CollectUri.contentUri,coll_values);
		Cursor cursor = resolver.query(result, null, null, null, null);

		if (cursor.moveToNext()) {
			coll_result = new CollectEntity();
			coll_result.id = cursor.getInt(0);
			coll_result.musicId = cursor.getInt(1);
			coll_result.title = cursor.getString(2);
			coll_result.fileSize = cursor.getInt(3);
			coll_result.bitRate = cursor.getInt(4);
			coll_result.samplingRate = cursor.getString(5);
			coll_result.duration = cursor.getInt(6);
			coll_result.artistName = cursor.getString(7);
			coll_result.albumName = cursor.getString(8);
			coll_result.localMusicPath = cursor.getString(9);
			coll_result.onlineMusicUrl = cursor.getString(10);
			coll_result.onlineLrcUrl = cursor.getString(11);
			coll_result.onlineCoverUrl = cursor.getString(12);
			coll_result.local = cursor.getInt(13);
			cursor.close();
		} else {
			isSuccessed = false;
			cursor.close();
		}
		// Success requires a row that was read back. flag then selects which tables to mark,
		// mirroring updateCollectState. A flag other than 0 or 1 updates nothing but still returns
		// true.
		if (coll_result != null) {
			DebugLog.debug();
			ContentValues values = new ContentValues();
			values.put("Collect", Integer.valueOf(0));
			if (musicInfo.flag == 0) {
				/*
				 * 更新本地数据表中对应数据的收藏状态
				 */
				MediaDao.updateMusic(musicInfo.musicId, values);
				/*
				 * 更新缓存数据表中对应数据的收藏状态
				 */
				MediaDao.updateCacheByMusicId(musicInfo.musicId, values);
			}else if(1==musicInfo.flag){
				MediaDao.updateCache(musicInfo.musicId, values);
			}
			isSuccessed=true;
		} else {
			isSuccessed = false;
		}
		return isSuccessed;
	}
	/**
	 * 删除缓存歌曲
	 * @param cacheId 缓存歌曲ID
	 * @param deleteFile 是否删除文件和歌词
	 * @return 是否删除成功
	 */
	public static boolean deleteCachedMusic(int cacheId,boolean deleteFile){
		boolean isSuccessed = true;
		try {
			// The entity is read before its row is deleted; its path, title and linked music id
			// are used only when deleteFile is true.
			CacheEntity cacheEntity=MediaDao.getCacheById(cacheId);
			/*
			 * 删除收藏数据表中的歌曲信息
			 */
			MediaDao.deleteCollect(cacheId, 1);
			/*
			 * 删除缓存数据表中的歌曲信息
			 */
			DebugLog.info();
			// Appending the id gives a single-row URI. For cacheId 12 this is .../Cache/12, which
			// the provider matches as code 2 and deletes with _id=12.
			Uri uri = Uri.withAppendedPath(CacheUri.contentUri, String.valueOf(cacheId));
			App.getInstance().getContentResolver().delete(uri, null, null);
			/*
			 * 删除相关资源文件
			 */
			if(deleteFile){
				/*
				 * 删除音频文件
				 */
				FileUtils.deleteFileByPath(cacheEntity.localMusicPath);
				DebugLog.debug();
				/*
				 * 删除歌词文件
				 */
				FileUtils.deleteFileByPath(FileUtils.getLrcPath(cacheEntity.title));
				DebugLog.debug();
				/*
				 * 删除封面文件
				 */
				FileUtils.deleteFileByPath(FileUtils.getCoverPath(cacheEntity.title));
				DebugLog.debug();
				
				/*
				 * 更新本地数据表
				 */
				MusicEntity musicEntity=MediaDao.getMusicById(cacheEntity.musicId);
				if(musicEntity!=null){
					MediaDao.deleteCollect(musicEntity.musicId, 0);//删除收藏数据
					MediaDao.deleteMusic(musicEntity.musicId);
					/*
					 * 更新歌手所属歌曲数或删除歌手对应数据
					 */
					ArtistEntity artistEntity=MediaDao.getArtistById(musicEntity.artist.id);
					if(artistEntity.count>1){
						ContentValues artistValues=new ContentValues();
						artistValues.put("Count", artistEntity.count-1);
						MediaDao.updateArtist(artistEntity.id, artistValues);
					}else {
						MediaDao.deleteArtist(artistEntity.id);
					}
					/*
					 * 更新专辑所属歌曲数或删除专辑对应数据
					 */
					AlbumEntity albumEntity=MediaDao.getAlbumById(musicEntity.album.id);
					if(albumEntity.count>1){
						ContentValues albumValues=new ContentValues();
						albumValues.put("Count", albumEntity.count-1);
						MediaDao.updateAlbum(albumEntity.id, albumValues);
					}else {
						MediaDao.deleteAlbum(albumEntity.id);
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the method with false; deletions already made are kept.
			DebugLog.error();
			isSuccessed=false;
		}
		return isSuccessed;
	}
}

/*
 * Indexes audio files on its own thread by draining the scanner's shared pending-file list. Each
 * pass takes the head file and skips it if its path is already stored. Otherwise it reads tags and
 * duration for mp3 names, fills any gaps through resolveName, stores album, artist and music rows,
 * and raises the counts. The loop runs until the static stop flag is set and the list is empty, so
 * files queued late are still indexed. It then posts message 10000 and releases the scanner's
 * MediaPlayer.
 */
package com.calranex.music.receiver;

import android.content.ContentValues;

import com.calranex.database.MediaDao;
import com.calranex.database.entity.AlbumEntity;
import com.calranex.database.entity.ArtistEntity;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.Mp3Info;
import com.calranex.music.util.Mp3TagReader;
import com.calranex.music.util.SortKeyUtils;
import com.calranex.music.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;

final class IndexTask implements Runnable {
	/**
	 * Supplies the pending list, stop flag, player, handler and resolveName; the list is shared
	 * with the scan thread, so every access to it takes its lock.
	 */
	final MusicScanner scanner;


	IndexTask(MusicScanner scanner_) {
		this.scanner = scanner_;
	}

	@Override
	public final void run() {
		DebugLog.trace();

		Iterator iter = scanner.pendingFiles.iterator();

		// The loop runs while scanning continues or files remain. The iterator is rebuilt each
		// pass, over a copy taken under the list's lock, so new files are seen while the scan
		// thread goes on adding, and the head of the list is handled.
		while ((!scanner.stopRequested) || !scanner.pendingFiles.isEmpty()) {
			synchronized (scanner.pendingFiles) {
				iter = new java.util.ArrayList(scanner.pendingFiles).iterator();
			}

			if (iter.hasNext()) {
				// Only the head of the copy is handled per pass; it stays in the real list until
				// removed below, so the next pass moves on to the following file.
				File file = (File) iter.next();

				String fileName = file.getName();
				String filePath = file.getPath();

				// 查询music数据库
				if (MediaDao.getMusicByLocalPath(filePath) != null) {// 已经在数据库中
					synchronized (scanner.pendingFiles) {
						scanner.pendingFiles.remove(file);
					}
					continue;
				}

				long file_length = file.length(); // 文件大小

				String musicName = null; // 歌曲名
				String musicArtist = null; // 歌手
				String musicAlbum = null; // 专辑名
				int musicBitRate = 0; // 比特率
				String musicSamplingRate = null; // 采样率
				int duration = 0; // 播放时长

				// Only names containing ".mp3" after the first character get tags and duration;
				// other files keep bit rate 0, a null sampling rate and duration 0, and any
				// exception keeps whatever was set before it.
				try {
					// 如果是mp3
					if (fileName.indexOf(".mp3") > 0) {
						Mp3Info info = Mp3TagReader.readMusicInfo(filePath);

						musicName = info.title; // 歌曲名
						musicArtist = info.artist; // 歌手
						musicAlbum = info.album; // 专辑名

						musicBitRate = info.bitrate; // 比特率
						// Integer division drops the fraction: 44100 gives "44", 22050 gives "22".
						musicSamplingRate = String.valueOf(info.sampleRate / 1000); // 采样率

						// 只保留-前面的部分
						if (musicAlbum != null) {
							// Each tag keeps the trimmed text before its first dash, so "Song -
							// Live" becomes "Song"; a dash at index 0 is left in place because
							// index must be above 0.
							int index = musicAlbum.indexOf("-");
							if (index > 0) {
								musicAlbum = musicAlbum.substring(0, index).trim();
							}
						}
						if (musicArtist != null) {
							int index = musicArtist.indexOf("-");
							if (index > 0) {
								musicArtist = musicArtist.substring(0, index).trim();
							}
						}
						if (musicName != null) {
							int index = musicName.indexOf("-");
							if (index > 0) {
								musicName = musicName.substring(0, index).trim();
							}
						}

						// 取歌曲播放时长
						scanner.player.reset();
						// The player is reused for every file, so it is reset first; prepare must
						// succeed before getDuration, which reports milliseconds.
						try (FileInputStream stream = new FileInputStream(file)) {
							scanner.player.setDataSource(stream.getFD());
							scanner.player.prepare();
							duration = scanner.player.getDuration();
						}

					}

				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				String defaultName = "未知";

				// 取歌曲名
				if (StringUtils.isEmpty(musicName)) {
					// The fallback is the file name without its extension, so "track01.mp3" gives
					// "track01", unless resolveName finds an .inf value.
					defaultName = fileName.substring(0, fileName.lastIndexOf("."));
					musicName = scanner.resolveName(filePath, fileName,
							"MusicName", defaultName);
				}

				// 取专辑名
				if (StringUtils.isEmpty(musicAlbum)) {
					defaultName = "未知专辑";
					musicAlbum = scanner.resolveName(filePath, fileName,
							"AlbumName", defaultName);
				}
				// 查询资料库，做专辑名的整理
				AlbumEntity albumEntity = MediaDao.getAlbumByName(musicAlbum);
				if (albumEntity == null) {
					ContentValues values = new ContentValues();
					values.put("Name", musicAlbum);
					values.put("Sort_Key",
							SortKeyUtils.getSortKey(musicAlbum));
					albumEntity = MediaDao.insertAlbum(values);
				}

				// 取歌手名
				if (StringUtils.isEmpty(musicArtist)) {
					defaultName = "未知歌手";
					musicArtist = scanner.resolveName(filePath, fileName,
							"ArtistName", defaultName);
				}
				// 查询资料库，做歌手名的整理
				ArtistEntity artistEntity = MediaDao
						.getArtistByName(musicArtist);
				if (artistEntity == null) {
					ContentValues values = new ContentValues();
					values.put("Name", musicArtist);
					values.put("Sort_Key",
							SortKeyUtils.getSortKey(musicArtist));
					artistEntity = MediaDao.insertArtist(values);
				}

				StringBuilder sortKey = new StringBuilder();
				sortKey.append(SortKeyUtils.getSortKey(musicName)).append(" ");
				sortKey.append(SortKeyUtils.getSortKey(musicArtist));

				ContentValues values = new ContentValues();
				values.put("Name", musicName);
				values.put("Size", file_length);
				values.put("Bit_Rate", musicBitRate);
				values.put("Sampling_Rate", musicSamplingRate);
				values.put("Duration", duration);
				values.put("Artist_ID", artistEntity.id);
				values.put("Artist_Name", artistEntity.name);
				values.put("Album_ID", albumEntity.id);
				values.put("Album_Name", albumEntity.name);
				values.put("Local_Music_Path", filePath);
				values.put("Collect", 1);
				values.put("Sort_Key", sortKey.toString());

				// Counts rise only when the music insert returns non-null, and each is built from
				// the count read when its entity was fetched.
				if (MediaDao.insertMusic(values) != null) { // 保存成功
					ContentValues albumValues = new ContentValues();
					albumValues.put("Count", albumEntity.count + 1);
					MediaDao.updateAlbum(albumEntity.id, albumValues);

					ContentValues artistValues = new ContentValues();
					artistValues.put("Count", artistEntity.count + 1);
					MediaDao.updateArtist(artistEntity.id, artistValues);
				}

				// The file leaves the real list whether or not the insert succeeded, so a failed
				// file is not retried.
				synchronized (scanner.pendingFiles) {
					scanner.pendingFiles.remove(file);
				}

				// 显示扫描到的歌曲名
				scanner.handler.sendEmptyMessageDelayed(10001, 500);

			} else {
				// With nothing queued yet, a 50 ms pause keeps the loop from spinning while the
				// scan thread is still adding files.
				try {
					Thread.sleep(50);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}

		// 索引结束
		scanner.handler.sendEmptyMessageDelayed(10000, 300);

		scanner.player.release();

		DebugLog.trace();
	}
}

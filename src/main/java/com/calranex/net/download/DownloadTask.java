/*
 * Downloads one track's audio to local storage, resuming with an HTTP Range request when the
 * server allows it and otherwise fetching the whole file. download copies the caller's
 * CacheDownloadInfo into the task's own info, asks MusicApiManager for a signed URL, probes it
 * with checkFileState and runs downloadRanged or downloadFull, retrying until the track completes,
 * a stop is seen or attempts run out. Transfers report through notifyProgress, which writes the
 * cache row, broadcasts progress and updates a status-bar notification. stop and cancel end a
 * transfer through the volatile stopFlag, which the read loops poll after every read.
 */
package com.calranex.net.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calranex.database.MediaDao;
import com.calranex.database.entity.CacheEntity;
import com.calranex.music.App;
import com.calranex.music.R;
import com.calranex.music.activity.MainActivity;
import com.calranex.music.download.DownloadCache;
import com.calranex.music.download.CacheDownloadInfo;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.NetworkHelper;
import com.calranex.music.util.StringUtils;
import com.calranex.net.MusicApiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public final class DownloadTask {// downloads a single track and reports its progress

	private List pending = null;
	private MusicApiManager fetcher = null;
	/**
	 * Working copy of the track's download state; download fills it from the caller's object,
	 * every helper reads and updates it, and download copies it back at the end.
	 */
	private CacheDownloadInfo info = null;
	private Context context = null;
	
	// any non-zero value stops the running transfer
	private volatile int stopFlag = 0; 

	public DownloadTask (Context context) {
		this.pending = new ArrayList();
		this.info = new CacheDownloadInfo();
		this.fetcher = new MusicApiManager(App.getInstance());
		this.context = context;
	}

	public final void stop() {
		this.cancel(info.musicId);
	}

	/**
	 * Ids other than the track now held in info are ignored. Flag value 1 makes download report
	 * the track as paused (state 3) rather than failed.
	 */
	public final void cancel(final int musicId) {
		if (info.musicId == musicId) {
			stopFlag = 1;
		}
	}

	/**
	 * Publishes the state three ways: a broadcast with the progress extras, an update of the cache
	 * row with id di.id, and the status-bar notification. The catch ignores any exception, such as
	 * the one new String throws on a null text field, so every step after the failure is skipped.
	 */
	private void notifyProgress(final CacheDownloadInfo di) {
		try {
			// update ui
			Intent intent = new Intent();
			intent.setAction("com.calranex.music.download");
			intent.putExtra("com.calranex.music.download.musicid", di.musicId);
			intent.putExtra("com.calranex.music.download.total", di.total);
			intent.putExtra("com.calranex.music.download.current", di.current);
			intent.putExtra("com.calranex.music.download.state", di.state);
			intent.putExtra("com.calranex.music.download.result", di.result);

			// update db
			ContentValues values = new ContentValues();
			CacheEntity entity = new CacheEntity();
			entity.id = di.id;
			entity.musicId = di.musicId;
			entity.title = new String(di.title);
			entity.fileSize = di.total;
			entity.progress = di.current;
			entity.downloadState = di.state;
			entity.bitRate = di.bitrate;
			entity.samplingRate = new String(di.samplingRate);
			entity.duration = di.duration;
			entity.artistName = new String(di.artistName);
			entity.albumName = new String(di.albumName);
			entity.localMusicPath = new String(di.localMusicPath);
			entity.onlineMusicUrl = new String(di.url);
			entity.onlineLrcUrl = new String(di.lrcUrl);
			entity.onlineCoverUrl = new String(di.coverUrl);
			entity.collect = di.collect;
			entity.dateTime = di.dateTime;

			DownloadCache.toContentValues(values, entity);
			MediaDao.updateCache(entity.id, values);
			Log.i("HttpDownLoad", "updateDownload cacheEntity._ID: " + entity.id);
			context.sendBroadcast(intent);


			final int trackId = di.musicId;
			final int state = di.state;
			// update status bar
			final long total = di.total;
			final long current = di.current;
			Context context = App.getInstance();
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			CacheEntity c = MediaDao.getCacheById(trackId);
			Notification notification = new Notification();
			notification.tickerText = "正在下载" + c.title;
			notification.icon = R.drawable.new_icon_32;
			notification.when = System.currentTimeMillis();
			// A finished transfer (current equal to total) can be dismissed by tapping; anything
			// else stays as an ongoing event.
			if (total == current) {
				notification.flags = Notification.FLAG_AUTO_CANCEL;
			}
			else {
				notification.flags = Notification.FLAG_ONGOING_EVENT;
			}
			String contentTitle = c.title;
			String contentText = "";
			// State codes: 2 waiting, 1 downloading with a percentage, 3 paused with its
			// percentage, 0 cache complete, -1 cache failed; unknown codes show as waiting.
			// Example: current 3000000 of total 6000000 gives 300000000 / 6000000 = "50%", with
			// long arithmetic keeping current * 100 from overflowing int.
			switch (state) {
		    case 2:
		    contentText = "等待中";
		    break;
		    case 1:
			contentText = new StringBuilder(String.valueOf(current * 100 / total)).append("%").toString();
			break;
		    case 3:
		    contentText = "暂停 " + (current * 100 / total) + "%";
		    break;
		    case 0:
		    contentText = "完成缓存";
		    break;
		    case -1:
		    contentText = "缓存失败";
		    break;
		    default:
		    	contentText = "等待中";
		    	break;
		    }
			Intent intent2 = new Intent(context, MainActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
			// The fixed id 101 makes each call replace the previous notification, so all tracks
			// share one status-bar entry.
			notificationManager.notify(101, notification);
		} catch (Exception e) {
		}
	}

	/**
	 * The write buffer holds this threshold plus one read: 16384 + 16384 = 32768 on wifi, 65536 +
	 * 65536 = 131072 otherwise. A transfer flushes past its write buffer less its read buffer,
	 * which is this threshold for the network it started on.
	 */
	private static int getFlushThreshold() {
		return NetworkHelper.checkWifiState() ? 16384 : 65536;
	}

	private static int getReadBufferSize() {
		return NetworkHelper.checkWifiState() ? 16384 : 65536;
	}

	private static int getConnectTimeout() {
		return NetworkHelper.checkWifiState() ? 50000 : 20000;
	}

	private static int getReadTimeout() {
		return NetworkHelper.checkWifiState() ? 50000 : 20000;
	}

	private static int getWriteBufferSize() {
		return NetworkHelper.checkWifiState() ? 32768 : 131072;
	}

	// returns -2 when the track file is already complete, 0 when the download can start, 1 to retry
	private int checkFileState() {
		try {
			int fResult = 1;

			// A partial file's length becomes the resume offset; without one, current keeps the
			// value copied in from the caller.
			File file = new File(FileUtils.getDownloadPath(String.valueOf(info.musicId)));
			if (file.exists() == true && file.isFile() == true) {
				this.info.current = (int)file.length();
			}

			// This probe only reads the Content-Length and Accept-Ranges headers; an exception
			// anywhere returns 1 so download retries.
			HttpURLConnection conn = (HttpURLConnection)(new URL(this.info.url)).openConnection();				
			conn.setConnectTimeout(DownloadTask.getConnectTimeout());
			conn.setReadTimeout(DownloadTask.getReadTimeout());
			conn.connect();
			int length = conn.getContentLength();
			String acceptRanges = conn.getHeaderField("accept-ranges");
			if (acceptRanges != null && acceptRanges.equals("bytes") == true){
				this.info.acceptRanges = true;
			} else {
				this.info.acceptRanges = false;
			}
			conn.disconnect();

			// A zero or unknown length leaves fResult at 1. A length differing from the stored
			// total, or an offset past it, discards the partial file: stored total 5000000 and
			// server length 5200000 give total 5200000 and current 0.
			if (length > 0) {
				if (this.info.total != length || this.info.current > this.info.total) {
					if (file.exists() == true && file.isFile() == true) {
						file.delete();
					}
					this.info.total = length;
					this.info.current = 0;
				}
				if (this.info.total > 0) {
					File f = new File(FileUtils.getMusicFilePath(String.valueOf(this.info.musicId)));
					if (f.exists() == true && f.isFile() == true && f.length() == this.info.total) {
						fResult = -2;
					} else {
						fResult = 0;
					}
				}
			}
			return fResult;
		} catch (Exception e) {

		}

		return 1;
	}
	
	/**
	 * Resumes the download file from info.current and returns info.result: 0 when current reaches
	 * total exactly, 1 otherwise, including on any exception.
	 */
	private int downloadRanged() {
		try {
			int size = getReadBufferSize();
			byte[] buffer = new byte[size];		
			int bufSize = getWriteBufferSize();
			byte[] bufWriter = new byte[bufSize];	   			

			int bufferLen = 0;			
		    
			int idxWrite = 0;
			int idxWriteLast = 0;
			
			HttpURLConnection conn = (HttpURLConnection)(new URL(this.info.url)).openConnection();				
			conn.setConnectTimeout(DownloadTask.getConnectTimeout());
			conn.setReadTimeout(DownloadTask.getReadTimeout());
			// For example current 1000 and total 5000 send "bytes=1000-5000".
			conn.setRequestProperty("Range", "bytes=" + this.info.current + "-" + this.info.total);
			
			InputStream inputStream =  conn.getInputStream();
			if (inputStream != null) {
		    	// "rwd" mode writes file content synchronously to the device; seeking to current
		    	// appends after the bytes already saved.
		    	RandomAccessFile file = new RandomAccessFile(FileUtils.getDownloadPath(String.valueOf(this.info.musicId)), "rwd");
		    	file.seek(this.info.current);
		    	long millis = System.currentTimeMillis();
		    	// Reads collect in bufWriter, written out once it holds more than bufSize - size
		    	// bytes. On wifi (16384 and 32768) the first full read leaves 16384, not past the
		    	// limit, and the second brings 32768 and flushes.
		    	while ((bufferLen = inputStream.read(buffer)) > 0) {			
		    		for (int i = 0; i < bufferLen; i++) {
		    			bufWriter[idxWrite + i] = buffer[i];
		    		}
		    		idxWrite += bufferLen;			
					if (idxWrite > bufSize - size) {
				    	file.write(bufWriter, 0, idxWrite);
				    	this.info.current += idxWrite;
				    	idxWrite = 0;
				    	++idxWriteLast;
					}	

			    	// Reports at most about once a second, and only after a flush, so reported
			    	// progress counts only bytes already in the file.
			    	if (System.currentTimeMillis() - millis > 1000 && idxWriteLast > 0) {
			    		this.notifyProgress(this.info);
			    		millis = System.currentTimeMillis();
			    		idxWriteLast = 0;
			    	}

			    	// A stop takes effect after the current read; buffered bytes are still
			    	// flushed, current falls short of total, and download turns the resulting
			    	// failure into paused.
			    	if(stopFlag != 0) {
			    		break;
			    	}
		    	}

		    	if (idxWrite > 0) {
			    	file.write(bufWriter, 0, idxWrite);
			    	this.info.current += idxWrite;

			    	this.notifyProgress(this.info);
		    	}

		    	inputStream.close();
		    	file.close();
		    	conn.disconnect();

		    	if (this.info.current == this.info.total) {
		    		this.info.state = 0;
		    		this.info.result = 0;
		    	} else {
		    		this.info.state = -1;
		    		this.info.result = 1;
		    	}
			} else {
				this.info.state = -1;
				this.info.result = 1;
			}
		} catch(Exception e) {
			this.info.state = -1;
			this.info.result = 1;
		}	

		return this.info.result;
	}
	
	/**
	 * Used when the server does not accept byte ranges; total comes from this response's
	 * Content-Length, and a missing or zero length fails with result 1.
	 */
	private int downloadFull() {		
    	try {
    		// http connect & get content
	    	int size = getReadBufferSize();
			byte[] buffer = new byte[size];		
			int bufSize = getWriteBufferSize();
			byte[] bufWriter = new byte[bufSize];	   			

			int bufferLen = 0;	    
			int idxWrite = 0;	
			int idxWriteLast = 0;
			
	    	URLConnection conn = (new URL(this.info.url)).openConnection();					
			conn.setConnectTimeout(DownloadTask.getConnectTimeout());
			conn.setReadTimeout(DownloadTask.getReadTimeout());
			
			InputStream inputStream =  conn.getInputStream();
			this.info.total = conn.getContentLength();
			if (inputStream != null && this.info.total > 0) {
				// Full downloads always start over in the track's download file; any earlier one is
				// removed.
				File bufferFile = new File(FileUtils.getDownloadPath(String.valueOf(this.info.musicId)));
				if (bufferFile.exists()){
					bufferFile.delete();
				}
				this.info.current = 0;
	    		FileOutputStream file = new FileOutputStream(bufferFile);
	    		long millis = System.currentTimeMillis();
				
		    	while ((bufferLen = inputStream.read(buffer)) > 0) {			
		    		for (int i = 0; i < bufferLen; i++) {
		    			bufWriter[idxWrite + i] = buffer[i];
		    		}
		    		idxWrite += bufferLen;			
					if (idxWrite > bufSize - size) {
				    	file.write(bufWriter, 0, idxWrite);
				    	this.info.current += idxWrite;
				    	idxWrite = 0;
				    	++idxWriteLast;
					}

			    	if (System.currentTimeMillis() - millis > 1000 && idxWriteLast > 0) {
			    		this.notifyProgress(this.info);
			    		millis = System.currentTimeMillis();
			    		idxWriteLast = 0;
			    	}	

			    	if(stopFlag != 0) {
			    		break;
			    	}
		    	}
	
		    	if (idxWrite > 0) {
			    	file.write(bufWriter, 0, idxWrite);
			    	this.info.current += idxWrite;
			    	this.notifyProgress(this.info);
			    }

		    	inputStream.close();
		    	file.close();

		    	if (this.info.current == this.info.total) {
		    		this.info.state = 0;
		    		this.info.result = 0;
		    	} else {
		    		this.info.state = -1;
		    		this.info.result = 1;
		    	}
			} else {
				this.info.state = -1;
				this.info.result = 1;
			}
    	} catch (Exception e) {
    		this.info.state = -1;
    		this.info.result = 1;
    	}

    	return this.info.result;
	}
	
	/**
	 * Returns the last attempt's code: 0 complete, 1 failed transfer or probe, -1 after a stop,
	 * and it stays -1 if no URL was ever obtained. Progress is announced before the first attempt
	 * and after the last.
	 */
	public final int download(final CacheDownloadInfo di) {
		// init cache block
		CacheDownloadInfo.copy(this.info, di);
		// Clearing the flag here means a cancel that arrived before this call has no effect.
		this.stopFlag = 0;
		this.info.state = 1;
		this.info.result = -2;
		this.notifyProgress(this.info);
		
		int ret = -1;
		for (int i = 0; i < 100; i++) {
			this.info.state = 1;
			this.info.result = -2;
			String url;
			try {
				String quality;
				// A bitrate of 0 picks a quality by network and stores the matching bitrate so
				// later attempts ask for the same: wifi gives AAC-20K-FTD and 20, otherwise
				// MP3-256K-FTD and 256. Any stored bitrate except 256 requests AAC-20K-FTD.
				if (this.info.bitrate == 0) {
					quality = NetworkHelper.checkWifiState() ? "AAC-20K-FTD" : "MP3-256K-FTD";
					this.info.bitrate = NetworkHelper.checkWifiState() ? 20 : 256;
				} else {
					quality = this.info.bitrate == 256 ? "MP3-256K-FTD" : "AAC-20K-FTD";
				}
				url = this.fetcher.requestSignedUrl(String.valueOf(this.info.musicId), quality);
				
				// An empty URL falls back to MP3-192K-FTD and records bitrate 192.
				if(StringUtils.isEmpty(url)) {
					this.info.bitrate = 192;
					url = this.fetcher.requestSignedUrl(String.valueOf(this.info.musicId), "MP3-192K-FTD");
				}
			} catch (Exception e) {
				url = null;
			}
			
			// No URL fails this attempt and retries after 50 ms; the reply "-1001" fails and ends
			// all retries.
			if (url == null) {
				this.info.state = -1;
				this.info.result = 1;
			} else if (url.equals(String.valueOf(-1001))){
				this.info.state = -1;
				this.info.result = 1;
				break;
			} else {
				this.info.url = new String(url);	
				// check and test the file download state
				int state = this.checkFileState();		
				// 0 starts a transfer, ranged only if the probe saw Accept-Ranges: bytes; -2 means
				// the file is already complete; anything else leaves state at 1 and retries.
				if (state == 0) {
					if (this.info.acceptRanges == true) {
						// enable ranges
						ret = downloadRanged();						
					} else {					
						// disable ranges, do full download
						ret = downloadFull();
					}
				} else if (-2 == state) {
					this.info.state = 0;
					ret = 0;
				} else {
					this.info.result = -1;
					ret = 1;
				}
			}	

			// A stop overrides the transfer's outcome: flag 1 reports paused and keeps the partial
			// file for resuming, flag 2 reports failure and deletes the track's files. Otherwise
			// only state 0 ends the loop, so failed transfers retry with a fresh URL, up to 100
			// attempts.
			if (stopFlag == 1) {
				this.info.state = 3;
				this.info.result = -1;
				ret = this.info.result;
				break;
			} else if (stopFlag == 2) {
				this.info.state = -1;
				this.info.result = -1;
				ret = this.info.result;
			    FileUtils.deleteTrackFiles(this.info.musicId);
				break;
			} else if(this.info.state == 0) {
				break;
			}
			
			try {
				Thread.sleep(50);
			} catch(Exception ex) {	}
		}	

		CacheDownloadInfo.copy(di, this.info);
		this.notifyProgress(this.info);
		return ret;
	} 	
}

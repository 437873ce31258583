package com.calranex.music.player;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calranex.music.download.DownloadPool;
import com.calranex.music.download.DownloadRecord;
import com.calranex.music.service.PlayerService;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.MusicInfoBean;
import com.calranex.music.util.PlayNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 功能介绍:播放列表与播放引擎。本地歌曲(flag 0)直接播放bean.localMusicPath中的全路径;在线歌曲(flag 1)
 * 经DownloadPool边下边播,播放缓冲文件。
 * 
 * 每次状态变化都发送"com.calranex.music.player"广播: state -1停止, 0暂停, 1播放, 3缓冲, 5缓冲中暂停,
 * -3换歌; musicid为当前歌曲的musicId。
 */
public final class PlaylistManager	implements MediaPlayer.OnPreparedListener,
											MediaPlayer.OnCompletionListener,
											MediaPlayer.OnErrorListener,
											Handler.Callback,
											Runnable
{
	private static final String ACTION = "com.calranex.music.player";

	private final PlayerService service;
	/**
	 * Runs on the main looper: DownloadPool's progress messages and the buffer check come here.
	 */
	private final Handler handler;
	private final Random random = new Random();

	private MediaPlayer player = null;
	private List<MusicInfoBean> playlist = new ArrayList<MusicInfoBean>();
	private int currentIndex = -1;
	private int playMode = 0; // 0列表循环 1随机播放 2单曲循环
	private int state = -1;
	private int volume = 100;
	private int lastMusicId = 0; // the song the last broadcast named

	private boolean opened = false; // setDataSource done, prepare pending or done
	private boolean prepared = false;
	private int pendingSeek = -1;

	// 在线歌曲的缓冲下载
	private DownloadRecord record = null;
	/**
	 * The last stream handed to DownloadPool. The pool keeps downloading it until another song is
	 * enqueued, and answers a second enqueue of the same record with its progress so far.
	 */
	private DownloadRecord lastRecord = null;
	private int bufferTotal = 0;
	private int bufferCurrent = 0;
	private boolean bufferDone = false;

	public PlaylistManager(PlayerService service)
	{
		this.service = service;
		this.handler = new Handler(Looper.getMainLooper(), this);
	}

	// ------------------------------------------------------------ 播放列表

	public synchronized void setPlaylist(List<MusicInfoBean> list, int start, boolean play)
	{
		stopPlayback();
		playlist = new ArrayList<MusicInfoBean>(list);
		currentIndex = playlist.isEmpty() ? -1 : Math.max(0, Math.min(start, playlist.size() - 1));
		if (play)
		{
			playCurrent();
		}
		else
		{
			// The track is shown but not opened, and no notification yet; resume starts it.
			broadcast(-3);
			state = -1;
			broadcast(-1);
		}
	}

	public synchronized void clearPlaylist()
	{
		stopPlayback();
		playlist.clear();
		currentIndex = -1;
		setState(-1);
	}

	public synchronized void selectTrack(int index)
	{
		if (index >= 0 && index < playlist.size())
		{
			currentIndex = index;
			playCurrent();
		}
	}

	/**
	 * Removes every entry whose musicId is id; removing the current song stops it and makes the
	 * following one current.
	 */
	public synchronized void removeTrack(int id)
	{
		boolean removedCurrent = false;
		for (int i = playlist.size() - 1; i >= 0; i--)
		{
			if (playlist.get(i).musicId != id)
			{
				continue;
			}
			playlist.remove(i);
			if (i < currentIndex)
			{
				currentIndex--;
			}
			else if (i == currentIndex)
			{
				removedCurrent = true;
			}
		}
		if (removedCurrent)
		{
			stopPlayback();
			if (currentIndex >= playlist.size())
			{
				currentIndex = playlist.size() - 1;
			}
			broadcast(-3);
			setState(-1);
		}
	}

	public synchronized int getPlaylistSize()
	{
		return playlist.size();
	}

	public synchronized int getCurrentIndex()
	{
		return currentIndex;
	}

	/**
	 * Copies the current track into bean; with none, bean keeps musicId 0.
	 */
	public synchronized void fillTrack(MusicInfoBean bean)
	{
		MusicInfoBean current = current();
		if (current != null)
		{
			MusicInfoBean.copy(bean, current);
		}
	}

	// ------------------------------------------------------------ 播放控制

	public synchronized void pause()
	{
		if (state == 1)
		{
			player.pause();
			setState(0);
		}
		else if (state == 3)
		{
			// The download goes on; resume picks up from here.
			setState(5);
		}
	}

	public synchronized void resume()
	{
		if (state == 0 && prepared)
		{
			setState(1);
			player.start();
			checkBuffer();
		}
		else if (state == 5)
		{
			setState(3);
			checkBuffer();
		}
		else if (state == -1 && current() != null)
		{
			playCurrent();
		}
	}

	public synchronized void stop()
	{
		stopPlayback();
		setState(-1);
	}

	public synchronized void next()
	{
		int size = playlist.size();
		if (size == 0)
		{
			return;
		}
		currentIndex = (1 == playMode) ? randomIndex() : (currentIndex + 1) % size;
		playCurrent();
	}

	public synchronized void previous()
	{
		int size = playlist.size();
		if (size == 0)
		{
			return;
		}
		currentIndex = (1 == playMode) ? randomIndex() : (currentIndex - 1 + size) % size;
		playCurrent();
	}

	public synchronized void seekTo(int position)
	{
		if (prepared)
		{
			player.seekTo(position);
			checkBuffer();
		}
		else
		{
			pendingSeek = position;
		}
	}

	public synchronized int getState()
	{
		return state;
	}

	public synchronized int getCurrentPosition()
	{
		if (prepared)
		{
			return player.getCurrentPosition();
		}
		return pendingSeek > 0 ? pendingSeek : 0;
	}

	/**
	 * The player's duration once prepared, else the duration the track came with.
	 */
	public synchronized int getDuration()
	{
		if (prepared && player.getDuration() > 0)
		{
			return player.getDuration();
		}
		MusicInfoBean current = current();
		return current != null ? current.duration : 0;
	}

	/**
	 * Local songs are buffered whole; a stream is buffered up to duration × current / total.
	 */
	public synchronized int getBufferPosition()
	{
		if (record == null || bufferDone)
		{
			return prepared ? getDuration() : 0;
		}
		if (bufferTotal <= 0)
		{
			return 0;
		}
		return (int) ((long) getDuration() * bufferCurrent / bufferTotal);
	}

	public synchronized int getPlayMode()
	{
		return playMode;
	}

	public synchronized void setPlayMode(int mode)
	{
		playMode = mode;
	}

	public synchronized int nextPlayMode()
	{
		playMode = (playMode + 1) % 3;
		return playMode;
	}

	public synchronized int getVolume()
	{
		return volume;
	}

	/**
	 * 0 to 100, applied to the player's own volume.
	 */
	public synchronized void setVolume(int volume)
	{
		this.volume = Math.max(0, Math.min(100, volume));
		if (player != null)
		{
			player.setVolume(this.volume / 100F, this.volume / 100F);
		}
	}

	/**
	 * The picture embedded in the current local file, or null.
	 */
	public synchronized byte[] getCoverImage()
	{
		String path = sourcePath(current());
		if (path == null)
		{
			return null;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try
		{
			retriever.setDataSource(path);
			return retriever.getEmbeddedPicture();
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			try
			{
				retriever.release();
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Sends the current track and state again.
	 */
	public synchronized void refresh()
	{
		broadcast(state);
	}

	public synchronized void release()
	{
		stopPlayback();
		if (player != null)
		{
			player.release();
			player = null;
		}
		setState(-1);
	}

	public synchronized void destroy()
	{
		release();
		if (lastRecord != null)
		{
			// DownloadPool ends a task whose stopped flag is set and drops its buffer file.
			lastRecord.stopped = true;
		}
		((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(100);
	}

	// ------------------------------------------------------------ 内部

	private MusicInfoBean current()
	{
		return (currentIndex >= 0 && currentIndex < playlist.size()) ? playlist.get(currentIndex) : null;
	}

	private int randomIndex()
	{
		int size = playlist.size();
		if (size < 2)
		{
			return 0;
		}
		int index = random.nextInt(size - 1);
		// Skips the current song so random mode always changes track.
		return index >= currentIndex ? index + 1 : index;
	}

	/**
	 * The local file of a track: localMusicPath for local songs, and for online songs the cached file
	 * once it is there. Null means the song streams.
	 */
	private String sourcePath(MusicInfoBean bean)
	{
		if (bean == null)
		{
			return null;
		}
		if (0 == bean.flag || FileUtils.isRegularFile(bean.localMusicPath))
		{
			return bean.localMusicPath;
		}
		return null;
	}

	private void playCurrent()
	{
		stopPlayback();
		MusicInfoBean bean = current();
		if (bean == null)
		{
			setState(-1);
			return;
		}
		DebugLog.debug();
		if (lastMusicId != 0 && lastMusicId != bean.musicId)
		{
			// 上一首已停止:列表中它的播放图标随之隐藏
			send(-1, lastMusicId);
		}
		broadcast(-3);
		setState(3);
		String path = sourcePath(bean);
		if (path != null)
		{
			open(path);
		}
		else
		{
			// 在线歌曲:边下边播
			if (lastRecord == null || lastRecord.musicId != bean.musicId || lastRecord.stopped)
			{
				lastRecord = new DownloadRecord();
				lastRecord.musicId = bean.musicId;
			}
			record = lastRecord;
			record.handler = handler;
			DownloadPool.enqueue(record);
			handler.postDelayed(this, 500);
		}
	}

	private void open(String path)
	{
		try
		{
			if (player == null)
			{
				player = new MediaPlayer();
				player.setOnPreparedListener(this);
				player.setOnCompletionListener(this);
				player.setOnErrorListener(this);
			}
			player.reset();
			player.setVolume(volume / 100F, volume / 100F);
			player.setDataSource(path);
			opened = true;
			player.prepareAsync();
		}
		catch (Exception e)
		{
			DebugLog.error();
			opened = false;
			setState(-1);
		}
	}

	/**
	 * Stops the player and any stream; the play list and current index stay.
	 */
	private void stopPlayback()
	{
		handler.removeCallbacks(this);
		if (record != null)
		{
			// Only detached: DownloadPool itself stops it when another song is enqueued.
			record.handler = null;
			record = null;
		}
		bufferTotal = 0;
		bufferCurrent = 0;
		bufferDone = false;
		if (player != null && opened)
		{
			player.reset();
		}
		opened = false;
		prepared = false;
		pendingSeek = -1;
	}

	private void setState(int newState)
	{
		state = newState;
		broadcast(newState);
		MusicInfoBean bean = current();
		if (bean != null)
		{
			PlayNotifier.showPlayNotification(bean.title, newState);
		}
	}

	private void broadcast(int value)
	{
		MusicInfoBean bean = current();
		send(value, bean != null ? bean.musicId : 0);
	}

	private void send(int value, int musicId)
	{
		lastMusicId = musicId;
		Intent intent = new Intent(ACTION);
		intent.putExtra(ACTION + ".state", value);
		intent.putExtra(ACTION + ".musicid", musicId);
		service.sendBroadcast(intent);
	}

	/**
	 * For a stream: pauses 2 s before the buffered end and plays again once 8 s more are buffered
	 * or the download is complete.
	 */
	private void checkBuffer()
	{
		if (record == null || !prepared)
		{
			return;
		}
		int position = player.getCurrentPosition();
		int buffered = getBufferPosition();
		if (1 == state && !bufferDone && position + 2000 > buffered)
		{
			player.pause();
			setState(3);
		}
		else if (3 == state && (bufferDone || buffered > position + 8000))
		{
			setState(1);
			player.start();
		}
	}

	@Override
	public synchronized void run()
	{
		checkBuffer();
		if (record != null && !bufferDone)
		{
			handler.postDelayed(this, 500);
		}
	}

	/**
	 * DownloadPool progress: state 2 waiting, 1 downloading, 0 complete, -1 failed.
	 */
	@Override
	public synchronized boolean handleMessage(Message msg)
	{
		Bundle data = msg.getData();
		if (record == null || data.getInt("com.calranex.music.pooldownload.id") != record.id)
		{
			return true;
		}
		int downloadState = data.getInt("com.calranex.music.pooldownload.state");
		int bitrate = data.getInt("com.calranex.music.pooldownload.bitrate");
		bufferTotal = data.getInt("com.calranex.music.pooldownload.total");
		bufferCurrent = data.getInt("com.calranex.music.pooldownload.current");
		bufferDone = (0 == downloadState);
		if (-1 == downloadState && !opened)
		{
			// The pool retries by itself; a later progress message picks the buffering up again.
			setState(-1);
			return true;
		}
		if (!opened)
		{
			// About 10 s of audio before starting: bitrate is in kbit/s.
			int threshold = Math.min(bufferTotal, (bitrate > 0 ? bitrate : 192) * 1250);
			if (bufferDone || (bufferTotal > 0 && bufferCurrent >= threshold))
			{
				if (-1 == state)
				{
					setState(3);
				}
				open(record.filePath);
			}
		}
		else
		{
			checkBuffer();
		}
		return true;
	}

	@Override
	public synchronized void onPrepared(MediaPlayer mp)
	{
		prepared = true;
		if (pendingSeek > 0)
		{
			mp.seekTo(pendingSeek);
		}
		pendingSeek = -1;
		if (5 == state)
		{
			// Paused while buffering: ready, but waits for resume.
			setState(0);
		}
		else if (record != null)
		{
			checkBuffer();
		}
		else
		{
			setState(1);
			mp.start();
		}
	}

	@Override
	public synchronized void onCompletion(MediaPlayer mp)
	{
		if (record != null && !bufferDone)
		{
			// Ran into the part not yet downloaded: wait there for more.
			int position = mp.getCurrentPosition();
			setState(3);
			mp.seekTo(position);
			return;
		}
		if (2 == playMode)
		{
			// 单曲循环
			setState(1);
			mp.seekTo(0);
			mp.start();
		}
		else
		{
			next();
		}
	}

	@Override
	public synchronized boolean onError(MediaPlayer mp, int what, int extra)
	{
		DebugLog.error();
		stopPlayback();
		setState(-1);
		return true;
	}
}

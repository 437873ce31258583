package com.calranex.music.service;

import android.os.IInterface;
import android.os.RemoteException;

import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.entity.MusicInfoListEntity;

/**
 * 功能介绍:音乐播放操作接口,用来让其他类去绑定PlayerService服务
 */
public abstract interface PlayerInterface extends IInterface
{
	/**
	 * Every method throws RemoteException because, through PlayerInterfaceProxy, each call is a
	 * binder transaction to the service's process.
	 */
	public abstract void release()
		throws RemoteException;

	public abstract void refresh()
		throws RemoteException;

	public abstract void setVolume(int volume)
		throws RemoteException;

	public abstract void removeCachedSong(int cacheId, boolean deleteFiles)
		throws RemoteException;

	public abstract void selectTrack(int index)
		throws RemoteException;

	public abstract void setPlayMode(int mode)
		throws RemoteException;

	public abstract void pause()
		throws RemoteException;

	public abstract void stop()
		throws RemoteException;

	public abstract void next()
		throws RemoteException;

	public abstract void previous()
		throws RemoteException;

	public abstract void cancelCacheDownload(int cacheId)
		throws RemoteException;

	public abstract void queueCacheDownload(int cacheId)
		throws RemoteException;

	public abstract int getDuration()
		throws RemoteException;

	public abstract int getCurrentPosition()
		throws RemoteException;

	public abstract int getCurrentIndex()
		throws RemoteException;

	public abstract int getPlaylistSize()
		throws RemoteException;

	public abstract int getState()
		throws RemoteException;

	public abstract int getVolume()
		throws RemoteException;

	public abstract int getPlayMode()
		throws RemoteException;

	public abstract byte[] getCoverImage()
		throws RemoteException;

	public abstract void clearPlaylist()
		throws RemoteException;

	/**
	 * Through the proxy, the passed track is overwritten with the values the service sends back;
	 * addCachedSong and setPlaylist write back to their argument the same way.
	 */
	public abstract void fillCurrentTrack(MusicInfoEntity track)
			throws RemoteException;

	public abstract void addCachedSong(MusicInfoEntity track)
			throws RemoteException;

	/**
	 * The int is the start index into the list; the boolean goes over the wire as 1 or 0.
	 */
	public abstract void setPlaylist(MusicInfoListEntity playlist, int currentIndex, boolean play)
		throws RemoteException;

	public abstract void downloadUpgrade(String name, int dlId)
		throws RemoteException;

	public abstract void resume()
		throws RemoteException;

	/**
	 * Moves playback of the current track to the position in ms.
	 */
	public abstract void seekTo(int position)
		throws RemoteException;

	/**
	 * Removes every play list entry whose musicId is the given id.
	 */
	public abstract void removeTrack(int id)
		throws RemoteException;

	public abstract int getBufferPosition()
		throws RemoteException;

	/**
	 * Advances the play mode (0 list loop, 1 random, 2 single) and returns the new one.
	 */
	public abstract int nextPlayMode()
		throws RemoteException;
}

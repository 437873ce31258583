/*
 * Passes each PlayerInterface call to whichever collaborator of the PlayerService it was built
 * with handles it, returning that collaborator's value as it is. setPlaylist and fillCurrentTrack
 * also convert between the parcelable MusicInfoEntity and the MusicInfoBean the playlist works
 * with, and downloadUpgrade wraps its arguments in an UpgradeTask. Calls from another process
 * arrive on binder threads, while a caller in the same process gets this object from asInterface
 * and runs these methods on its own thread. The service fields are assigned only in
 * PlayerService.onCreate, so they are null until that has run.
 */
package com.calranex.music.service;

import com.calranex.music.download.UpgradeTask;
import com.calranex.music.entity.MusicInfoEntity;
import com.calranex.music.entity.MusicInfoListEntity;
import com.calranex.music.util.MusicInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Service-side implementation; every call runs inside the service. Most calls forward to playlist,
 * while removeCachedSong, addCachedSong, cancelCacheDownload and queueCacheDownload go to
 * downloadCache and downloadUpgrade goes to upgradeManager.
 */
final class PlayerBinder	extends PlayerInterfaceStub
{
	/**
	 * The service's playlist, downloadCache and upgradeManager fields are read again on every
	 * call, so replacing one of them in the service takes effect from the next call.
	 */
	final PlayerService service;

	PlayerBinder(PlayerService service)
	{
		this.service = service;
	}

	@Override
	public final void stop()
	{
		this.service.playlist.stop();
	}

	@Override
	public final void pause()
	{
		this.service.playlist.pause();
	}

	@Override
	public final void next()
	{
		this.service.playlist.next();
	}

	@Override
	public final void previous()
	{
		this.service.playlist.previous();
	}

	@Override
	public final void clearPlaylist()
	{
		this.service.playlist.clearPlaylist();
	}

	@Override
	public final void release()
	{
		this.service.playlist.release();
	}

	@Override
	public final void refresh()
	{
		this.service.playlist.refresh();
	}

	@Override
	public final int getCurrentPosition()
	{
		return this.service.playlist.getCurrentPosition();
	}

	@Override
	public final int getDuration()
	{
		return this.service.playlist.getDuration();
	}

	@Override
	public final void setPlaylist(MusicInfoListEntity playlist, int currentIndex, boolean play)
	{
		// Builds the bean list in the same order and length as the entity list, so currentIndex
		// still picks the same track: entities A, B, C with currentIndex 1 become beans A', B', C'
		// and index 1 selects B'. An empty entity list gives an empty bean list.
		List<MusicInfoBean> list = new ArrayList<MusicInfoBean>();

		List<MusicInfoEntity> beanList = playlist.getMusicList();
		for (int index = 0; index < beanList.size(); index++)
		{
			// A new bean per entry, so no two list positions share one object.
			MusicInfoBean item = new MusicInfoBean();
			MusicInfoBean.fromEntity(item, beanList.get(index));
			list.add(item);
		}

		this.service.playlist.setPlaylist(list, currentIndex, play);
	}

	@Override
	public final void selectTrack(int index)
	{
		this.service.playlist.selectTrack(index);
	}

	@Override
	public final void fillCurrentTrack(MusicInfoEntity track)
	{
		// 由播放列表填充 bean,再把结果写回 track
		MusicInfoBean bean = new MusicInfoBean();
		this.service.playlist.fillTrack(bean);
		// Through the stub, track is the unparcelled copy that is sent back after this returns; a
		// same-process caller's own object is changed directly.
		MusicInfoBean.toEntity(track, bean);
	}

	@Override
	public final int getPlayMode()
	{
		return this.service.playlist.getPlayMode();
	}

	@Override
	public final int getVolume()
	{
		return this.service.playlist.getVolume();
	}

	@Override
	public final int getPlaylistSize()
	{
		return this.service.playlist.getPlaylistSize();
	}

	@Override
	public final void setVolume(int volume)
	{
		this.service.playlist.setVolume(volume);
	}

	@Override
	public final int getState()
	{
		return this.service.playlist.getState();
	}

	@Override
	public final void setPlayMode(int mode)
	{
		this.service.playlist.setPlayMode(mode);
	}

	@Override
	public final int getCurrentIndex()
	{
		return this.service.playlist.getCurrentIndex();
	}

	@Override
	public final byte[] getCoverImage()
	{
		return this.service.playlist.getCoverImage();
	}

	@Override
	public final void removeCachedSong(int cacheId, boolean deleteFiles)
	{
		this.service.downloadCache.removeEntity(cacheId, deleteFiles);
	}

	@Override
	public final void addCachedSong(MusicInfoEntity track)
	{
		this.service.downloadCache.addEntity(track);
	}

	@Override
	public final void cancelCacheDownload(int cacheId)
	{
		this.service.downloadCache.stopEntity(cacheId);
	}

	@Override
	public final void queueCacheDownload(int cacheId)
	{
		this.service.downloadCache.markPending(cacheId);
	}

	@Override
	public final void downloadUpgrade(String name, int dlId)
	{
		UpgradeTask task = new UpgradeTask();
		// For example, name "a" and dlId 3 give id "a_3"; a null name gives "null_3".
		task.id = (name + "_" + dlId);
		task.dlId = dlId;
		this.service.upgradeManager.addTask(task);
	}

	@Override
	public final void resume()
	{
		this.service.playlist.resume();
	}

	@Override
	public final void seekTo(int position)
	{
		this.service.playlist.seekTo(position);
	}

	@Override
	public final void removeTrack(int id)
	{
		this.service.playlist.removeTrack(id);
	}

	@Override
	public final int getBufferPosition()
	{
		return this.service.playlist.getBufferPosition();
	}

	@Override
	public final int nextPlayMode()
	{
		return this.service.playlist.nextPlayMode();
	}
}

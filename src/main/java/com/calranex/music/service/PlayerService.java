/*
 * Hosts the playlist, download cache, upgrade manager and shake detector, and exposes them to
 * clients through the PlayerBinder that onBind returns; onCreate builds them and onDestroy stops
 * all four.
 */
package com.calranex.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.calranex.music.download.DownloadCache;
import com.calranex.music.download.UpgradeManager;
import com.calranex.music.player.PlaylistManager;
import com.calranex.music.sensor.ShakeDetector;

/**
 * 功能介绍:音乐播放服务,通过绑定的PlayerInterface接口提供播放控制
 */
public class PlayerService extends Service
{
	private ShakeDetector shakeDetector = null;
	PlaylistManager playlist = null;
	DownloadCache downloadCache = null;
	UpgradeManager upgradeManager = null;
	
	private Handler handler = null;
	/**
	 * Exists from construction, but its methods read playlist and the other fields, which stay
	 * null until onCreate; Android runs onCreate before onBind, so bound clients find them set.
	 */
	PlayerInterfaceStub binder = new PlayerBinder(this);
	@Override
	public void onCreate()
	{
		super.onCreate();
        // The handler is built first because the shake detector is given it.
        handler = new PlayerHandler(this);
        shakeDetector = new ShakeDetector(this,this.handler);
        playlist = new PlaylistManager(this);
        downloadCache = new DownloadCache(this);
        upgradeManager = new UpgradeManager(this);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return this.binder;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		shakeDetector.stop();
		playlist.destroy();
		downloadCache.stop();
		upgradeManager.stop();
		try
		{
			// Blocks the thread running onDestroy for one second after the collaborators are told
			// to stop; an interrupt ends the wait early and is ignored.
			Thread.sleep(1000);
		}
		catch (Exception e)
		{}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after its process is killed,
		// calling onStartCommand again with a null intent.
		return START_STICKY;
	}
}

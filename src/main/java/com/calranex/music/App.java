/*
 * Application subclass that stores its single process instance in a static field, records the
 * default display's width and height in pixels at creation, and calls DownloadPool.clearBuffer at
 * startup. Other code reaches it through getInstance, which returns null until onCreate has run,
 * and through the public service field.
 */
package com.calranex.music;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

import com.calranex.music.download.DownloadPool;
import com.calranex.music.service.PlayerInterface;
import com.calranex.music.util.DebugLog;

public class App extends Application {
	
	public static int timedStopTime = 0;
	
	private static App instance;
	
	/**
	 * 屏幕宽度
	 */
	public int screenWidth;
	/**
	 * 屏幕高度
	 */
	public int screenHeight;
	/**
	 * music播放service
	 */
	public PlayerInterface service = null;
	
	private boolean initialized = false;
	
	public final boolean isInitialized() {
		return initialized;
	}
	
	public static App getInstance(){
		return instance;
	}
	
	public final PlayerInterface getService(){
		return service;
	}
	
	/**
	 * True only for the MEDIA_MOUNTED state; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
	 * returns false.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	@Override
	public void onCreate() {
		DebugLog.debug();
		// Set before anything else so code called from here on can use getInstance.
		instance = this;
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Display.getWidth and getHeight return pixels for the current orientation.
		instance.screenWidth = display.getWidth();
		instance.screenHeight = display.getHeight();
		
		DownloadPool.clearBuffer();
	}
	

}

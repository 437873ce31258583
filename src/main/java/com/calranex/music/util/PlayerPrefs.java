/*
 * Static getters and setters for player flags kept in SharedPreferences: shake control, call
 * interception, audio-focus change and first-run. Each call fetches the preferences through the
 * App instance again.
 */
package com.calranex.music.util;

import android.content.Context;

import com.calranex.music.App;

/**
 * All flags share the private "Calranex" preferences file. The setters use commit(), which writes
 * synchronously on the calling thread.
 */
public final class PlayerPrefs 
{	
	public static void setLashing(boolean lashing)
	{
		App.getInstance()
			.getSharedPreferences("Calranex",Context.MODE_PRIVATE)
			.edit()
			.putBoolean("Lashing",lashing)
			.commit();
	}
	
	public static boolean isLashing()
	{
		// Returns false until the flag has been written.
		return App.getInstance().getSharedPreferences("Calranex",Context.MODE_PRIVATE).getBoolean("Lashing",false);
	}
	
	public static void setInterceptCall(boolean lashing)
	{
		App.getInstance()
			.getSharedPreferences("Calranex",Context.MODE_PRIVATE)
			.edit()
			.putBoolean("InterceptCall",lashing)
			.commit();
	}
	
	public static boolean isInterceptCall()
	{
		return App.getInstance().getSharedPreferences("Calranex",Context.MODE_PRIVATE).getBoolean("InterceptCall",false);
	}
	
	public static void setAudioFocusChange(boolean lashing)
	{
		App.getInstance()
			.getSharedPreferences("Calranex",Context.MODE_PRIVATE)
			.edit()
			.putBoolean("AudioFocusChange",lashing)
			.commit();
	}
	
	public static boolean isFirstRun()
	{
		// Defaults to true. Nothing in this class writes the "first" key.
		return App.getInstance().getSharedPreferences("Calranex",Context.MODE_PRIVATE).getBoolean("first",true);
	}
}

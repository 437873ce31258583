/*
 * Resumes playback and raises the music volume from 1 back to its current level over about three
 * seconds. Each step is a delayed post of one shared VolumeStepRunnable.
 */
package com.calranex.music.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.calranex.music.App;

/**
 *  VolumeRamper
 *  </br>
 *	声音渐强器
 */
public final class VolumeRamper 
{	
	/**
	 * Created when the class loads, so it is bound to the Looper of the thread that first uses
	 * this class.
	 */
	private static Handler handler = new Handler();
	private static int maxVolume = 0;
	
	/**
	 * 声音渐强
			<br>
	 */
	public static void rampVolume() 
	{
		AudioManager audioManager = (AudioManager)App.getInstance().getSystemService(Context.AUDIO_SERVICE);
		// The current music volume is the level the ramp returns to.
		maxVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		DebugLog.trace();
		PlayerControl.resume();
		// At volume 0 playback resumes and no ramp is scheduled. This also avoids dividing by zero
		// below.
		if(0 == maxVolume)
		{
			return;
		}
		
		VolumeStepRunnable step = new VolumeStepRunnable(audioManager);
		// Example: a volume of 6 gives 500 ms steps, posted at 0, 500, ..., 2500 ms, setting the
		// volume to 1 through 6.
		int speed = 3000 / maxVolume;
		for (int i = 0; i < maxVolume; i++) 
		{
			handler.postDelayed(step, i * speed);
		}
	}
}

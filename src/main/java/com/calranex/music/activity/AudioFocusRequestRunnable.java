/*
 * Requests lasting music-stream audio focus for the activity, registering a new AudioFocusListener
 * that points back at this runnable.
 */
package com.calranex.music.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

final class AudioFocusRequestRunnable implements Runnable{
	MainActivity activity;
	AudioFocusRequestRunnable(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try{
			// Audio focus requests exist from API level 8. On older versions, or after any
			// exception, run returns without a request.
			if(Build.VERSION.SDK_INT > 7){
				AudioManager mAudioManager= (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				mAudioManager.requestAudioFocus(new AudioFocusListener(this),
											AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			}
		}catch (Exception e) {
		}
	}
}

/*
 * Reacts to audio focus changes from AudioManager. On a loss while playing it calls
 * PlayerPrefs.setAudioFocusChange(true) and pauses. On a gain it reads the "AudioFocusChange"
 * boolean from the "Calranex" preferences, default false. If that value is set, it calls
 * PlayerPrefs.setAudioFocusChange(false) and ramps the volume when nothing is playing.
 */
package com.calranex.music.activity;

import android.content.Context;
import android.media.AudioManager;

import com.calranex.music.App;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.PlayerControl;
import com.calranex.music.util.PlayerPrefs;
import com.calranex.music.util.VolumeRamper;

final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener{
	final AudioFocusRequestRunnable owner;
	AudioFocusListener(AudioFocusRequestRunnable owner){
		this.owner = owner;
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		DebugLog.log();
		
		// Change codes other than these three fall out of the switch with no effect.
		switch( focusChange){
		case AudioManager.AUDIOFOCUS_GAIN: //获得音频焦点
			if( App.getInstance().getSharedPreferences( "Calranex", Context.MODE_PRIVATE).getBoolean( "AudioFocusChange", false)){
				PlayerPrefs.setAudioFocusChange( false);
				
				if(!PlayerControl.isPlaying()){
					VolumeRamper.rampVolume();
				}
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: //暂时失去焦点，可降低音量
		case AudioManager.AUDIOFOCUS_LOSS: //永久失去焦点
			// The flag is set before pause, and only when something is playing; a loss while
			// stopped changes nothing.
			if(PlayerControl.isPlaying()){
				PlayerPrefs.setAudioFocusChange( true);
				PlayerControl.pause();
			}
		}
	}
}

/*
 * Pauses playback when a call rings or reaches an unrecognised state, and marks that pause in
 * PlayerPrefs. When the phone returns to idle, it clears the mark and, if playback is not running,
 * starts the volume ramp. Outgoing-call and phone-state broadcasts take the same steps, and an
 * off-hook state changes nothing.
 */
package com.calranex.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calranex.music.util.DebugLog;
import com.calranex.music.util.PlayerControl;
import com.calranex.music.util.PlayerPrefs;
import com.calranex.music.util.VolumeRamper;

public class InterceptCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A missing state extra gives null, which equals none of the constants, so it reaches the
		// final else branch and pauses if music is playing.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

		DebugLog.debug();
		DebugLog.trace();

		DebugLog.trace();

		DebugLog.trace();

		DebugLog.trace();

		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
			// 拨出去电，如果原来正在播放，则在拨叫去电时暂停
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				// 通话结束
				// 恢复暂停前保存的音量
				if (PlayerPrefs.isInterceptCall()) {
					// The mark is cleared before ramping, so a second idle broadcast does nothing;
					// only this receiver's own pauses set it.
					PlayerPrefs.setInterceptCall(false);
					if (!PlayerControl.isPlaying()) {
						// 播放没启动，故等待播放启动后再淡入
						VolumeRamper.rampVolume();
					}
				}
			} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				// 当电话接接通
			} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				// 为拨入呼叫状态
				// 音乐正在播放时，电话来临，则先暂停，挂断后继续播放
				if (PlayerControl.isPlaying()) {
					PlayerPrefs.setInterceptCall(true);
					PlayerControl.pause();
				}
			} else {
				if (PlayerControl.isPlaying()) {
					PlayerPrefs.setInterceptCall(true);
					PlayerControl.pause();
				}
			}
		} else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
			// 为来电状态
			if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
				// 通话结束
				// 恢复暂停前保存的音量
				if (PlayerPrefs.isInterceptCall()) {
					PlayerPrefs.setInterceptCall(false);
					if (!PlayerControl.isPlaying()) {
						// 播放没启动，故等待播放启动后再淡入
						VolumeRamper.rampVolume();
					}
				}
			} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
				// 当电话接接通
			} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
				// 为拨入呼叫状态
				// 音乐正在播放时，电话来临，则先暂停，挂断后继续播放
				if (PlayerControl.isPlaying()) {
					PlayerPrefs.setInterceptCall(true);
					PlayerControl.pause();
				}
			} else {
				if (PlayerControl.isPlaying()) {
					PlayerPrefs.setInterceptCall(true);
					PlayerControl.pause();
				}
			}
		}
	}
}

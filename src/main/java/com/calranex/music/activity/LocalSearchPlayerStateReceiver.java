/*
 * Forwards music player state broadcasts to the local search screen. It reads the state and the
 * music id from the intent and hands both to the activity's refreshPlayState.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 音乐播放状态改变的通知广播
 */
final class LocalSearchPlayerStateReceiver extends BroadcastReceiver {

	final LocalSearchActivity activity;
	
	
	/**
	 * 音乐播放状态改变的通知广播构造方法
	 */
	LocalSearchPlayerStateReceiver(LocalSearchActivity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * 广播接收事件
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {

		try {
			// A missing extra reads as 0 for both values. Any exception, including one thrown
			// inside refreshPlayState, is swallowed, so a bad broadcast is simply ignored.
			int state = intent.getIntExtra("com.calranex.music.player.state", 0);
			int musicId = intent.getIntExtra("com.calranex.music.player.musicid",
					0);
			activity.refreshPlayState(musicId, state);
		} catch (Exception e) {}
	}

}

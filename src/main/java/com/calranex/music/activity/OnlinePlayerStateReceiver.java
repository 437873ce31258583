/*
 * Forwards each player broadcast's music id, default 0, and state, default -1, to the online
 * activity's updatePlayingIcon.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calranex.music.util.DebugLog;

final class OnlinePlayerStateReceiver extends BroadcastReceiver{
	OnlineMusicActivity activity;
	OnlinePlayerStateReceiver(OnlineMusicActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context, Intent intent) {
		DebugLog.logReceive();
		int id = intent.getIntExtra( "com.calranex.music.player.musicid", 0);
		int state = intent.getIntExtra( "com.calranex.music.player.state", -1);
		this.activity.updatePlayingIcon( id, state);
	}
	
}

/*
 * On a media-eject broadcast, stops any music scan first, then calls the activity's
 * receiverRegistrar.showSdcardUnplugged for the activity.
 */
package com.calranex.music.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calranex.music.receiver.MusicScanner;

final class MainMediaEjectReceiver extends BroadcastReceiver{
	MainActivity activity;
	MainMediaEjectReceiver(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MusicScanner.stopScan();
		activity.receiverRegistrar.showSdcardUnplugged( activity);
	}
}
